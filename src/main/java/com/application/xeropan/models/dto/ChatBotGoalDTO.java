package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A goal of a chat bot lesson, reached when the bot earns its tag.
 */
public class ChatBotGoalDTO extends DTO {

    @SerializedName("tag")
    private String tag;

    @SerializedName("name")
    private String name;

    @SerializedName("reached")
    private boolean reached;

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public boolean isReached() {
        return reached;
    }

    public void setReached(boolean reached) {
        this.reached = reached;
    }
}
