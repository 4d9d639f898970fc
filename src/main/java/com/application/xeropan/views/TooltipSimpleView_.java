/*
 * Builds the simple tooltip from the view_tooltip_simple layout. Construction registers the view
 * with a private notifier. The first onFinishInflate adds the layout and triggers onViewChanged,
 * which binds the inherited child fields and then calls init. Each static build method performs
 * construction and that first onFinishInflate in one step, so callers get a fully populated view.
 * Text updates through setTooltipText are posted to the UI thread.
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

public final class TooltipSimpleView_
    extends TooltipSimpleView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so later calls, including the framework's for XML-inflated
     * views, skip inflating again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TooltipSimpleView_(Context context) {
        super(context);
        init_();
    }

    public static TooltipSimpleView build(Context context) {
        TooltipSimpleView_ instance = new TooltipSimpleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is global during registration, so the previous one is put back right after
        // this view is added to its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tooltip_simple, this);
            // Runs only after the children exist, so every lookup in onViewChanged can succeed.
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
        // init is called only after every field above is assigned, so it can read them.
        init();
    }

    public static TooltipSimpleView build(Context context, AttributeSet attrs) {
        TooltipSimpleView_ instance = new TooltipSimpleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TooltipSimpleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TooltipSimpleView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TooltipSimpleView_ instance = new TooltipSimpleView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TooltipSimpleView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TooltipSimpleView_ instance = new TooltipSimpleView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public TooltipSimpleView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TooltipSimpleView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The returned type is whatever the assignment expects; there is no runtime check here, so
        // a mismatch surfaces as ClassCastException where the result is stored.
        return ((T) findViewById(id));
    }

    @Override
    public void setTooltipText(final String message) {
        // Runs the base setter on the UI thread with a zero delay; callers on other threads return
        // before the text changes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TooltipSimpleView_.super.setTooltipText(message);
            }
        }
        , 0);
    }

}
