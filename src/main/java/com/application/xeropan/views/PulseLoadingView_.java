/*
 * Subclass that inflates activity_loading into the view, binds its child views and routes each
 * UI-thread method through UiThreadExecutor. A build factory constructs an instance and calls
 * onFinishInflate, which inflates once, triggers onViewChanged and so runs the superclass init.
 * The overlay is therefore attached to the Activity window as soon as build returns. The overrides
 * of hide, initLoading, startPulse and the hideAnim overloads wrap the superclass call in a
 * Runnable, so callers such as the loader's background timer have it run on the main thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PulseLoadingView_
    extends PulseLoadingView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PulseLoadingView_(Context context, int fadInAnimDuration, float alpha) {
        super(context, fadInAnimDuration, alpha);
        init_();
    }

    public PulseLoadingView_(Context context, boolean isOnlyHideLayer) {
        super(context, isOnlyHideLayer);
        init_();
    }

    public PulseLoadingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PulseLoadingView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PulseLoadingView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Registration goes to the static current notifier, so this instance's notifier is swapped
        // in just long enough to register this view, and the earlier one is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void hide(
        final DoneCallback doneCallback, final boolean callbackOnEnd) {
        // The superclass body runs when the executor dispatches it on the main thread, not
        // necessarily before this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PulseLoadingView_.super.hide(doneCallback, callbackOnEnd);
            }

        }, 0L);
    }

    @Override
    public void initLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PulseLoadingView_.super.initLoading();
            }

        }, 0L);
    }

    @Override
    public void startPulse() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PulseLoadingView_.super.startPulse();
            }

        }, 0L);
    }

    @Override
    void hideAnim() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PulseLoadingView_.super.hideAnim();
            }

        }, 0L);
    }

    @Override
    void hideAnim(final DoneCallback doneCallback, final boolean callbackOnEnd) {
        // Also reached from the loader's timer thread, which is how the fade-out gets moved onto
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PulseLoadingView_.super.hideAnim(doneCallback, callbackOnEnd);
            }

        }, 0L);
    }

    @Override
    void hideAnim(final DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PulseLoadingView_.super.hideAnim(doneCallback);
            }

        }, 0L);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as parent, so the layout's children become children of this
            // view.
            inflate(getContext(), R.layout.activity_loading, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static PulseLoadingView build(Context context, int fadInAnimDuration, float alpha) {
        PulseLoadingView_ instance = new PulseLoadingView_(context, fadInAnimDuration, alpha);
        // Calling onFinishInflate here is what binds the views and runs init for instances built
        // in code.
        instance.onFinishInflate();
        return instance;
    }

    public static PulseLoadingView build(Context context, boolean isOnlyHideLayer) {
        PulseLoadingView_ instance = new PulseLoadingView_(context, isOnlyHideLayer);
        instance.onFinishInflate();
        return instance;
    }

    public static PulseLoadingView build(Context context, AttributeSet attrs) {
        PulseLoadingView_ instance = new PulseLoadingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PulseLoadingView build(Context context, AttributeSet attrs, int defStyleAttr) {
        PulseLoadingView_ instance = new PulseLoadingView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PulseLoadingView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PulseLoadingView_ instance = new PulseLoadingView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each child by its resource id; an id absent from the layout leaves the field
        // null.
        progressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressView));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        backgroundView = hasViews.internalFindViewById(R.id.backgroundView);
        // init must come after all three fields are assigned, since initLoading uses root and
        // progressView.
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched type fails with ClassCastException at the caller's
        // assignment.
        return ((T) findViewById(id));
    }

}
