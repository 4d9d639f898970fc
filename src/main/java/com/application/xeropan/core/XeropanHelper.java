package com.application.xeropan.core;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Small view helpers shared by the test pages.
 */
public class XeropanHelper {

    private XeropanHelper() {
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
