/*
 * A ViewPager that moves itself forward one page each time a countdown ends, jumping from the last
 * page back to the first, and pauses while a finger is down. init swaps ViewPager's private
 * scroller, through reflection, for a ScrollerCustomDuration so the speed of the page change can
 * be set, then builds the countdown and a touch listener. Because onFinish starts the same timer
 * again, the pager keeps swiping after startAutoSwipe until stopAutoSwipe or clear is called.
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

public class AutoSwipeViewPager extends ViewPager {

    private static final int DEFAULT_AUTO_SWIPE_DURATION = 4000;
    private static final int COUNT_INTERVAL = 1000;
    private ScrollerCustomDuration scroller = null;
    private int autoSwipeDuration;
    private CountDownTimer countDownTimer;
    private OnTouchListener onTouchListener;

    public AutoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoSwipeViewPager(Context context) {
        super(context);
        init();
    }

    /**
     * Example with three pages on page 2: the next index 3 equals the count, so it wraps to 0 and
     * uses the larger factor 4 for the long jump back; otherwise it uses factor 2.
     */
    private void scrollToNextPage() {
        if (getAdapter() != null) {
            int currentItem = getCurrentItem() + 1;
            boolean loop = currentItem == getAdapter().getCount();
            if (scroller != null) {
                scroller.setScrollDurationFactor(loop ? 4 : 2);
            }
            setCurrentItem(loop ? 0 : currentItem);
        }
    }

    protected void init() {
        // Swap ViewPager's internal scroller to control the page change animation speed
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // sInterpolator is static, hence get(null). If any reflective step throws, the
            // exception is swallowed and scroller stays null, which scrollToNextPage checks for.
            this.scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, this.scroller);

        } catch (Exception e) {
        }

        autoSwipeDuration = DEFAULT_AUTO_SWIPE_DURATION;
        // The countdown uses the duration set when it is created, here and in
        // setAutoSwipeDuration. onTick does nothing; only onFinish matters.
        countDownTimer = createCountDownTimer();

        onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopAutoSwipe();
                        break;
                    case MotionEvent.ACTION_UP:
                        startAutoSwipe();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        startAutoSwipe();
                        break;
                }
                // Returning false lets the pager still handle the touch, so manual dragging keeps
                // working while the timer is paused.
                return false;
            }
        };
        setOnTouchListener(onTouchListener);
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

    public void clear() {
       stopAutoSwipe();
       setOnTouchListener(null);
       onTouchListener =  null;
    }

    /**
     * The new timer is created but not started; callers must call startAutoSwipe again to resume
     * swiping.
     */
    public void setAutoSwipeDuration(int autoSwipeDuration) {
        this.autoSwipeDuration = autoSwipeDuration;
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
                // Moving the page and then restarting the timer makes the countdown repeat.
                scrollToNextPage();
                startAutoSwipe();
            }
        };
    }
}
