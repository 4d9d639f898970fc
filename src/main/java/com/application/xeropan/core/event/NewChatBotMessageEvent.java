/*
 * Event carrying one flag, fixed at construction, that marks whether the message is the last one.
 */
package com.application.xeropan.core.event;

public class NewChatBotMessageEvent extends Event {

    private boolean lastMessage;

    public NewChatBotMessageEvent(boolean lastMessage) {
        this.lastMessage = lastMessage;
    }

    public boolean isLastMessage() {
        return lastMessage;
    }
}
