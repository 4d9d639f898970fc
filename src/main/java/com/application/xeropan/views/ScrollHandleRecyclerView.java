/*
 * RecyclerView whose scrolling can be switched off with setScrollingEnabled. While scrolling is
 * off, the view reports a vertical scroll range of 0 and never intercepts touches meant for its
 * children. It also consumes its own touch events without passing them to RecyclerView.
 * comuteScroll still reads the real ranges.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollHandleRecyclerView extends RecyclerView {

    public ScrollHandleRecyclerView(Context context) {
        super(context);
    }

    @Override
    public int computeVerticalScrollRange() {
        if (isScrollingEnabled()) {
            return super.computeVerticalScrollRange();
        } else {
            return 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (isScrollingEnabled()) {
            return super.onInterceptTouchEvent(e);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isScrollingEnabled()) {
            // The event is marked as ACTION_UP and consumed, so RecyclerView's own touch handling
            // never sees it.
            e.setAction(MotionEvent.ACTION_UP);
            return true;
        } else {
            return super.onTouchEvent(e);
        }
    }

    public ScrollHandleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollHandleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Defaults to true, so the view scrolls normally until it is switched off.
     */
    private boolean scrollingEnabled = true;

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, velocityY);
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public enum ScrollDirection {
        HORIZONTAL, VERTICAL;
    }

    /**
     * Calls the super implementations and skips the override above, so it returns the real
     * vertical range even while scrolling is off; a null direction falls through to 0.
     */
    public int comuteScroll(ScrollDirection direction) {
        if (direction == ScrollDirection.HORIZONTAL) {
            return super.computeHorizontalScrollRange();
        } else if (direction == ScrollDirection.VERTICAL) {
            return super.computeVerticalScrollRange();
        } else {
            return 0;
        }

    }

}
