/*
 * Builds the tooltip with an indicator, inflating view_tooltip_simple into itself on the first
 * onFinishInflate. Each constructor registers the view with its own notifier; inflating fires that
 * notifier, and onViewChanged assigns the tooltip children plus the indicator and its mask before
 * calling init. The build factories trigger onFinishInflate straight after construction, since
 * code-created views receive no such call from an inflater. setTooltipText is redirected to the UI
 * thread.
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

public final class TooltipWithIndicatorView_
    extends TooltipWithIndicatorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against adding the layout twice when onFinishInflate is called by both build and the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TooltipWithIndicatorView_(Context context) {
        super(context);
        init_();
    }

    public static TooltipWithIndicatorView build(Context context) {
        TooltipWithIndicatorView_ instance = new TooltipWithIndicatorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // swapped in and the previous one restored right afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tooltip_simple, this);
            // Notifying after inflation ensures the lookups find the children just added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mainRoot = hasViews.internalFindViewById(R.id.mainRoot);
        root = hasViews.internalFindViewById(R.id.root);
        tooltipText = hasViews.internalFindViewById(R.id.tooltipText);
        buttonTitle = hasViews.internalFindViewById(R.id.buttonTitle);
        secondaryButtonTitle = hasViews.internalFindViewById(R.id.secondaryButtonTitle);
        buttonContainer = hasViews.internalFindViewById(R.id.buttonContainer);
        secondaryButtonContainer = hasViews.internalFindViewById(R.id.secondaryButtonContainer);
        // The indicator and its mask are not fields of TooltipBaseView; they are looked up by id
        // the same way, and are null if the layout lacks them.
        tooltipIndicator = hasViews.internalFindViewById(R.id.tooltipIndicator);
        tooltipIndicatorMask = hasViews.internalFindViewById(R.id.tooltipIndicatorMask);
        // init runs after all nine fields are assigned, including the indicator pair.
        init();
    }

    public static TooltipWithIndicatorView build(Context context, AttributeSet attrs) {
        TooltipWithIndicatorView_ instance = new TooltipWithIndicatorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TooltipWithIndicatorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TooltipWithIndicatorView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TooltipWithIndicatorView_ instance = new TooltipWithIndicatorView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TooltipWithIndicatorView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TooltipWithIndicatorView_ instance = new TooltipWithIndicatorView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public TooltipWithIndicatorView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TooltipWithIndicatorView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast: the caller's expected type is not verified, so a mismatch throws
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void setTooltipText(final String message) {
        // Hands the base setter to the UI thread with no delay; the call returns before the text
        // is applied.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TooltipWithIndicatorView_.super.setTooltipText(message);
            }
        }
        , 0);
    }

}
