package com.application.xeropan.chat.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The closing message of a chat bot lesson and the buttons it offers: retry, finish, continue.
 */
public class CloseMessage implements Serializable {

    @SerializedName("has_replay")
    private boolean hasReplay;

    @SerializedName("has_finish")
    private boolean hasFinish;

    @SerializedName("has_continue")
    private boolean hasContinue;

    public CloseMessage(boolean hasReplay, boolean hasFinish, boolean hasContinue) {
        this.hasReplay = hasReplay;
        this.hasFinish = hasFinish;
        this.hasContinue = hasContinue;
    }

    public boolean isHasReplay() {
        return hasReplay;
    }

    public boolean isHasContinue() {
        return hasContinue;
    }
}
