/*
 * An event carrying one BadgeInfo, fixed at construction and read back through getBadgeInfo; it
 * adds no other behaviour to Event.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.models.dto.BadgeInfo;

public class UpdateExpressionLearnerButtonBadgeEvent extends Event {

    private BadgeInfo badgeInfo;

    public UpdateExpressionLearnerButtonBadgeEvent(BadgeInfo badgeInfo) {
        this.badgeInfo = badgeInfo;
    }

    public BadgeInfo getBadgeInfo() {
        return badgeInfo;
    }
}
