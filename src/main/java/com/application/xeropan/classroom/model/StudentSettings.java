/*
 * A student's two notification switches: one for new assignments and one for reminders before an
 * assignment's deadline.
 */
package com.application.xeropan.classroom.model;

public class StudentSettings {

    private boolean notificationAboutNewAssignments;

    private boolean notificationBeforeAssignmentDeadline;

    /**
     * Both flags are set together here; with no setters, a change means building a new object.
     */
    public StudentSettings(boolean notificationAboutNewAssignments, boolean notificationBeforeAssignmentDeadline) {
        this.notificationAboutNewAssignments = notificationAboutNewAssignments;
        this.notificationBeforeAssignmentDeadline = notificationBeforeAssignmentDeadline;
    }

    public boolean isNotificationAboutNewAssignments() {
        return notificationAboutNewAssignments;
    }

    public boolean isNotificationBeforeAssignmentDeadline() {
        return notificationBeforeAssignmentDeadline;
    }
}
