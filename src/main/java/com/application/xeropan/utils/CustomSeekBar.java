/*
 * Range seek bar whose base class reads its settings through these getters. The overrides ignore
 * the XML attribute array and fix the range, start value, colours, thumb drawable and thumb size
 * in code.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

public class CustomSeekBar extends CrystalRangeSeekbar {

    /**
     * Both thumb width and thumb height return this value, so the thumb is square.
     */
    private final int mThumbsSize = 120;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The bar's range is 5 to 90, so no value outside it can be selected.
     */
    @Override
    protected float getMinValue(TypedArray a) {
        return 5f;
    }

    @Override
    protected float getMaxValue(TypedArray a) {
        return 90f;
    }

    @Override
    protected float getMinStartValue(TypedArray a) {
        // The left thumb starts at 20 on the 5–90 scale.
        return 20f;
    }

    @Override
    protected int getBarColor(TypedArray a) {
        return Color.parseColor("#A0E3F7");
    }

    @Override
    protected int getBarHighlightColor(TypedArray a) {
        return Color.parseColor("#53C9ED");
    }

    @Override
    protected int getLeftThumbColor(TypedArray a) {
        return Color.parseColor("#058EB7");
    }

    @Override
    protected int getLeftThumbColorPressed(TypedArray a) {
        return Color.parseColor("#046887");
    }

    /**
     * The pressed state returns the same drawable, so pressing the thumb does not change its
     * image.
     */
    @Override
    protected Drawable getLeftDrawable(TypedArray a) {
        return ContextCompat.getDrawable(getContext(), R.drawable.level_chooser_thumb);
    }

    @Override
    protected Drawable getLeftDrawablePressed(TypedArray a) {
        return ContextCompat.getDrawable(getContext(), R.drawable.level_chooser_thumb);
    }

    @Override
    public float getThumbWidth() {
        return mThumbsSize;
    }

    @Override
    public float getThumbHeight() {
        return mThumbsSize;
    }
}
