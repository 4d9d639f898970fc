/*
 * Holds learning-reminder settings (days, a notification and a list of push entries) and looks up
 * a push entry by its type string.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LearningReminderSettings extends DTO {

    /**
     * Expose matters only to a Gson instance set to skip fields without it; all three fields here
     * carry it.
     */
    @Expose
    @SerializedName(value = "days")
    private DaysDTO days;

    @Expose
    @SerializedName(value = "notification")
    private NotificationDTO notification;

    @Expose
    @SerializedName(value = "push_info")
    private List<PushInfoDTO> pushInfo;

    public LearningReminderSettings(DaysDTO days, List<PushInfoDTO> pushInfo) {
        this.days = days;
        this.pushInfo = pushInfo;
    }

    /**
     * Returns the first entry whose type equals the argument, or null when the list is null or
     * nothing matches. For example, types ["a", "b", "a"] with "a" give the entry at index 0.
     */
    public PushInfoDTO getPushInfoByType(String type) {
        if (pushInfo != null) {
            for (PushInfoDTO iterator : pushInfo) {
                if (iterator.getType().equals(type)) {
                    return iterator;
                }
            }
        }
        return null;
    }

    public DaysDTO getDays() {
        return days;
    }

    public NotificationDTO getNotification() {
        return notification;
    }

    public List<PushInfoDTO> getPushInfo() {
        return pushInfo;
    }
}
