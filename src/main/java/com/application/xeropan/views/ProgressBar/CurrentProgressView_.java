/*
 * Builds `CurrentProgressView` instances. Each constructor registers the instance with its own
 * `OnViewChangedNotifier`, and `onFinishInflate` inflates `view_current_progress` once and fires
 * that notifier. `onViewChanged` then binds root and calls `init`, which creates the progress bar,
 * so `setMax` and `next` work only after inflation. The static build methods construct the view
 * and call `onFinishInflate` directly, for code that creates it without a layout file.
 */
package com.application.xeropan.views.ProgressBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CurrentProgressView_ extends CurrentProgressView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second `onFinishInflate`, for example one from the framework after build, from
     * inflating again and replacing the bar.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CurrentProgressView_(Context context) {
        super(context);
        init_();
    }

    public static CurrentProgressView build(Context context) {
        CurrentProgressView_ instance = new CurrentProgressView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static notifier is swapped in only while registering, so this view listens on its
        // own notifier, and the previous one is restored for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_current_progress, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static CurrentProgressView build(Context context, AttributeSet attrs) {
        CurrentProgressView_ instance = new CurrentProgressView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public CurrentProgressView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CurrentProgressView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CurrentProgressView_ instance = new CurrentProgressView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public CurrentProgressView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
