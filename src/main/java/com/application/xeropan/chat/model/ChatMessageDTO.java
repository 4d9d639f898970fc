/*
 * Represents one chat message, filled from JSON through Gson or built in code, together with
 * display state such as the pending, picture, help-text and text-to-speech flags. A message can
 * group further messages: addNewMessage puts each one at the front of its list, and
 * findLastTimestamp picks whichever of them, or the message itself, is latest. compareTo orders
 * messages by timestamp, and each instance gets a random UUID when created.
 */
package com.application.xeropan.chat.model;

import com.application.xeropan.models.dto.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ChatMessageDTO extends DTO implements ChatMessage {

    @SerializedName("sender_id")
    protected int senderId;
    @SerializedName("receiver_id")
    protected int receiverId;
    protected long timestamp;
    @SerializedName("message")
    protected String messageText;
    /**
     * Messages start as read unless a constructor or the JSON sets another status.
     */
    protected ChatMessageStatus status = ChatMessageStatus.READ;
    protected String userName;
    @SerializedName("emotion")
    protected String emotion;
    protected int progress;
    /**
     * Starts empty for every instance. The copy constructor and setGroupedMessages replace it with
     * the given list object itself.
     */
    protected List<ChatMessage> groupedMessages = new ArrayList<>();
    @SerializedName("helpTexts")
    protected List<ChatHelpTextModel> helpTexts;
    @SerializedName("earnedGoals")
    protected List<String> earnedGoals;
    protected boolean hasHelpText = false;
    protected boolean isPendingMessage = false;
    protected boolean isPictureMessage = false;
    protected boolean isGoodAnswer = false;
    protected boolean isTTSEnabled = true;
    /**
     * The constructor stores this value as given, but setBotWritingSpeed raises it to a floor of
     * 1000.
     */
    protected int botWritingSpeed = 0;
    protected boolean isPendingFinished = false;
    protected CloseMessage closeMessage;
    /**
     * A fresh random value for each instance, including copies; Gson or setUuid can replace it.
     */
    protected String uuid = UUID.randomUUID().toString();
    /**
     * Read from the JSON key now; within this class, only setNow sets it.
     */
    @SerializedName("now")
    protected Date now;

    public ChatMessageDTO() {
    }

    @Override
    public ChatMessage findLastTimestamp() {
        // Starting from this message and switching only on a strictly greater timestamp means ties
        // keep the earlier candidate. An empty group returns this message.
        ChatMessage last = this;

        for(ChatMessage msg: groupedMessages) {
            if(msg.getTimestamp() > last.getTimestamp())
                last = msg;
        }

        return last;
    }

    @Override
    public int compareTo(ChatMessage another) {
        // Sorts ascending by timestamp, so older messages come first; equal timestamps compare as
        // 0.
        return Long.compare(getTimestamp(), another.getTimestamp());
    }

    /**
     * Leaves the pending flag false, text-to-speech on and the writing speed at 0.
     */
    public ChatMessageDTO(String messageText, ChatMessageStatus status, int senderId, int receiverId, long timestamp) {
        this.messageText = messageText;
        this.status = status;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.timestamp = timestamp;
    }

    /**
     * Builds a pending message: the pending flag is set, writingSpeed is kept unchanged without
     * the 1000 floor, and text-to-speech follows the last argument.
     */
    public ChatMessageDTO(String messageText, ChatMessageStatus status,
                          int senderId, int receiverId, long timestamp, int writingSpeed,
                          boolean isEnablePlayVoiceOfChatBot) {
        this.messageText = messageText;
        this.status = status;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.timestamp = timestamp;
        this.isPendingMessage = true;
        this.botWritingSpeed = writingSpeed;
        this.isTTSEnabled = isEnablePlayVoiceOfChatBot;
    }

    /**
     * Builds a non-pending message that carries a close message; the other fields keep their
     * defaults.
     */
    public ChatMessageDTO(String messageText, ChatMessageStatus status,
                          int senderId, int receiverId, long timestamp,
                          CloseMessage closeMessage) {
        this.messageText = messageText;
        this.status = status;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.timestamp = timestamp;
        this.closeMessage = closeMessage;
    }

    /**
     * Copies the text, ids, timestamp, emotion, progress and flags. The grouped messages, help
     * texts and earned goals lists are shared with the source, so a change to one list shows in
     * both. The close message, user name, good-answer, pending-finished and text-to-speech fields
     * keep this class's defaults, and the copy gets its own UUID.
     */
    public ChatMessageDTO(ChatMessageDTO messageDTO) {
        this.messageText = messageDTO.getMessageText();
        this.status = messageDTO.getStatus();
        this.senderId = messageDTO.getSenderId();
        this.receiverId = messageDTO.getReceiverId();
        this.timestamp = messageDTO.getTimestamp();
        this.emotion = messageDTO.getEmotion();
        this.progress = messageDTO.getProgress();
        this.isPendingMessage = messageDTO.isPendingMessage();
        this.groupedMessages = messageDTO.getGroupedMessages();
        this.helpTexts = messageDTO.getHelpTexts();
        this.earnedGoals = messageDTO.getEarnedGoals();
        this.hasHelpText = messageDTO.isHasHelpText();
        this.isPendingMessage = messageDTO.isPendingMessage();
        this.isPictureMessage = messageDTO.isPictureMessage();
        this.botWritingSpeed = messageDTO.getBotWritingSpeed();
    }

    @Override
    public void addNewMessage(ChatMessage newMessage) {
        // Inserting at index 0 keeps the most recently added message first in the group.
        groupedMessages.add(0, newMessage);
    }

    @Override
    public int getBotWritingSpeed() {
        return botWritingSpeed;
    }

    @Override
    public CloseMessage getCloseMessage() {
        return closeMessage;
    }

    @Override
    public List<String> getEarnedGoals() {
        return earnedGoals;
    }

    public String getEmotion() {
        return emotion;
    }

    @Override
    public List<ChatMessage> getGroupedMessages() {
        return groupedMessages;
    }

    public List<ChatHelpTextModel> getHelpTexts() {
        return helpTexts;
    }

    /**
     * Delegates to messageText, so getMessage and getMessageText always agree; setMessage likewise
     * writes to the same field.
     */
    @Override
    public String getMessage() {
        return getMessageText();
    }

    public String getMessageText() {
        return messageText;
    }

    public Date getNow() {
        return now;
    }

    public int getProgress() {
        return progress;
    }

    public int getReceiverId() {
        return receiverId;
    }

    @Override
    public int getSenderId() {
        return senderId;
    }

    @Override
    public ChatMessageStatus getStatus() {
        return status;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }


    public String getUserName() {
        return userName;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isGoodAnswer() {
        return isGoodAnswer;
    }

    public boolean isHasHelpText() {
        return hasHelpText;
    }

    @Override
    public boolean isPartnerMessage(int myId) {
        // Any sender id other than the given one counts as the partner; for example, sender 7 seen
        // by user 3 is a partner message.
        return getSenderId() != myId;
    }

    @Override
    public boolean isPendingFinished() {
        return isPendingFinished;
    }

    @Override
    public boolean isPendingMessage() {
        return isPendingMessage;
    }

    @Override
    public boolean isPictureMessage() {
        return isPictureMessage;
    }

    @Override
    public boolean isTTSEnabled() {
        return isTTSEnabled;
    }

    @Override
    public void setBotWritingSpeed(int botWritingSpeed) {
        // Values up to 1000 become 1000 and larger ones stay as they are: 500 gives 1000, and 1500
        // gives 1500.
        this.botWritingSpeed = botWritingSpeed <= 1000 ? 1000 : botWritingSpeed;
    }

    public void setCloseMessage(CloseMessage closeMessage) {
        this.closeMessage = closeMessage;
    }

    public void setEarnedGoals(List<String> earnedGoals) {
        this.earnedGoals = earnedGoals;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public void setGoodAnswer(boolean goodAnswer) {
        isGoodAnswer = goodAnswer;
    }

    public void setGroupedMessages(List<ChatMessage> groupedMessages) {
        this.groupedMessages = groupedMessages;
    }

    public void setHasHelpText(boolean hasHelpText) {
        this.hasHelpText = hasHelpText;
    }

    public void setHelpTexts(List<ChatHelpTextModel> helpTexts) {
        this.helpTexts = helpTexts;
    }

    @Override
    public void setMessage(String message) {
        setMessageText(message);
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setNow(Date now) {
        this.now = now;
    }

    @Override
    public void setPendingFinished(boolean pendingFinished) {
        isPendingFinished = pendingFinished;
    }

    @Override
    public void setPendingMessage(boolean pendingMessage) {
        isPendingMessage = pendingMessage;
    }

    @Override
    public void setPictureMessage(boolean pictureMessage) {
        isPictureMessage = pictureMessage;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    @Override
    public void setStatus(ChatMessageStatus status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Returns only the message text, which may be null.
        return messageText;
    }
}
