/*
 * Contract of one message in the chat-bot thread: its text, sender and timestamp, status, flags
 * for pending, picture and text-to-speech, grouped follow-ups and an optional closing message.
 * Messages are Comparable so that they can be ordered.
 */
package com.application.xeropan.chat.model;

import java.util.List;

public interface ChatMessage extends Comparable<ChatMessage> {
    void addNewMessage(ChatMessage newMessage);

    ChatMessage findLastTimestamp();

    int getBotWritingSpeed();

    void setBotWritingSpeed(int botWritingSpeed);

    CloseMessage getCloseMessage();

    List<String> getEarnedGoals();

    List<ChatMessage> getGroupedMessages();

    String getMessage();

    void setMessage(String message);

    int getSenderId();

    ChatMessageStatus getStatus();

    void setStatus(ChatMessageStatus status);

    long getTimestamp();

    String getUuid();

    boolean isGoodAnswer();

    /**
     * Takes the current user's id; NewChatMessageAdapter passes thread.getMe().getId() to choose
     * between partner and own rows.
     */
    boolean isPartnerMessage(int myId);

    boolean isPendingFinished();

    void setPendingFinished(boolean pendingFinished);

    boolean isPendingMessage();

    void setPendingMessage(boolean pendingMessage);

    boolean isPictureMessage();

    void setPictureMessage(boolean pictureMessage);

    boolean isTTSEnabled();
}
