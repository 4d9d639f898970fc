package com.application.xeropan.tests.presenter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user pull the correction popup sideways with a finger to look under it: the popup
 * follows the finger horizontally (at most to the screen edge) with the dragged background, and
 * slides back to where it was bound when the finger is lifted.
 */
public class TestCorrectionDragTouchListener implements View.OnTouchListener {

    private static final long RETURN_DURATION = 200L;

    private final float startX;
    private final float startY;
    private final int screenWidth;
    private final int backgroundRes;
    private final int draggedBackgroundRes;

    private float downRawX;
    private float downTranslationX;

    public TestCorrectionDragTouchListener(float startX, float startY, int screenWidth, int backgroundRes, int draggedBackgroundRes) {
        this.startX = startX;
        this.startY = startY;
        this.screenWidth = screenWidth;
        this.backgroundRes = backgroundRes;
        this.draggedBackgroundRes = draggedBackgroundRes;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downTranslationX = view.getTranslationX();
                // not consumed, so the long click that starts a drag still works
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float translation = Math.max(-screenWidth, Math.min(screenWidth, downTranslationX + dx));
                view.setBackgroundResource(draggedBackgroundRes);
                view.setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setBackgroundResource(backgroundRes);
                view.animate().translationX(0f).setDuration(RETURN_DURATION).start();
                return false;
            default:
                return false;
        }
    }

}
