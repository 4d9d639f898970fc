/*
 * Gives GooglePlayLogoView its content from the view_google_play_logo layout. Each constructor
 * runs init_. Each static build method constructs an instance and calls onFinishInflate itself,
 * which inflates the layout into the view. When the view comes from XML instead, the framework
 * makes that call. No view fields are bound here, and nothing in this class registers a listener,
 * so the notify step after inflation reaches no listener of its own.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GooglePlayLogoView_ extends GooglePlayLogoView
    implements HasViews
{

    /**
     * Keeps inflation to one time per instance, even when onFinishInflate is called by build and
     * then again by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GooglePlayLogoView_(Context context) {
        super(context);
        init_();
    }

    public static GooglePlayLogoView build(Context context) {
        GooglePlayLogoView_ instance = new GooglePlayLogoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Puts this view's notifier in place and at once restores the previous one, so the shared
        // notifier ends up unchanged; nothing is registered in between.
        OnViewChangedNotifier.replaceNotifier(OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_));
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.view_google_play_logo, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeats where inflation is
        // skipped.
        super.onFinishInflate();
    }

    public static GooglePlayLogoView build(Context context, AttributeSet attrs) {
        GooglePlayLogoView_ instance = new GooglePlayLogoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public GooglePlayLogoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static GooglePlayLogoView build(Context context, AttributeSet attrs, int defStyleAttr) {
        GooglePlayLogoView_ instance = new GooglePlayLogoView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public GooglePlayLogoView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static GooglePlayLogoView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GooglePlayLogoView_ instance = new GooglePlayLogoView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public GooglePlayLogoView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
