/*
 * An event carrying one TestDTO, set by the constructor and returned unchanged by getTest.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.models.tests.TestDTO;

public class WrongAnswerSelected extends Event {

    private TestDTO test;

    public WrongAnswerSelected(TestDTO test) {
        this.test = test;
    }

    public TestDTO getTest() {
        return test;
    }
}
