package com.application.xeropan.presentation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

/**
 * Counts the number shown in a text view up from 0 to the target value, formatting each step
 * with the given string resource.
 */
public class CounterAnimator extends Animation {

    private static final long DURATION = 500L;

    private final TextView textView;
    private final int targetValue;
    private final int formatRes;

    public CounterAnimator(TextView textView, int targetValue, int formatRes) {
        this.textView = textView;
        this.targetValue = targetValue;
        this.formatRes = formatRes;
        setDuration(DURATION);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int value = Math.round(targetValue * interpolatedTime);
        textView.setText(textView.getContext().getString(formatRes, value));
    }
}
