package com.application.xeropan.utils;

import com.application.xeropan.R;

/**
 * The look of each island (level): its colours and illustration.
 */
public enum IslandRes {
    ISLAND_0(0, R.color.ux_general_blue, R.drawable.ic_level_0),
    ISLAND_1(1, R.color.ux_general_blue, R.drawable.ic_level_1),
    ISLAND_2(2, R.color.ux_general_blue, R.drawable.ic_level_2),
    ISLAND_3(3, R.color.ux_general_blue, R.drawable.ic_level_3),
    ISLAND_4(4, R.color.ux_general_blue, R.drawable.ic_level_4),
    ISLAND_5(5, R.color.progressGreen, R.drawable.ic_level_5),
    ISLAND_6(6, R.color.progressGreen, R.drawable.ic_level_6),
    ISLAND_7(7, R.color.progressGreen, R.drawable.ic_level_7),
    ISLAND_8(8, R.color.progressGreen, R.drawable.ic_level_8),
    ISLAND_9(9, R.color.ux_pro_purple, R.drawable.ic_level_9),
    ISLAND_10(10, R.color.ux_pro_purple, R.drawable.ic_level_10),
    ISLAND_11(11, R.color.ux_pro_purple, R.drawable.ic_level_11),
    ISLAND_12(12, R.color.ux_pro_purple, R.drawable.ic_level_12);

    private final int id;
    private final int primaryColorRes;
    private final int illustrationContentRes;

    IslandRes(int id, int primaryColorRes, int illustrationContentRes) {
        this.id = id;
        this.primaryColorRes = primaryColorRes;
        this.illustrationContentRes = illustrationContentRes;
    }

    /**
     * The island with this id; an unknown id gets the first island's look.
     */
    public static IslandRes findById(int id) {
        for (IslandRes islandRes : values()) {
            if (islandRes.id == id) {
                return islandRes;
            }
        }
        return ISLAND_0;
    }

    public int getPrimaryColorRes() {
        return primaryColorRes;
    }

    public int getProBannerColorRes() {
        return R.color.ux_pro_purple;
    }

    public int getProgressColorRes() {
        return R.color.progressGreen;
    }

    public int getIllustrationBackgroundRes() {
        return R.drawable.island_illustration_bg;
    }

    public int getIllustrationContentRes() {
        return illustrationContentRes;
    }

    public int getIllustrationFooterRes() {
        return R.drawable.island_illustration_footer;
    }
}
