package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Scroll view whose scrolling can be switched off through setScrollingEnabled.
 */
public class ToggleableScrollView extends ObservableScrollView {
    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean mScrollable = true;

    public ToggleableScrollView(Context context) {
        super(context);
    }

    public ToggleableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked it never intercepts, so the child views get every touch.
        if (!mScrollable) return false;
        else return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // A locked ACTION_DOWN returns false, so this view receives no more events of that
            // gesture. A gesture begun before locking keeps scrolling.
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                if (mScrollable) return super.onTouchEvent(ev);
                return mScrollable; // mScrollable is always false at this point
            default:
                return super.onTouchEvent(ev);
        }
    }
}
