/*
 * Event naming a classroom by its id; the id is set once in the constructor and read through
 * getClassRoomId.
 */
package com.application.xeropan.classroom.model;

import com.application.xeropan.core.event.Event;

public class OpenClassroomConversationEvent extends Event {

    private String classRoomId;

    public OpenClassroomConversationEvent(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public String getClassRoomId() {
        return classRoomId;
    }
}
