/*
 * A tooltip on the daily-lesson layout whose only change to its base class is the animation used
 * to close it.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.modules.tooltip.TooltipListener;

import org.androidannotations.annotations.EViewGroup;

/**
 * The tooltip on the daily lesson card; it folds sideways when closed.
 */
@EViewGroup(R.layout.view_tooltip_daily_lesson)
public class TooltipDailyLessonView extends TooltipBaseView {

    public TooltipDailyLessonView(Context context) {
        super(context);
    }

    public TooltipDailyLessonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TooltipDailyLessonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TooltipDailyLessonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Hands the target and callback straight to the base class's horizontal hide. The callback
     * goes to that animation and is not called here.
     */
    @Override
    public void hideTooltip(ViewGroup target, TooltipListener callback) {
        hideWithHorizontalAnim(target, callback);
    }
}
