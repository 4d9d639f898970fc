/*
 * Event pairing a TestDTO with a boolean correct flag; both are fixed in the constructor and read
 * through getters, and no setter can change them afterward.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.models.tests.TestDTO;

public class CurrentTestCheckedEvent extends Event {

    private TestDTO test;
    private boolean correct;

    public CurrentTestCheckedEvent(TestDTO test, boolean correct) {
        this.test = test;
        this.correct = correct;
    }

    public TestDTO getTest() {
        return test;
    }

    public boolean isCorrect() {
        return correct;
    }
}
