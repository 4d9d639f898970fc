/*
 * Inflates the progress-change layout into the view once, binds its five child fields, and makes
 * both progress animations run on the UI thread. Constructors register the view with its own
 * OnViewChangedNotifier; onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged. The build methods construct an instance and call onFinishInflate, so views
 * created in code are also filled. Unlike the friend row, no init step runs after the fields are
 * set.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressChangeView_
    extends ProgressChangeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProgressChangeView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructs and immediately inflates, since no XML inflater will call onFinishInflate for a
     * view made in code.
     */
    public static ProgressChangeView build(Context context) {
        ProgressChangeView_ instance = new ProgressChangeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Registers this view on its own notifier by making it current briefly, then restores the one
     * that was current before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            LinearLayout.inflate(getContext(), R.layout.view_progress_change, this);
            // onViewChanged runs during this call, so the child fields are set once
            // onFinishInflate returns.
            onViewChangedNotifier_.notifyViewChanged(this);
    }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned only here; calling bind before inflation would find them null.
        plusPoint = ((TextView) hasViews.internalFindViewById(R.id.plusPoint));
        levelPoints = ((AutofitTextView) hasViews.internalFindViewById(R.id.levelPoints));
        levelContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.levelContainer));
        level = ((AutofitTextView) hasViews.internalFindViewById(R.id.level));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
    }

    public static ProgressChangeView build(Context context, AttributeSet attrs) {
        ProgressChangeView_ instance = new ProgressChangeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ProgressChangeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProgressChangeView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProgressChangeView_ instance = new ProgressChangeView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProgressChangeView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProgressChangeView_ instance = new ProgressChangeView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ProgressChangeView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProgressChangeView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    void animateProgressBar(final int pp, final int cpp) {
        // Runs the superclass animation on the UI thread with no delay; the ints are final so the
        // Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressChangeView_.super.animateProgressBar(pp, cpp);
            }
        }, 0L);
    }

    @Override
    void animateSecondaryProgressBar(final int pp, final int cpp) {
        // Same UI-thread dispatch for the secondary animation; super is named explicitly so the
        // call does not loop back into this override.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressChangeView_.super.animateSecondaryProgressBar(pp, cpp);
            }
        }, 0L);
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a layout view of another type fails
     * there with a ClassCastException.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
