/*
 * Moves one view vertically between translation 0 and a fixed offset. The move is animated over
 * 300 ms when UiUtils reports animations as enabled, and applied at once otherwise.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.view.View;

/**
 * Slides a view in (to its place) and out (to the given vertical offset).
 */
public class AnimateViewVisibilityInvoker {

    private static final long ANIM_DURATION = 300;

    private final View view;
    private final Context context;
    private final int hiddenOffset;

    public AnimateViewVisibilityInvoker(View view, Context context, int hiddenOffset) {
        this.view = view;
        this.context = context;
        this.hiddenOffset = hiddenOffset;
    }

    public void showView() {
        if (view == null) {
            return;
        }
        // The view is made visible before the slide starts, so the movement can be seen.
        view.setVisibility(View.VISIBLE);
        if (UiUtils.isAnimationEnabled(context)) {
            view.animate().translationY(0).setDuration(ANIM_DURATION).start();
        } else {
            view.setTranslationY(0);
        }
    }

    /**
     * Hiding only moves the view and leaves its visibility as it was, so it is still laid out and
     * can receive touches if the offset keeps it on screen.
     */
    public void hideView() {
        if (view == null) {
            return;
        }
        if (UiUtils.isAnimationEnabled(context)) {
            view.animate().translationY(hiddenOffset).setDuration(ANIM_DURATION).start();
        } else {
            view.setTranslationY(hiddenOffset);
        }
    }
}
