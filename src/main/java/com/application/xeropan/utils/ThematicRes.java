package com.application.xeropan.utils;

import com.application.xeropan.R;

/**
 * The look of a thematic (its colours and icon), found by the illustration name the server sends.
 */
public enum ThematicRes {
    DEFAULT("default", R.color.ux_general_blue, R.color.xeropanLightBlue, R.drawable.ic_thematic_unlocked);

    private final String illustrationName;
    private final int primaryColorRes;
    private final int secondaryColorRes;
    private final int illustrationIconRes;

    ThematicRes(String illustrationName, int primaryColorRes, int secondaryColorRes, int illustrationIconRes) {
        this.illustrationName = illustrationName;
        this.primaryColorRes = primaryColorRes;
        this.secondaryColorRes = secondaryColorRes;
        this.illustrationIconRes = illustrationIconRes;
    }

    /**
     * The thematic with this illustration name, or the default look.
     */
    public static ThematicRes findByIllustrationName(String illustrationName) {
        for (ThematicRes thematicRes : values()) {
            if (thematicRes.illustrationName.equals(illustrationName)) {
                return thematicRes;
            }
        }
        return DEFAULT;
    }

    public int getPrimaryColorRes() {
        return primaryColorRes;
    }

    public int getSecondaryColorRes() {
        return secondaryColorRes;
    }

    public int getIllustrationIconRes() {
        return illustrationIconRes;
    }
}
