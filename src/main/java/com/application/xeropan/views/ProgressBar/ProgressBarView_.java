/*
 * Subclass of ProgressBarView that inflates R.layout.view_progress_bar into itself, binds the root
 * field and moves updateStatus and makeAnimation onto the main thread. Each constructor registers
 * the instance as a listener on its own notifier. The first onFinishInflate inflates the layout
 * and fires that notifier, which calls onViewChanged to look up root. The static build methods
 * construct the view and call onFinishInflate at once, so views made in code have their children
 * before they are returned.
 */
package com.application.xeropan.views.ProgressBar;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressBarView_
        extends ProgressBarView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since onFinishInflate can be reached both from build and
     * from the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProgressBarView_(Context context) {
        super(context);
        init_();
    }

    public static ProgressBarView build(Context context) {
        ProgressBarView_ instance = new ProgressBarView_(context);
        // Views created in code get no onFinishInflate from a layout inflater, so it is called
        // here to inflate the children and bind root.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier swaps the static current notifier and returns the old one, so the
        // registration below lands on this instance's notifier and the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_progress_bar, this);
            // Runs onViewChanged, which has to come after inflate so that R.id.root exists in the
            // hierarchy.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void updateStatus() {
        // The superclass call is wrapped in a task that UiThreadExecutor runs on the main thread
        // with no delay, so the view is only touched there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgressBarView_.super.updateStatus();
            }

        }, 0);
    }

    public void updateStatus(final boolean forLoading, final ProgressBarLoadedCallBack progressBarLoadedCallBack) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgressBarView_.super.updateStatus(forLoading, progressBarLoadedCallBack);
            }

        }, 0);
    }

    public static ProgressBarView build(Context context, AttributeSet attrs) {
        ProgressBarView_ instance = new ProgressBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ProgressBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProgressBarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProgressBarView_ instance = new ProgressBarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProgressBarView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProgressBarView_ instance = new ProgressBarView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ProgressBarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProgressBarView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's type parameter decides T, so a wrong type shows up as a
        // ClassCastException at the call site.
        return ((T) findViewById(id));
    }

    public void makeAnimation(final int toPosition, final List<Animator> animations) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgressBarView_.super.makeAnimation(toPosition, animations);
            }

        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout has no R.id.root, and the cast throws if that view is not a
        // RelativeLayout.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
    }

}
