package com.application.xeropan.utils;

/**
 * Colours of the level shown after a level-up.
 */
public class LevelUpHelper {

    private LevelUpHelper() {
    }

    /**
     * The colour resource of the level: its island's colour.
     */
    public static int getUpColor(int level) {
        return IslandRes.findById(level).getPrimaryColorRes();
    }
}
