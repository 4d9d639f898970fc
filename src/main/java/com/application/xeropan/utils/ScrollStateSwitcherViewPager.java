/*
 * A ViewPager whose paging by finger can be switched off, and which posts an ActionUpEvent on
 * ServiceBus whenever a touch ends. Paging starts disabled and stays so until setSwipeAble(true).
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.core.ActionUpEvent;
import com.application.xeropan.core.ServiceBus;

public class ScrollStateSwitcherViewPager extends ViewPager {

    /**
     * When false, both touch methods return false, so the pager neither steals gestures from its
     * children nor scrolls.
     */
    boolean swipeAble = false;

    public ScrollStateSwitcherViewPager(Context context) {
        super(context);
    }

    public ScrollStateSwitcherViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The ACTION_UP post comes before the swipeAble check, so listeners hear about lifted fingers
     * even while paging is disabled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            ServiceBus.triggerEvent(new ActionUpEvent());
        }

        if (swipeAble)
            return super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            ServiceBus.triggerEvent(new ActionUpEvent());
        }

        if (swipeAble)
            return super.onTouchEvent(ev);
        return false;
    }

    public boolean isSwipeAble() {
        return swipeAble;
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
        Log.d("SWIPEABLE", swipeAble ? "AZ" : "NEMAZ");
    }
}
