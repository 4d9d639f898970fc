package com.application.xeropan.classroom.model;

/**
 * A classroom chat push message's data.
 */
public class ClassroomChatNotification {

    private String title;

    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
