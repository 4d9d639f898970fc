/*
 * Event carrying why the lesson list should close; the public administration exam is the only
 * defined reason.
 */
package com.application.xeropan.core.event;

public class CloseLessonListEvent extends Event {

    public enum Reason {
        DUE_TO_PUBLIC_ADMINISTRATION_EXAM
    }

    private Reason reason;

    public CloseLessonListEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
