/*
 * Maps a level name to its numeric level, returning 0 for null or unknown names.
 */
package com.application.xeropan.utils;

public class ChosenLevelWrapper {

    private static final int NO_LEVEL = 0;

    private static final String BEGINNER_LEVEL_KEY = "BEGINNER";
    private static final int BEGINNER_LEVEL = 1;

    private static final String ADVANCED_LEVEL_KEY = "ADVANCED";
    private static final int ADVANCED_LEVEL = 3;

    private static final String PROFESSIONAL_LEVEL_KEY = "PROFESSIONAL";
    private static final int PROFESSIONAL_LEVEL = 7;


    private ChosenLevelWrapper() {
    }

    public static int parseLevelFromStringToInt(String levelString) {
        if (levelString != null) {
            // Matching is exact and case-sensitive, so "beginner" yields NO_LEVEL.
            switch (levelString) {
                case BEGINNER_LEVEL_KEY:
                    return BEGINNER_LEVEL;
                case ADVANCED_LEVEL_KEY:
                    return ADVANCED_LEVEL;
                case PROFESSIONAL_LEVEL_KEY:
                    return PROFESSIONAL_LEVEL;
            }
        }
        return NO_LEVEL;
    }
}
