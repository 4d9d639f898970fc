package com.application.xeropan.classroom.model;

import java.io.Serializable;

/**
 * A topic the student is interested in; the service tells which learned language it was chosen
 * for.
 */
public class Interest implements Serializable {

    private String topic;
    private String icon;
    private String language;

    public Interest(String topic, String icon) {
        this.topic = topic;
        this.icon = icon;
    }

    public String getTopic() {
        return topic;
    }

    public String getLanguage() {
        return language;
    }
}
