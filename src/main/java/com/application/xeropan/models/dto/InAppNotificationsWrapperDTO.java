package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of in-app notifications; next is the address of the following page, empty or null on the last.
 */
public class InAppNotificationsWrapperDTO extends DTO {

    @SerializedName("next")
    private String next;

    @SerializedName("notifications")
    private List<InAppNotificationsDTO> notifications;

    public InAppNotificationsWrapperDTO(String next, List<InAppNotificationsDTO> notifications) {
        this.next = next;
        this.notifications = notifications;
    }

    public String getNext() {
        return next;
    }

    public List<InAppNotificationsDTO> getNotifications() {
        return notifications;
    }
}
