/*
 * Scroll view that tells a listener when the user pulls down past the top, while leaving the
 * parent's over-scroll behaviour unchanged. The overridden overScroll hook checks position and
 * direction, reports the amount to the single registered listener, and then always delegates.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.OpenedNestedScrollView;

public class OverScrollNestedScrollView extends OpenedNestedScrollView {

    private OverScrollListener overScrollListener;

    public OverScrollNestedScrollView(final Context context) {
        super(context);
    }

    @Override
    protected boolean openedOverScrollByCompat(final int deltaX, final int deltaY, final int scrollX,
                                                  final int scrollY, final int scrollRangeX, final int scrollRangeY,
                                                  final int maxOverScrollX, final int maxOverScrollY,
                                                  final boolean isTouchEvent) {
        // Fires only at the very top (scrollY 0) and for upward movement (negative deltaY). For
        // example, deltaY -12 at scrollY 0 reports 12, while the same delta at scrollY 5 reports
        // nothing.
        if (overScrollListener != null && scrollY == 0 && deltaY < 0){
            overScrollListener.onOverScroll(Math.abs(deltaY));
        }

        return super.openedOverScrollByCompat(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public OverScrollNestedScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollNestedScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public interface OverScrollListener {

        /**
         * overDeltaY is the absolute value of the delta, so it is always positive.
         */
        void onOverScroll(int overDeltaY);
    }

    /**
     * Only one listener is kept; passing null stops the reports.
     */
    public void setOverScrollListener(final OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }
}
