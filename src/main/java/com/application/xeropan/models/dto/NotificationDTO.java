/*
 * Describes one notification: its NotificationType, texts for the title, message and buttons, icon
 * and image URLs, a call-to-action link, ids of a related user and a classroom, a group type, an
 * end time and where a message is shown. Fields are filled either by Gson from the annotated JSON
 * keys or by one of the constructors. Each constructor sets a different subset and leaves the rest
 * null, 0 or false. isPush has no annotation and is set in code, through a constructor or either
 * of its two setters.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.NotificationType;

import com.google.gson.annotations.SerializedName;

public class NotificationDTO extends DTO
{
    @SerializedName(value = "notification_type")
    private NotificationType type;

    @SerializedName(value = "cta_link")
    private String ctaActionLink;

    /**
     * The JSON key is subject, while the field and its accessors use title. The push constructor
     * follows the same mapping.
     */
    @SerializedName(value = "subject")
    private String title;

    private String icon;
    private String message;
    @SerializedName(value = "cancel_text")
    private String cancelText;
    @SerializedName(value = "ok_text")
    private String okText;
    /**
     * Public, unlike the other fields, so it can be read or written without getProfUrl and
     * setProfUrl.
     */
    @SerializedName(value = "profile_image_url")
    public String profUrl;
    @SerializedName(value = "classroom_teacher_image_url_for_unread_message")
    private String classroomTeacherImageUrl;
    @SerializedName(value = "related_user_id")
    private int relatedUserId;
    @SerializedName(value = "notification_group_type")
    private int notificationGroupType;
    private boolean isPush = false;
    /**
     * Kept as the raw string from JSON; nothing here parses it into a time.
     */
    @SerializedName(value = "end_time")
    private String endTime;

    @SerializedName(value = "classroom_id")
    private String classRoomId;

    @SerializedName("message_place")
    private MessagePlace messagePlace;

    /**
     * Gson maps the JSON strings ceo and doctor to these constants through their annotations, and
     * a value not listed here leaves messagePlace null. The place field holds the same string so
     * code can read it back through getPlace.
     */
    public enum MessagePlace {
        @SerializedName(value = "ceo")
        CEO("ceo"),
        @SerializedName(value = "doctor")
        DOCTOR("doctor");

        String place;
        MessagePlace(String place) {
            this.place = place;
        }

        public String getPlace() {
            return place;
        }
    }

    public NotificationDTO()
    {
    }

    public NotificationDTO(NotificationType type, String icon, String title, String message, String cancelText, String okText)
    {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    /**
     * Same as the six-argument form but without a title, which stays null.
     */
    public NotificationDTO(NotificationType type, String icon, String message, String cancelText, String okText)
    {
        this.type = type;
        this.icon = icon;
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    public NotificationDTO(NotificationType type, String icon, String title, String message)
    {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.message = message;
    }

    /**
     * Push variant: stores the image URL in profUrl, the subject in title and the isPush flag.
     * Icon and button texts stay null.
     */
    public NotificationDTO(NotificationType type, String profUrl, String subject, String message , boolean isPush)
    {
        this.isPush = isPush;
        this.type = type;
        this.profUrl = profUrl;
        this.title = subject;
        this.message = message;
    }

    /**
     * Writes the id field inherited from DTO directly. Every other field keeps its default.
     */
    public NotificationDTO(int id, NotificationType type)
    {
        this.id = id;
        this.type = type;
    }

    public String getCancelText()
    {
        return cancelText;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getClassroomTeacherImageUrl() {
        return classroomTeacherImageUrl;
    }

    public String getCtaActionLink()
    {
        return ctaActionLink;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getMessage()
    {
        return message;
    }

    public MessagePlace getMessagePlace() {
        return messagePlace;
    }

    public int getNotificationGroupType() {
        return notificationGroupType;
    }

    public String getOkText()
    {
        return okText;
    }

    public String getProfUrl() {
        return profUrl;
    }

    public int getRelatedUserId() {
        return relatedUserId;
    }

    public String getTitle()
    {
        return title;
    }


    public NotificationType getType()
    {
        return type;
    }

    public boolean isPush()
    {
        return isPush;
    }

    public void setCancelText(String cancelText)
    {
        this.cancelText = cancelText;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public void setCtaActionLink(String ctaActionLink)
    {
        this.ctaActionLink = ctaActionLink;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    /**
     * setIsPush and setPush both write the same isPush field and can be used interchangeably.
     */
    public void setIsPush(boolean isPush)
    {
        this.isPush = isPush;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setMessagePlace(MessagePlace messagePlace) {
        this.messagePlace = messagePlace;
    }

    public void setNotificationGroupType(int notificationGroupType) {
        this.notificationGroupType = notificationGroupType;
    }

    public void setOkText(String okText)
    {
        this.okText = okText;
    }

    public void setProfUrl(String profUrl) {
        this.profUrl = profUrl;
    }


    public void setPush(boolean push)
    {
        isPush = push;
    }


    public void setRelatedUserId(int relatedUserId) {
        this.relatedUserId = relatedUserId;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(NotificationType type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        // Prints only the type, so two notifications of the same type log identically.
        return "NotificationDTO{" +
                "type=" + type +
                '}';
    }
}
