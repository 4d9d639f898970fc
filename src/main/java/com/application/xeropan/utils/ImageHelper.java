package com.application.xeropan.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Drawable helpers.
 */
public class ImageHelper {

    private ImageHelper() {
    }

    /**
     * The drawable tinted with the colour (a copy, so other users of the drawable keep theirs).
     */
    public static Drawable applyColorFilter(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return tinted;
    }
}
