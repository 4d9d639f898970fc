/*
 * Holds one in-app notification for a list. Gson fills the keyed fields from JSON, and the
 * view-type field tells a list item view what to draw. Three constructors serve parsing (no
 * arguments), building an item by hand (five values), and making a row of another view type with
 * every data field left empty. The timestamp accessors and the dateTime accessors read and write
 * one shared field.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.views.InAppNotificationsListItemView;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A server-sent in-app notification. The SerializedName values are the JSON keys. isSkeleton and
 * inAppNotificationViewType have no key, so only code sets them.
 */
public class InAppNotificationsDTO extends DTO {
    /**
     * Named int codes 13 to 17 for notification types. They are kept as plain ints of the same
     * kind as notificationType rather than as an enum.
     */
    public static final int FRIEND_STARTED_FOLLOW = 13;
    public static final int NEW_FRIEND_LOGIN = 14;
    public static final int INVITER_FRIEND_LOGIN = 15;
    public static final int SALES = 16;
    public static final int CLASSROOM_ASSIGNMENT = 17;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("datetime")
    private String dateTime;

    @SerializedName("is_new")
    private boolean isNew;

    @SerializedName("notification_type")
    private int notificationType;

    @SerializedName("events_users_event_variables")
    private List<NotificationsEventDTO> events;

    @SerializedName("classroom_id")
    private String classroomId;

    private boolean isSkeleton;

    /**
     * This initializer runs in every constructor. Only the view-type constructor then replaces it,
     * so an object made any other way reports NOTIFICATION until setInAppNotificationViewType is
     * called.
     */
    private InAppNotificationsListItemView.InAppNotificationViewType inAppNotificationViewType = InAppNotificationsListItemView.InAppNotificationViewType.NOTIFICATION;

    /**
     * Leaves events and classroomId null, so callers of getEvents must handle null for items built
     * this way.
     */
    public InAppNotificationsDTO(String imageUrl, String title, String dateTime, boolean isNew, int notificationType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.dateTime = dateTime;
        this.isNew = isNew;
        this.notificationType = notificationType;
    }

    public InAppNotificationsDTO() {
        super();
    }

    /**
     * Sets only the view type; every data field stays null, false or 0, so getTitle returns null
     * and getNotificationType returns 0.
     */
    public InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType inAppNotificationViewType) {
        this.inAppNotificationViewType = inAppNotificationViewType;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public List<NotificationsEventDTO> getEvents() {
        return events;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public InAppNotificationsListItemView.InAppNotificationViewType getInAppNotificationViewType() {
        return inAppNotificationViewType;
    }

    public int getNotificationType() {
        return notificationType;
    }

    /**
     * Returns the same dateTime field as getDateTime, so the two getters can never differ.
     */
    public String getTimeStamp() {
        return dateTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setEvents(List<NotificationsEventDTO> events) {
        this.events = events;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInAppNotificationViewType(InAppNotificationsListItemView.InAppNotificationViewType inAppNotificationViewType) {
        this.inAppNotificationViewType = inAppNotificationViewType;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Writes the same field as setDateTime; whichever of the two runs last decides the stored
     * value.
     */
    public void setTimeStamp(String timeStamp) {
        this.dateTime = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
