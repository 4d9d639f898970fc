/*
 * Builds the daily lesson tooltip from the view_tooltip_daily_lesson layout and fills the
 * inherited tooltip child fields. Each constructor registers this instance with its own
 * view-change notifier. onFinishInflate inflates the layout once and fires that notifier, and
 * onViewChanged then looks up every child by id. The static build methods call onFinishInflate
 * right after construction, because a view created in code gets no such call from a layout
 * inflater. setTooltipText is rerouted so the base setter runs on the UI thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TooltipDailyLessonView_
    extends TooltipDailyLessonView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being added twice when onFinishInflate runs both from build and from
     * the framework inflating this view from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TooltipDailyLessonView_(Context context) {
        super(context);
        init_();
    }

    public static TooltipDailyLessonView build(Context context) {
        TooltipDailyLessonView_ instance = new TooltipDailyLessonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register this view with it, then
        // restores the previous notifier so later registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tooltip_daily_lesson, this);
            // Fired after inflate, so the lookups in onViewChanged can find the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id the inflated layout lacks yields null, which the base class tolerates only for the
        // secondary button views.
        mainRoot = hasViews.internalFindViewById(R.id.mainRoot);
        root = hasViews.internalFindViewById(R.id.root);
        tooltipText = hasViews.internalFindViewById(R.id.tooltipText);
        buttonTitle = hasViews.internalFindViewById(R.id.buttonTitle);
        secondaryButtonTitle = hasViews.internalFindViewById(R.id.secondaryButtonTitle);
        buttonContainer = hasViews.internalFindViewById(R.id.buttonContainer);
        secondaryButtonContainer = hasViews.internalFindViewById(R.id.secondaryButtonContainer);
    }

    public static TooltipDailyLessonView build(Context context, AttributeSet attrs) {
        TooltipDailyLessonView_ instance = new TooltipDailyLessonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TooltipDailyLessonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TooltipDailyLessonView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TooltipDailyLessonView_ instance = new TooltipDailyLessonView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TooltipDailyLessonView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TooltipDailyLessonView_ instance = new TooltipDailyLessonView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public TooltipDailyLessonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TooltipDailyLessonView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to; a view of another type fails with
        // ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void setTooltipText(final String message) {
        // Posts the base setter to the UI thread with no delay, so the text may not be set yet
        // when this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TooltipDailyLessonView_.super.setTooltipText(message);
            }
        }
        , 0);
    }

}
