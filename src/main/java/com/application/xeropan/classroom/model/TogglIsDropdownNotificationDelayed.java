/*
 * Event holding one flag that is fixed at construction: true when dropdown notifications are to be
 * delayed, false when they are not.
 */
package com.application.xeropan.classroom.model;

import com.application.xeropan.core.event.Event;

public class TogglIsDropdownNotificationDelayed extends Event {

    private boolean hasToDelayDropdownNotifications;

    public TogglIsDropdownNotificationDelayed(boolean hasToDelayDropdownNotifications) {
        this.hasToDelayDropdownNotifications = hasToDelayDropdownNotifications;
    }

    public boolean isHasToDelayDropdownNotifications() {
        return hasToDelayDropdownNotifications;
    }
}
