/*
 * Event wrapping one NotificationDTO, set once in the constructor and returned by getNotification
 * without a copy or a null check.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.models.dto.NotificationDTO;

public class PushNotificationReceived extends Event {

    private NotificationDTO notification;

    public PushNotificationReceived(NotificationDTO notification) {
        this.notification = notification;
    }

    public NotificationDTO getNotification() {
        return notification;
    }
}
