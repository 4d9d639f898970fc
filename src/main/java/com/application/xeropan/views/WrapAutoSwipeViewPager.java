/*
 * Provides a ViewPager that moves to the next page on a repeating timer and sizes its height to
 * its tallest child. init swaps ViewPager's private scroller for a ScrollerCustomDuration through
 * reflection, so scrollToNextPage can slow each transition. init also builds a CountDownTimer
 * whose onFinish advances the page and restarts the same timer, and a touch listener that pauses
 * the countdown while a finger is down. Nothing moves until startAutoSwipe is called. After
 * disableAutoSwipe, start, stop and setAutoSwipeDuration do nothing, because only init creates a
 * new timer.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class WrapAutoSwipeViewPager extends ViewPager {

    /**
     * Stays null if the reflective swap in init throws.
     */
    private ScrollerCustomDuration scroller           = null;

    /**
     * Tick interval in milliseconds; onTick is empty, so only the total duration matters.
     */
    private static final int       COUNT_INTERVAL          = 1000;

    private CountDownTimer         countDownTimer           = null;
    private OnTouchListener        onTouchListener         = null;

    private static final int       DEFAULT_AUTO_SWIPE_DURATION = 4000;
    /**
     * Milliseconds before each advance; it is read only when a timer is created.
     */
    private int                    autoSwipeDuration       = 0;

    /**
     * Lower bound for the measured height. No method here changes it, so the bound is 0.
     */
    private int                    minHeight                 = 0;

    public WrapAutoSwipeViewPager(Context context) {
        super(context);
        init();
    }

    public WrapAutoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * With 3 pages at index 1, nextItem is 2 and the page slides at factor 2. At index 2, nextItem
     * 3 equals the count, so it wraps to 0 at factor 4 for the longer trip back. With no adapter
     * nothing moves, but onFinish still restarts the timer.
     */
    private void scrollToNextPage() {
        if (this.getAdapter() != null) {
            int nextItem = this.getCurrentItem() + 1;
            boolean isEnd = nextItem == this.getAdapter().getCount();
            // The factor is set before setCurrentItem so that this smooth scroll uses it.
            scroller.setScrollDurationFactor(isEnd ? 4 : 2);
            this.setCurrentItem(isEnd ? 0 : nextItem);
        }
    }

    public void disableAutoSwipe() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;

        onTouchListener = null;
    }

    protected void init() {
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // sInterpolator is static, hence get(null); reusing it keeps ViewPager's animation
            // curve while the duration becomes scalable.
            this.scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, this.scroller);
        } catch (Exception e) {

        }

        autoSwipeDuration = DEFAULT_AUTO_SWIPE_DURATION;

        // The timer reads autoSwipeDuration when it is created, here and in setAutoSwipeDuration.
        countDownTimer = createCountDownTimer();

        onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // ACTION_DOWN cancels the pending countdown so the page cannot change
                        // under the finger. ACTION_UP and ACTION_CANCEL start a fresh full
                        // countdown.
                        stopAutoSwipe();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startAutoSwipe();
                        break;
                }
                // Returning false lets ViewPager still handle the event for dragging.
                return false;
            }
        };

        setOnTouchListener(onTouchListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = minHeight;

        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height lets each child report its natural height. For example,
            // children of 120 and 200 pixels with minHeight 0 give an exact height of 200.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > max) {
                max = h;
            }
        }

        // The incoming height spec is discarded entirely.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void startAutoSwipe() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public void stopAutoSwipe() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The replacement timer is not started, so a running loop stops until startAutoSwipe is
     * called.
     */
    public void setAutoSwipeDuration(int duration) {
        this.autoSwipeDuration = duration;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = createCountDownTimer();
        }
    }

    private CountDownTimer createCountDownTimer() {
        return new CountDownTimer(autoSwipeDuration, COUNT_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Advancing and then restarting makes the timer fire every autoSwipeDuration
                // milliseconds until it is cancelled.
                WrapAutoSwipeViewPager.this.scrollToNextPage();
                startAutoSwipe();
            }
        };
    }

    public void clear() {
        // Only detaches touch handling; a running timer keeps advancing pages.
        setOnTouchListener(null);
        onTouchListener = null;
    }
}
