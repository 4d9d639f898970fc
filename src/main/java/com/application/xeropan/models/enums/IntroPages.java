/*
 * Each page pairs a string resource with a drawable resource. getPage turns a 1-based page number
 * into the matching constant.
 */
package com.application.xeropan.models.enums;

import com.application.xeropan.R;

/**
 * The pages of the intro story; page numbers start at 1.
 */
public enum IntroPages {
    PAGE_1(R.string.intro_story_page_1, R.drawable.intro_story_page_1),
    PAGE_2(R.string.intro_story_page_2, R.drawable.intro_story_page_2),
    PAGE_3(R.string.intro_story_page_3, R.drawable.intro_story_page_3);

    private final int textRes;
    private final int imageRes;

    IntroPages(int textRes, int imageRes) {
        this.textRes = textRes;
        this.imageRes = imageRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * Returns null for numbers outside 1 to values().length.
     */
    public static IntroPages getPage(int number) {
        // For example, with three pages, 0 and 4 return null while 1 to 3 pass.
        if (number < 1 || number > values().length) {
            return null;
        }
        // Shifts to the zero-based ordinal, so page 1 gives values()[0], which is PAGE_1. values()
        // builds a new array on each call.
        return values()[number - 1];
    }
}
