/*
 * Describes one chat conversation: the local participant, a user or chatbot partner, the messages,
 * and summary fields read from JSON such as the message count, last message text and date, and an
 * unread flag. The summary fields are set independently of the messages list, so nothing here
 * keeps them in step.
 */
package com.application.xeropan.chat.model;

import com.application.xeropan.models.dto.ChatBotDTO;
import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.UserDTO;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatThreadDTO extends DTO {

    protected List<ChatMessage> messages;

    /**
     * Typed as ChatMessagePartner. The other side is held in two fields: partner as a user and
     * chatBotPartner as a chatbot.
     */
    protected ChatMessagePartner me;

    protected UserDTO partner;

    protected ChatBotDTO chatBotPartner;

    @SerializedName("message_count")
    protected int messageCount;

    @SerializedName("last_message_text")
    protected String lastMessageText;

    @SerializedName("last_message_date")
    protected Date lastMessageDate;

    @SerializedName("has_unread_message")
    protected boolean hasUnreadMessage;

    /**
     * Gson uses this constructor when one is present, so a thread read from JSON without messages
     * still has an empty list rather than null.
     */
    public ChatThreadDTO() {
        messages = new ArrayList<>();
    }

    /**
     * Keeps the caller's messages list itself rather than a copy, so later changes to either are
     * shared. A null argument leaves messages null.
     */
    public ChatThreadDTO(ChatMessagePartner me, UserDTO user,
                         ChatBotDTO chatBot, List<ChatMessage> messages) {
        this.messages = new ArrayList<>();
        this.me = me;
        this.partner = user;
        this.messages = messages;
        this.chatBotPartner = chatBot;
    }

    public ChatBotDTO getChatBotPartner() {
        return chatBotPartner;
    }

    public Date getLastMessageDate() {
        return lastMessageDate;
    }
    public String getLastMessageText() {
        return lastMessageText;
    }

    public ChatMessagePartner getMe() {
        return me;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public UserDTO getPartner() {
        return partner;
    }

    public boolean isHasUnreadMessage() {
        return hasUnreadMessage;
    }

    public void setChatBotPartner(ChatBotDTO chatBotPartner) {
        this.chatBotPartner = chatBotPartner;
    }

    public void setHasUnreadMessage(boolean hasUnreadMessage) {
        this.hasUnreadMessage = hasUnreadMessage;
    }

    public void setLastMessageDate(Date lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public void setLastMessageText(String lastMessageText) {
        this.lastMessageText = lastMessageText;
    }

    public void setMe(ChatMessagePartner me) {
        this.me = me;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public void setPartner(UserDTO partner) {
        this.partner = partner;
    }
}
