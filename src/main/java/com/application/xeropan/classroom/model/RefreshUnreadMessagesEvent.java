/*
 * Event that pairs a class id with a list position, both fixed at construction.
 */
package com.application.xeropan.classroom.model;

import com.application.xeropan.core.event.Event;

public class RefreshUnreadMessagesEvent extends Event {

    private String classId;
    /**
     * Supplied by the sender; nothing here checks its range.
     */
    private int position;

    public RefreshUnreadMessagesEvent(String classId, int position) {
        this.classId = classId;
        this.position = position;
    }

    public String getClassId() {
        return classId;
    }

    public int getPosition() {
        return position;
    }
}
