/*
 * Gson-mapped payload of an FCM data message, with @SerializedName fixing the JSON keys. Keys
 * missing from the JSON leave Java defaults: null, 0 or false. FCMService may overwrite subject,
 * message and generatedId after parsing.
 */
package com.application.xeropan.push;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushNotification implements Serializable {

    /**
     * The JSON strings "3" and "4" map to these constants, and Gson leaves the field null for any
     * other value. The values 3 and 4 equal NotificationManager's default and high importance
     * levels and are passed to NotificationChannel.
     */
    public enum Importance {
        @SerializedName("3") DEFAULT(3),
        @SerializedName("4") IMPORTANT(4);

        private int importance;

        Importance(int importance) {
            this.importance = importance;
        }

        public int getValue() {
            return importance;
        }
    }
    @SerializedName("push_image")
    public String pushImage;
    public String message;
    public String subject;
    @SerializedName("profile_image_url")
    public String profUrl;
    @SerializedName("notification_id")
    public int notificationId;
    @SerializedName("classroomId")
    public String classroomId;
    /**
     * Has no JSON key mapping. FCMService sets it on classroom chat pushes and sends it with the
     * intent.
     */
    public int generatedId;
    @SerializedName("show_alarm_icon")
    private boolean showWithAlarmIcon;
    @SerializedName("notification_importance")
    public PushNotification.Importance notificationImportance;
    @SerializedName("custom_notification_sound")
    public String customNotificationSound;

    public PushNotification() {
    }

    /**
     * Null gives 3, and any value above 4 also gives 3. With only the two constants, the result is
     * 3 or 4; for example, IMPORTANT returns 4.
     */
    public int getNotificationImportance() {
        if (notificationImportance != null) {
            return notificationImportance.getValue() <= 4 ? notificationImportance.getValue() : Importance.DEFAULT.getValue();
        }

        return Importance.DEFAULT.getValue();
    }

    public PushNotification(int notificationId, String message) {
        this.notificationId = notificationId;
        this.message = message;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getCustomNotificationSound() {
        return customNotificationSound;
    }

    public int getGeneratedId() {
        return generatedId;
    }

    public String getMessage() {
        return message;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getProfUrl() {
        return profUrl;
    }

    public String getPushImage() {
        return pushImage;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isShowWithAlarmIcon() {
        return showWithAlarmIcon;
    }

    public void setCustomNotificationSound(String customNotificationSound) {
        this.customNotificationSound = customNotificationSound;
    }

    public void setGeneratedId(int generatedId) {
        this.generatedId = generatedId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationImportance(PushNotification.Importance notificationImportance) {
        this.notificationImportance = notificationImportance;
    }

    public void setProfUrl(String profUrl) {
        this.profUrl = profUrl;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

}
