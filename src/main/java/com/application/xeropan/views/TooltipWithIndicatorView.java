/*
 * Uses the same layout as the simple tooltip, adds its indicator and mask, and shows both once the
 * views are bound. It closes with the base class's upward animation.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.modules.tooltip.TooltipListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A simple tooltip with an indicator that points at the item it explains.
 */
@EViewGroup(R.layout.view_tooltip_simple)
public class TooltipWithIndicatorView extends TooltipBaseView {

    /**
     * Looked up by id in view_tooltip_simple, so that layout must hold both views or init fails on
     * a null field.
     */
    @ViewById
    View tooltipIndicator;
    @ViewById
    View tooltipIndicatorMask;

    public TooltipWithIndicatorView(Context context) {
        super(context);
    }

    public TooltipWithIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TooltipWithIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TooltipWithIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The indicator points at the item the tooltip explains.
     */
    @AfterViews
    void init() {
        // A clickable root consumes taps, so they stay on the tooltip and do not reach the views
        // under it.
        mainRoot.setClickable(true);
        tooltipIndicator.setVisibility(VISIBLE);
        // The mask is shown together with the indicator.
        tooltipIndicatorMask.setVisibility(VISIBLE);
    }

    /**
     * Closes the same way as the simple tooltip, with the upward animation.
     */
    @Override
    public void hideTooltip(ViewGroup target, TooltipListener callback) {
        hideWithUpAnim(target, callback);
    }
}
