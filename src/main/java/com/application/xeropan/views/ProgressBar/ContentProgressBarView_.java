/*
 * Builds `ContentProgressBarView` instances. Each constructor registers the instance with its own
 * `OnViewChangedNotifier`, and `onFinishInflate` inflates `view_content_progress_bar` into it once
 * and fires that notifier. `onViewChanged` then binds root and both guidelines by id and calls
 * `buildSteps`, so the `@ViewById` fields are usable only after inflation. The static build
 * methods construct the view and call `onFinishInflate` directly, for code that creates it without
 * a layout file.
 */
package com.application.xeropan.views.ProgressBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentProgressBarView_ extends ContentProgressBarView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second `onFinishInflate`, for example one from the framework after build, from
     * inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContentProgressBarView_(Context context) {
        super(context);
        init_();
    }

    public static ContentProgressBarView build(Context context) {
        ContentProgressBarView_ instance = new ContentProgressBarView_(context);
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
            inflate(getContext(), R.layout.view_content_progress_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static ContentProgressBarView build(Context context, AttributeSet attrs) {
        ContentProgressBarView_ instance = new ContentProgressBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ContentProgressBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ContentProgressBarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ContentProgressBarView_ instance = new ContentProgressBarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ContentProgressBarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Root must be bound here before `buildSteps` runs, because the other methods add every
        // bar and indicator to it.
        root = (ConstraintLayout) hasViews.internalFindViewById(R.id.root);
        startGuideline = (Guideline) hasViews.internalFindViewById(R.id.startGuideline);
        endGuideline = (Guideline) hasViews.internalFindViewById(R.id.endGuideline);
        buildSteps();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
