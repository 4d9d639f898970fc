/*
 * Badge flags for the profile and for expression learning, plus a count, read by Gson from
 * snake_case keys.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class BadgeInfo extends DTO {

    @SerializedName("profile_badge")
    protected boolean profileBadge;

    @SerializedName("expression_learner_badge")
    protected boolean expressionLearnerBadge;

    /**
     * Stored apart from the expressionLearnerBadge flag. The class does not link the two, so the
     * count and the flag are set independently.
     */
    @SerializedName("expression_learner_badge_count")
    protected int expressionLearnerBadgeCount;

    public int getExpressionLearnerBadgeCount() {
        return expressionLearnerBadgeCount;
    }

    public boolean isExpressionLearnerBadge() {
        return expressionLearnerBadge;
    }

    public boolean isProfileBadge() {
        return profileBadge;
    }

    public void setExpressionLearnerBadge(boolean expressionLearnerBadge) {
        this.expressionLearnerBadge = expressionLearnerBadge;
    }

    public void setExpressionLearnerBadgeCount(int expressionLearnerBadgeCount) {
        this.expressionLearnerBadgeCount = expressionLearnerBadgeCount;
    }

    public void setProfileBadge(boolean profileBadge) {
        this.profileBadge = profileBadge;
    }
}
