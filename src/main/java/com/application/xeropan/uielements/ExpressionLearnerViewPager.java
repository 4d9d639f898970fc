package com.application.xeropan.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The expression learner's pager; swiping between its pages can be switched off (pages can still
 * be changed from code).
 */
public class ExpressionLearnerViewPager extends ViewPager {

    private boolean swipeable = true;

    public ExpressionLearnerViewPager(Context context) {
        super(context);
    }

    public ExpressionLearnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }
}
