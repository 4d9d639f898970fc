/*
 * Event carrying the class code passed to its constructor in a private field.
 */
package com.application.xeropan.classroom.model;

import com.application.xeropan.core.event.Event;

public class StudentLimitExceededEvent extends Event {

    private String classCode;

    public StudentLimitExceededEvent(String classCode) {
        this.classCode = classCode;
    }
}
