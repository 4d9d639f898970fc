/*
 * Provides a ViewPager whose height follows child 0 and whose page-change animation speed can be
 * scaled. The constructors replace ViewPager's private scroller with a ScrollerCustomDuration
 * through reflection, reusing ViewPager's interpolator. onMeasure measures normally, re-measures
 * child 0 with the pager's own specs, and lets measureHeight pick the final height.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.views.ScrollerCustomDuration;

import java.lang.reflect.Field;

/**
 * Wraps its height to the measured height of the first child page
 */
public class WrapContentHeightViewPager extends ViewPager {

    private ScrollerCustomDuration mScroller = null;

    public WrapContentHeightViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * EXACTLY returns the spec size. Otherwise the view's measured height is used, capped by the
     * spec size under AT_MOST; for example, AT_MOST 500 with a child of 650 gives 500. With no
     * view the result is 0.
     */
    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        else {
            if (view != null) {
                result = view.getMeasuredHeight();
            }

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private void postInitViewPager() {
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            this.mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, this.mScroller);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This is index 0 of the attached children.
        View child = getChildAt(0);

        if (child != null) {
            // The child gets the pager's height spec, so under AT_MOST its height is already
            // bounded by it.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        int height = measureHeight(heightMeasureSpec, child);

        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // Uses the scroller installed by postInitViewPager; a larger factor lengthens the
        // animation.
        mScroller.setScrollDurationFactor(scrollFactor);
    }
}
