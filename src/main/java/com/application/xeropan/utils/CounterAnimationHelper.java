/*
 * Runs an integer ValueAnimator between two values for the given time and writes each frame's
 * value into the text view.
 */
package com.application.xeropan.utils;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Counts a number up (or down) in a text view.
 */
public class CounterAnimationHelper {

    private CounterAnimationHelper() {
    }

    public static void animateCounterFromTo(TextView textView, long duration, int from, int to) {
        if (textView == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        // Each frame replaces the text, so an animation from 0 to 100 shows rising integers and
        // ends on 100.
        animator.addUpdateListener(animation -> textView.setText(String.valueOf(animation.getAnimatedValue())));
        animator.start();
    }
}
