package com.application.xeropan.tests;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.application.xeropan.views.ScrollerCustomDuration;

import java.lang.reflect.Field;

/**
 * The pager of a lesson's pages: paging can be switched off (it starts off), every finger lift is
 * published as an ActionUpEvent, and the page change can be slowed down by a factor.
 */
public class TestViewPager extends ScrollStateSwitcherViewPager {

    private ScrollerCustomDuration scroller = null;

    public TestViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public TestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    private void postInitViewPager() {
        try {
            Class<?> viewpager = ViewPager.class;
            Field scrollerField = viewpager.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            this.scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scrollerField.set(this, this.scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(scrollFactor);
        }
    }

    /**
     * Drops the page listeners and the pages once the lesson's adapter is gone.
     */
    public void clear() {
        clearOnPageChangeListeners();
        removeAllViews();
    }
}
