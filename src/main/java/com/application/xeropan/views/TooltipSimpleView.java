package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.modules.tooltip.TooltipListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

/**
 * A tooltip with a text and an OK button; it folds up when closed.
 */
@EViewGroup(R.layout.view_tooltip_simple)
public class TooltipSimpleView extends TooltipBaseView {

    public TooltipSimpleView(Context context) {
        super(context);
    }

    public TooltipSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TooltipSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TooltipSimpleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Taps on the tooltip stay on it and do not reach the views under it.
     */
    @AfterViews
    void init() {
        mainRoot.setClickable(true);
    }

    @Override
    public void hideTooltip(ViewGroup target, TooltipListener callback) {
        hideWithUpAnim(target, callback);
    }
}
