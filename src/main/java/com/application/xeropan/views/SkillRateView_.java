/*
 * Inflates the skill-rate layout into this view, binds its value text, logo and progress bar to
 * the inherited fields, and then runs init(). Each constructor registers the instance with its own
 * notifier. onFinishInflate then inflates the layout and fires that notifier, which calls back
 * onViewChanged to look up the children. Each static build method constructs the view and calls
 * onFinishInflate itself, so a view made in code reaches the same state as one inflated from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkillRateView_ extends SkillRateView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflate step: build calls onFinishInflate explicitly and the framework may call
     * it again, but the layout must be added only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SkillRateView_(Context context) {
        super(context);
        init_();
    }

    public static SkillRateView build(Context context) {
        SkillRateView_ instance = new SkillRateView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register this view as
        // its listener, then restores whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this view, so
            // findViewById can reach them afterwards.
            LinearLayout.inflate(getContext(), R.layout.view_skill_rate, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        value = (TextView) hasViews.internalFindViewById(R.id.value);
        logo = (ImageView) hasViews.internalFindViewById(R.id.logo);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        // Runs only after all three fields are assigned, so init() can use them.
        init();
    }

    public static SkillRateView build(Context context, AttributeSet attrs) {
        SkillRateView_ instance = new SkillRateView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SkillRateView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SkillRateView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SkillRateView_ instance = new SkillRateView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SkillRateView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SkillRateView_ instance = new SkillRateView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public SkillRateView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SkillRateView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
