/*
 * Thirteen learner levels, numbered 0 to 12 in declaration order, each hold compiled resource ids
 * for the strings and icon shown for that level on three screens: the onboarding level choice, the
 * level chooser and the current level. getLevelType turns a stored number back into a constant.
 * The onboarding title and name getters, and getLabel, rebuild a resource name from a number
 * passed in and look it up at runtime, using the compiled ids or name() only when that lookup
 * gives 0.
 */
package com.application.xeropan.models.enums;

import android.content.Context;
import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

public enum Level {

    /**
     * Ordinal and value agree for every constant, but getLevelType goes by value. Two constants
     * with the same value would make it return only the one declared first.
     */
    ABSOLUTE_BEGINNER(0, R.string.onboarding_level_chooser_level_title_0, R.string.onboarding_level_chooser_level_name_0,
            R.string.level_chooser_level_title_0, R.string.level_chooser_level_name_0, R.string.current_level_title_0, R.string.current_level_name_0, R.drawable.ic_level_0),
    BEGINNER_I(1, R.string.onboarding_level_chooser_level_title_1, R.string.onboarding_level_chooser_level_name_1,
            R.string.level_chooser_level_title_1, R.string.level_chooser_level_name_1, R.string.current_level_title_1, R.string.current_level_name_1, R.drawable.ic_level_1),
    BEGINNER_II(2, R.string.onboarding_level_chooser_level_title_2, R.string.onboarding_level_chooser_level_name_2,
            R.string.level_chooser_level_title_2, R.string.level_chooser_level_name_2, R.string.current_level_title_2, R.string.current_level_name_2, R.drawable.ic_level_2),
    BEGINNER_III(3, R.string.onboarding_level_chooser_level_title_3, R.string.onboarding_level_chooser_level_name_3,
            R.string.level_chooser_level_title_3, R.string.level_chooser_level_name_3, R.string.current_level_title_3, R.string.current_level_name_3, R.drawable.ic_level_3),
    BEGINNER_IV(4, R.string.onboarding_level_chooser_level_title_4, R.string.onboarding_level_chooser_level_name_4,
            R.string.level_chooser_level_title_4, R.string.level_chooser_level_name_4, R.string.current_level_title_4, R.string.current_level_name_4, R.drawable.ic_level_4),
    ADVANCED_I(5, R.string.onboarding_level_chooser_level_title_5, R.string.onboarding_level_chooser_level_name_5,
            R.string.level_chooser_level_title_5, R.string.level_chooser_level_name_5, R.string.current_level_title_5, R.string.current_level_name_5, R.drawable.ic_level_5),
    ADVANCED_II(6, R.string.onboarding_level_chooser_level_title_6, R.string.onboarding_level_chooser_level_name_6,
            R.string.level_chooser_level_title_6, R.string.level_chooser_level_name_6, R.string.current_level_title_6, R.string.current_level_name_6, R.drawable.ic_level_6),
    ADVANCED_III(7, R.string.onboarding_level_chooser_level_title_7, R.string.onboarding_level_chooser_level_name_7,
            R.string.level_chooser_level_title_7, R.string.level_chooser_level_name_7, R.string.current_level_title_7, R.string.current_level_name_7, R.drawable.ic_level_7),
    ADVANCED_IV(8, R.string.onboarding_level_chooser_level_title_8, R.string.onboarding_level_chooser_level_name_8,
            R.string.level_chooser_level_title_8, R.string.level_chooser_level_name_8, R.string.current_level_title_8, R.string.current_level_name_8, R.drawable.ic_level_8),
    PROFESSIONAL_I(9, R.string.onboarding_level_chooser_level_title_9, R.string.onboarding_level_chooser_level_name_9,
            R.string.level_chooser_level_title_9, R.string.level_chooser_level_name_9, R.string.current_level_title_9, R.string.current_level_name_9, R.drawable.ic_level_9),
    PROFESSIONAL_II(10, R.string.onboarding_level_chooser_level_title_10, R.string.onboarding_level_chooser_level_name_10,
            R.string.level_chooser_level_title_10, R.string.level_chooser_level_name_10, R.string.current_level_title_10, R.string.current_level_name_10, R.drawable.ic_level_10),
    PROFESSIONAL_III(11, R.string.onboarding_level_chooser_level_title_11, R.string.onboarding_level_chooser_level_name_11,
            R.string.level_chooser_level_title_11, R.string.level_chooser_level_name_11, R.string.current_level_title_11, R.string.current_level_name_11, R.drawable.ic_level_11),
    PROFESSIONAL_IV(12, R.string.onboarding_level_chooser_level_title_12, R.string.onboarding_level_chooser_level_name_12,
            R.string.level_chooser_level_title_12, R.string.level_chooser_level_name_12, R.string.current_level_title_12, R.string.current_level_name_12, R.drawable.ic_level_12);

    /**
     * value is the level number that also matches the resource name suffixes, so 5 for ADVANCED_I
     * lines up with the _5 strings and ic_level_5.
     */
    private int value;
    private int onBoardingLevelTitleRes;
    private int onBoardingLevelNameRes;
    private int levelChooserLevelTitleRes;
    private int levelChooserLevelNameRes;
    private int currentLevelTitleRes;
    private int currentLevelNameRes;
    /**
     * iconResource is a drawable id, while every other resource field holds a string id.
     */
    private int iconResource;

    Level(int value, int onBoardingLevelTitleRes, int onBoardingLevelNameRes,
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
     * Walks values() in declaration order and returns the first match. Any number outside 0 to 12
     * gives null, so callers must check the result.
     */
    public static Level getLevelType(int value) {
        for (Level levelType : Level.values()) {
            if (levelType.getValue() == value) {
                return levelType;
            }
        }
        return null;
    }

    /**
     * The lookup key comes from the value argument, not from this constant, so
     * ADVANCED_I.getLabel(ctx, 0) builds "onboarding_level_chooser_level_title_0" and returns that
     * string. getIdentifier returns 0 when the name is absent, and the method then returns name(),
     * the constant's Java name such as "ADVANCED_I".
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
     * Builds, for example, "onboarding_level_chooser_level_name_7" for value 7 and asks
     * UiUtils.getStringResName for its id. Only a result of 0 falls back to
     * onBoardingLevelNameRes, so both branches return a string id rather than text.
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
     * Mirrors the name getter for the title key: value 12 looks up
     * "onboarding_level_chooser_level_title_12", and a result of 0 falls back to
     * onBoardingLevelTitleRes.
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

    /**
     * The current-level and level chooser getters return the ids compiled in at declaration, with
     * no runtime lookup.
     */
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
