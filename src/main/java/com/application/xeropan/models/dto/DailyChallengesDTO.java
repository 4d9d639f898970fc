/*
 * Groups a list of daily challenges with start and close messages, a list of notification
 * messages, a count and the user. Gson fills it from snake_case keys. getCompletedDaysCount
 * changes the stored value on read, while the other getters return fields as stored.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyChallengesDTO extends DTO {
    @SerializedName("start_message")
    protected String startMessage;
    @SerializedName("close_message")
    protected String closeMessage;
    @SerializedName("professor_image_url")
    protected String professorImageUrl;
    /**
     * The constructor does not set this field, so it is 0 there until setCompletedDaysCount or
     * deserialization sets it.
     */
    @SerializedName("completed_days_count")
    protected int completedDaysCount;
    @SerializedName("ceo_messages")
    protected List<NotificationDTO> ceoMessages;
    @SerializedName("daily_challenges")
    protected List<DailyChallengeItemDTO> dailyChallenges;
    /**
     * Stored independently of dailyChallenges; nothing here keeps it equal to the list size.
     */
    protected int count;
    protected UserDTO user;

    /**
     * Leaves professorImageUrl null and completedDaysCount 0. A caller that builds the object this
     * way gets 1 from getCompletedDaysCount.
     */
    public DailyChallengesDTO(String startMessage, String closeMessage, List<DailyChallengeItemDTO> dailyChallenges, List<NotificationDTO> ceoMessages, int count, UserDTO user) {
        this.startMessage = startMessage;
        this.closeMessage = closeMessage;
        this.dailyChallenges = dailyChallenges;
        this.ceoMessages = ceoMessages;
        this.count = count;
        this.user = user;
    }

    public List<NotificationDTO> getCeoMessages() {
        return ceoMessages;
    }

    public String getCloseMessage() {
        return closeMessage;
    }

    // a count of 0 is reported as 1
    public int getCompletedDaysCount() {
        // Only exactly 0 is replaced; negative values pass through. For example, after
        // setCompletedDaysCount(0) the getter gives 1, and after setCompletedDaysCount(3) it gives
        // 3.
        return completedDaysCount == 0 ? 1 : completedDaysCount;
    }

    public int getCount() {
        return count;
    }

    public List<DailyChallengeItemDTO> getDailyChallenges() {
        return dailyChallenges;
    }

    public String getProfessorImageUrl() {
        return professorImageUrl;
    }

    public String getStartMessage() {
        return startMessage;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setCeoMessages(List<NotificationDTO> ceoMessages) {
        this.ceoMessages = ceoMessages;
    }

    public void setCloseMessage(String closeMessage) {
        this.closeMessage = closeMessage;
    }

    public void setCompletedDaysCount(int completedDaysCount) {
        this.completedDaysCount = completedDaysCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDailyChallenges(List<DailyChallengeItemDTO> dailyChallenges) {
        this.dailyChallenges = dailyChallenges;
    }

    public void setProfessorImageUrl(String professorImageUrl) {
        this.professorImageUrl = professorImageUrl;
    }

    public void setStartMessage(String startMessage) {
        this.startMessage = startMessage;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }
}
