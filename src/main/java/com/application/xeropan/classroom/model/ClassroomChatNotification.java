package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

/**
 * A classroom chat push message's data.
 */
public class ClassroomChatNotification {

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
