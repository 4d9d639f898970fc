/*
 * Wraps ProgressBarIndicatorView so that its layout is inflated into it and its root, numberText
 * and finish fields are bound. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate then inflates view_progress_bar_indicator once and fires
 * that notifier, which calls onViewChanged to look the views up. The static build methods
 * construct the view and call onFinishInflate at once, so views created in code have their fields
 * set before they are returned.
 */
package com.application.xeropan.views.ProgressBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressBarIndicatorView_
    extends ProgressBarIndicatorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds only this instance as listener, so notifyViewChanged in onFinishInflate reaches
     * onViewChanged here and nowhere else.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating the layout twice when onFinishInflate runs both from build and from
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    public ProgressBarIndicatorView_(Context context) {
        super(context);
        init_();
    }

    public ProgressBarIndicatorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProgressBarIndicatorView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProgressBarIndicatorView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Swaps this instance's notifier in as the static current one just long enough to
        // register, then restores the previous one so other views being constructed keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProgressBarIndicatorView build(Context context) {
        ProgressBarIndicatorView_ instance = new ProgressBarIndicatorView_(context);
        // Called by hand because a view built in code is not inflated from XML, so the framework
        // would not call onFinishInflate and the child fields would stay null.
        instance.onFinishInflate();
        return instance;
    }

    public static ProgressBarIndicatorView build(Context context, AttributeSet attrs) {
        ProgressBarIndicatorView_ instance = new ProgressBarIndicatorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProgressBarIndicatorView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProgressBarIndicatorView_ instance = new ProgressBarIndicatorView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProgressBarIndicatorView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProgressBarIndicatorView_ instance = new ProgressBarIndicatorView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view itself, so the layout's children become its children; the
            // notifier must fire after this so the lookups in onViewChanged find them.
            LinearLayout.inflate(getContext(), R.layout.view_progress_bar_indicator, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        numberText = ((TextView) hasViews.internalFindViewById(R.id.numberText));
        finish = ((ImageView) hasViews.internalFindViewById(R.id.finish));
    }

}
