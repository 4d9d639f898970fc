/*
 * ScrollView that tells one optional listener when scrolling reaches the exact bottom of its last
 * child.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollEnded(XScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Requires at least one child.
        View view = getChildAt(getChildCount() - 1);
        // Example: child bottom 2000, height 800 and scroll 1200 give 0, so the listener fires.
        // Overscroll or partial positions give nonzero values and do not fire.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));

        if (diff == 0) {
            if (scrollViewListener != null) {
                scrollViewListener.onScrollEnded(XScrollView.this, l, t, oldl, oldt);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context) {
        super(context);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        // Passing null stops the notifications.
        this.scrollViewListener = scrollViewListener;
    }
}
