package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView with one sticky header: once the content is scrolled past the header's top, the
 * header stays at the top of the view while the rest scrolls on under it.
 */
public class XStickyScrollView extends ScrollView {

    private View headerView;
    private int headerTop;

    public XStickyScrollView(Context context) {
        super(context);
    }

    public XStickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XStickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * top is the header's top within the scrolled content.
     */
    public void initHeaderView(View headerView, int top) {
        this.headerView = headerView;
        this.headerTop = top;
        stickHeader(getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        stickHeader(t);
    }

    private void stickHeader(int scrollY) {
        if (headerView != null) {
            float shift = Math.max(0, scrollY - headerTop);
            headerView.setTranslationY(shift);
            // Raised over the content that scrolls under it; its place among its siblings stays.
            headerView.setTranslationZ(shift > 0 ? 1 : 0);
        }
    }
}
