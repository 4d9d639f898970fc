/*
 * A LessonCardView subclass that only swaps in its own layout through @EViewGroup; it adds no
 * fields or behaviour, and its four constructors just forward to the matching LessonCardView ones.
 * As with other AndroidAnnotations views, the layout is inflated when built through its generated
 * factory.
 */
package com.application.xeropan.views.wordcard;

import android.content.Context;
import android.util.AttributeSet;

import com.application.xeropan.R;
import com.application.xeropan.views.LessonCardView;

import org.androidannotations.annotations.EViewGroup;

/**
 * The placeholder card shown at the end of the daily lesson list while the next page loads.
 */
@EViewGroup(R.layout.view_daily_lesson_loading_card)
public class DailyLessonLoadingCardView extends LessonCardView {

    public DailyLessonLoadingCardView(Context context) {
        super(context);
    }

    public DailyLessonLoadingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyLessonLoadingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DailyLessonLoadingCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
