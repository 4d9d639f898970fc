/*
 * Event carrying a classroom id as a String, stored as passed and returned by getClassroomId.
 */
package com.application.xeropan.core.event;

public class ShowClassroomJoinDialogEvent extends Event {

    private String classroomId;

    public ShowClassroomJoinDialogEvent(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getClassroomId() {
        return classroomId;
    }
}
