/*
 * Three learner levels, numbered 0 to 2, each bundle compiled string and drawable resource ids for
 * the onboarding chooser, the level chooser and the current-level display. getLevelType turns a
 * stored number back into a constant. The onboarding getters and getLabel build a resource name at
 * runtime from a number the caller passes, and fall back to the constant's own compiled id, or to
 * name(), when the lookup gives 0. The current-level strings here point at the enpam-suffixed
 * resources, unlike Level.
 */
package com.application.xeropan.models.enums;

import android.content.Context;
import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

public enum EnpamLevel {

    ABSOLUTE_BEGINNER(0, R.string.onboarding_level_chooser_level_title_0, R.string.onboarding_level_chooser_level_name_0,
            R.string.level_chooser_level_title_0, R.string.level_chooser_level_name_0, R.string.current_level_title_0_enpam, R.string.current_level_name_0_enpam, R.drawable.ic_level_0),
    BEGINNER_I(1, R.string.onboarding_level_chooser_level_title_1, R.string.onboarding_level_chooser_level_name_1,
            R.string.level_chooser_level_title_1, R.string.level_chooser_level_name_1, R.string.current_level_title_1_enpam, R.string.current_level_name_1_enpam, R.drawable.ic_level_1),
    BEGINNER_II(2, R.string.onboarding_level_chooser_level_title_2, R.string.onboarding_level_chooser_level_name_2,
            R.string.level_chooser_level_title_2, R.string.level_chooser_level_name_2, R.string.current_level_title_2_enpam, R.string.current_level_name_2_enpam, R.drawable.ic_level_2);

    /**
     * value is the number that getLevelType matches against, and the constants use 0, 1 and 2 in
     * declaration order.
     */
    private int value;
    private int onBoardingLevelTitleRes;
    private int onBoardingLevelNameRes;
    private int levelChooserLevelTitleRes;
    private int levelChooserLevelNameRes;
    private int currentLevelTitleRes;
    private int currentLevelNameRes;
    private int iconResource;

    EnpamLevel(int value, int onBoardingLevelTitleRes, int onBoardingLevelNameRes,
               int levelChooserLevelTitleRes, int levelChooserLevelNameRes, int currentLevelTitleRes, int currentLevelNameRes, int iconResource) {
        this.value = value;
        this.onBoardingLevelTitleRes = onBoardingLevelTitleRes;
        this.onBoardingLevelNameRes = onBoardingLevelNameRes;
        this.levelChooserLevelTitleRes = levelChooserLevelTitleRes;
        this.levelChooserLevelNameRes = levelChooserLevelNameRes;
        this.currentLevelTitleRes = currentLevelTitleRes;
        this.currentLevelNameRes = currentLevelNameRes;
        this.iconResource = iconResource;
    }

    /**
     * Linear search over values() that returns null for any number without a constant, such as 3
     * or -1, so callers must check the result.
     */
    public static EnpamLevel getLevelType(int value) {
        for (EnpamLevel levelType : EnpamLevel.values()) {
            if (levelType.getValue() == value) {
                return levelType;
            }
        }
        return null;
    }

    /**
     * The resource name comes from the value argument, not from this constant, so
     * BEGINNER_I.getLabel(ctx, 2) returns the title for level 2. Resources.getIdentifier yields 0
     * when no such string exists, and then the constant's name(), such as "BEGINNER_I", is
     * returned instead.
     */
    public String getLabel(Context context, int value) {
        Resources res = context.getResources();
        int id = res.getIdentifier("onboarding_level_chooser_level_title_" + value, "string", context.getPackageName());
        if (id != 0) {
            return res.getString(id);
        } else {
            return name();
        }
    }

    /**
     * Resolves the name string id from the value argument through UiUtils.getStringResName. A
     * result of 0 means no match and falls back to the id compiled into this constant.
     */
    public int getOnBoardingLevelNameRes(Context context, int value) {
        String levelStringId = "onboarding_level_chooser_level_name_" + value;
        int stringRes = UiUtils.getStringResName(context, levelStringId);
        if (stringRes != 0) {
            return stringRes;
        } else {
            return onBoardingLevelNameRes;
        }
    }

    /**
     * Same runtime lookup as the name getter but for the title resource, with the same fallback on
     * 0.
     */
    public int getOnBoardingLevelTitleRes(Context context, int value) {
        String levelTitleStringId = "onboarding_level_chooser_level_title_" + value;
        int stringRes = UiUtils.getStringResName(context, levelTitleStringId);
        if (stringRes != 0) {
            return stringRes;
        } else {
            return onBoardingLevelTitleRes;
        }
    }

    public int getCurrentLevelNameRes() {
        return currentLevelNameRes;
    }

    public int getCurrentLevelTitleRes() {
        return currentLevelTitleRes;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getLevelChooserLevelNameRes() {
        return levelChooserLevelNameRes;
    }

    public int getLevelChooserLevelTitleRes() {
        return levelChooserLevelTitleRes;
    }

    public int getValue() {
        return value;
    }
}
