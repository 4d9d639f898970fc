/*
 * Subclass of BarChartView that inflates its layout into itself and then fills the barChart and
 * barChartTitle fields. The constructors register the view as a listener on its own notifier.
 * onFinishInflate inflates view_profile_bar_chart once and fires that notifier, which calls
 * onViewChanged to look up the two views. The static build methods construct the view and call
 * onFinishInflate directly, for views created in code.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.BarChart;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BarChartView_ extends BarChartView implements HasViews, OnViewChangedListener {
    /**
     * Prevents inflating the layout a second time if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BarChartView_(Context context) {
        super(context);
        init_();
    }

    public BarChartView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BarChartView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BarChartView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this view's notifier is swapped
        // in for the call and the previous one is put back, leaving other views' notifiers
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.view_profile_bar_chart, this);
            // Notifying after inflate ensures the child views exist when onViewChanged looks them
            // up.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call runs on every invocation, even when the inflate step is skipped.
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings({"unchecked", "cast"})
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        barChart = (BarChart) hasViews.internalFindViewById(R.id.barChart);
        barChartTitle = (TextView) hasViews.internalFindViewById(R.id.barChartTitle);
    }

    public static BarChartView build(Context context, AttributeSet attrs) {
        BarChartView_ instance = new BarChartView_(context, attrs);
        // A view made in code is not inflated from XML, so layout inflation and field binding are
        // triggered by hand here.
        instance.onFinishInflate();
        return instance;
    }

    public static BarChartView build(Context context) {
        BarChartView_ instance = new BarChartView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static BarChartView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BarChartView_ instance = new BarChartView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BarChartView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BarChartView_ instance = new BarChartView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }
}
