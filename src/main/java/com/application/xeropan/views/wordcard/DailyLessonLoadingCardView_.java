/*
 * Subclass of DailyLessonLoadingCardView that inflates R.layout.view_daily_lesson_loading_card
 * into itself the first time onFinishInflate runs. Unlike the other view subclasses here, it
 * implements only HasViews and registers no listener in init_, so firing the notifier after
 * inflation binds no fields from this class. Its four constructors mirror the View constructors,
 * up to the one taking defStyleRes. Each build factory pairs with one of them and calls
 * onFinishInflate so that cards built in code are inflated.
 */
package com.application.xeropan.views.wordcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyLessonLoadingCardView_
        extends DailyLessonLoadingCardView
        implements HasViews {

    /**
     * Set before inflating so that repeated onFinishInflate calls add the layout only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DailyLessonLoadingCardView_(Context context) {
        super(context);
        init_();
    }

    public static DailyLessonLoadingCardView build(Context context) {
        DailyLessonLoadingCardView_ instance = new DailyLessonLoadingCardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped in and straight back out with nothing registered in between,
        // leaving the previous current notifier in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_daily_lesson_loading_card, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static DailyLessonLoadingCardView build(Context context, AttributeSet attrs) {
        DailyLessonLoadingCardView_ instance = new DailyLessonLoadingCardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public DailyLessonLoadingCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DailyLessonLoadingCardView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DailyLessonLoadingCardView_ instance = new DailyLessonLoadingCardView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Pairs with the four-argument constructor, which passes defStyleRes on to the superclass.
     */
    public static DailyLessonLoadingCardView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DailyLessonLoadingCardView_ instance = new DailyLessonLoadingCardView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public DailyLessonLoadingCardView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DailyLessonLoadingCardView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Unchecked cast to the caller's type; findViewById returns null when the id is not in this
     * view's tree.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
