/*
 * Groups in-app notifications under a title as a Section whose child items are the notifications
 * themselves. The constructor replaces the default empty list with the list it is given, which is
 * stored as is, not copied.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.adapters.section.Section;

import java.util.ArrayList;
import java.util.List;

public class InAppNotificationGroupDTO extends DTO implements Section<InAppNotificationsDTO> {
    private List<InAppNotificationsDTO> inAppNotificationsList = new ArrayList<>();
    protected String title;

    public InAppNotificationGroupDTO(String title, List<InAppNotificationsDTO> inAppNotificationsList) {
        this.title = title;
        this.inAppNotificationsList = inAppNotificationsList;
    }

    public List<InAppNotificationsDTO> getChildItems() {
        return this.inAppNotificationsList;
    }

    public String getTitle() {
        return this.title;
    }
}
