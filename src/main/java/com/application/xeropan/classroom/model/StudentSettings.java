package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

public class StudentSettings {

    @SerializedName("notification_about_new_assignments")
    private boolean notificationAboutNewAssignments;

    @SerializedName("notification_before_assignment_deadline")
    private boolean notificationBeforeAssignmentDeadline;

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
