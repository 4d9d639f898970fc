package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Interest implements Serializable {

    @SerializedName("topic")
    private String topic;

    @SerializedName("icon")
    private String icon;

    public Interest(String topic, String icon) {
        this.topic = topic;
        this.icon = icon;
    }

    public String getTopic() {
        return topic;
    }
}
