/*
 * Groups in-app notifications into titled sections and hands them to a subclass, which does the
 * actual list insertion through the two abstract methods. lastTitle remembers the title of the
 * most recently inserted section. A batch whose title matches it is appended to that section
 * instead of opening a duplicate heading, and clear() resets it so the next batch starts fresh.
 * Callers can split a response into new and old groups, put the whole response under one title, or
 * insert ten skeleton placeholders while loading.
 */
package com.application.xeropan.profile.controller;

import android.content.Context;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.InAppNotificationGroupDTO;
import com.application.xeropan.models.dto.InAppNotificationsDTO;
import com.application.xeropan.models.dto.InAppNotificationsWrapperDTO;
import com.application.xeropan.views.InAppNotificationsListItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class InAppNotificationProvider {

    private Context context;
    /**
     * Null until a section is inserted, and equals() against null is false, so the first batch
     * after construction or clear() always opens a new section.
     */
    private String lastTitle;

    public InAppNotificationProvider(Context context) {
        this.context = context;
    }

    public abstract void insertNewNotificationSection(InAppNotificationGroupDTO dto);
    public abstract void insertNotificationsToLastSection(List<InAppNotificationsDTO> dtos);

    /**
     * Splits the notifications by isNew() into a new group and an old group, always in that order,
     * and leaves out a group with no items. An empty response therefore yields an empty list.
     */
    private List<InAppNotificationGroupDTO> createNotificationSections(InAppNotificationsWrapperDTO responseDTO) {
        List<InAppNotificationGroupDTO> updatedInAppNotifications = new ArrayList<>();

        InAppNotificationGroupDTO newInAppNotificationGroupDTO = new InAppNotificationGroupDTO(context.getResources().getString(R.string.InAppNotifications_new_notifications)
                , new ArrayList<>());
        InAppNotificationGroupDTO oldInAppNotificationGroupDTO = new InAppNotificationGroupDTO(context.getResources().getString(R.string.InAppNotifications_old_notifications)
                , new ArrayList<>());

        for (InAppNotificationsDTO notification : responseDTO.getNotifications()) {
            if (notification.isNew()) {
                newInAppNotificationGroupDTO.getChildItems().add(notification);
            } else {
                oldInAppNotificationGroupDTO.getChildItems().add(notification);
            }
        }

        if (newInAppNotificationGroupDTO.getChildItems().size() > 0) {
            updatedInAppNotifications.add(newInAppNotificationGroupDTO);
        }
        if (oldInAppNotificationGroupDTO.getChildItems().size() > 0) {
            updatedInAppNotifications.add(oldInAppNotificationGroupDTO);
        }

        return updatedInAppNotifications;
    }

    /**
     * Ten skeleton items under dayName give the list placeholder rows. lastTitle is not updated
     * here, so a later batch is compared against the title from before the placeholders.
     */
    public void createMockInAppNotificationsForLoading(String dayName) {
        InAppNotificationsWrapperDTO mockResponse = new InAppNotificationsWrapperDTO(
                "",
                new ArrayList<>(Arrays.asList(
                        new InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType.SKELETON),
                        new InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType.SKELETON),
                        new InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType.SKELETON),
                        new InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType.SKELETON),
                        new InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType.SKELETON),
                        new InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType.SKELETON),
                        new InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType.SKELETON),
                        new InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType.SKELETON),
                        new InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType.SKELETON),
                        new InAppNotificationsDTO(InAppNotificationsListItemView.InAppNotificationViewType.SKELETON)
                ))
        );

        InAppNotificationGroupDTO groupDTO = new InAppNotificationGroupDTO(dayName
                , new ArrayList<>());

        for (InAppNotificationsDTO notification : mockResponse.getNotifications()) {
            groupDTO.getChildItems().add(notification);
        }

        insertNewNotificationSection(groupDTO);
    }

    /**
     * Every notification goes under the given title. For example, a first call with title A opens
     * section A and sets lastTitle to A; a second call with A appends its items to that section,
     * while a call with B opens a new one.
     */
    public void createNotificationSectionsWithOneTitle(InAppNotificationsWrapperDTO responseDTO, String title) {

        InAppNotificationGroupDTO groupDTO = new InAppNotificationGroupDTO(title
                , new ArrayList<>());

        for (InAppNotificationsDTO notification : responseDTO.getNotifications()) {
            groupDTO.getChildItems().add(notification);
        }

        if (groupDTO.getTitle().equals(lastTitle)) {
            insertNotificationsToLastSection(groupDTO.getChildItems());
        } else {
            insertNewNotificationSection(groupDTO);
            lastTitle = groupDTO.getTitle();
        }
    }

    /**
     * Groups whose title matches lastTitle are appended to the last section. The rest are inserted
     * as new sections in order, and lastTitle ends as the title of the final one inserted. For
     * example, if lastTitle equals the old-notifications title, a response of only old items is
     * appended rather than shown under a second identical heading.
     */
    public void processNotifications(InAppNotificationsWrapperDTO responseDTO) {

        List<InAppNotificationGroupDTO> dtos = createNotificationSections(responseDTO);

        for (int i = 0; i < dtos.size(); i++) {
            InAppNotificationGroupDTO groupDTO = dtos.get(i);
            if (groupDTO.getTitle().equals(lastTitle)) {
                insertNotificationsToLastSection(groupDTO.getChildItems());
                dtos.remove(i);
            }
        }

        for (InAppNotificationGroupDTO dto : dtos) {
            insertNewNotificationSection(dto);
            lastTitle = dto.getTitle();
        }

    }

    public void clear() {
        lastTitle = null;
    }
}
