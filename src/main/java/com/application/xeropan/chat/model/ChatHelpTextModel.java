/*
 * Pairs a help text with a sendable flag. The flag defaults to false when the one-argument
 * constructor is used, and both values can be changed later through the setters.
 */
package com.application.xeropan.chat.model;

public class ChatHelpTextModel {

    protected String text;
    protected boolean sendable = false;

    public ChatHelpTextModel(String text) {
        this.text = text;
    }

    public ChatHelpTextModel(String text, boolean sendable) {
        this.text = text;
        this.sendable = sendable;
    }

    public String getText() {
        return text;
    }

    public boolean isSendable() {
        return sendable;
    }

    public void setSendable(boolean sendable) {
        this.sendable = sendable;
    }

    public void setText(String text) {
        this.text = text;
    }
}
