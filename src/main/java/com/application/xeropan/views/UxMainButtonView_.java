/*
 * A concrete UxMainButtonView that inflates view_ux_main_button into itself, binds the child
 * fields by id and then runs init. Its constructors register the view on its own
 * OnViewChangedNotifier; onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged. The build methods create a ready view from code. enableButton and
 * getButtonTitleLineCount are routed through UiThreadExecutor so that their bodies run on the main
 * thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;

public final class UxMainButtonView_ extends UxMainButtonView implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Keeps onFinishInflate from inflating and binding a second time if it is called again.
     */
    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public UxMainButtonView_(Context context) {
        super(context);
        init_();
    }

    public UxMainButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UxMainButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UxMainButtonView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Swaps this instance's notifier in as the current static one, so that
     * registerOnViewChangedListener attaches this view to it. It then restores the previous
     * notifier so other views keep theirs.
     */
    private void init_() {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ux_main_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Calls onFinishInflate by hand because a view built in code is not inflated from XML, so
     * nothing else would trigger inflation and binding.
     */
    public static UxMainButtonView build(Context context) {
        UxMainButtonView_ instance = new UxMainButtonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static UxMainButtonView build(Context context, AttributeSet attrs) {
        UxMainButtonView_ instance = new UxMainButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UxMainButtonView build(Context context, AttributeSet attrs, int defStyleAttr) {
        UxMainButtonView_ instance = new UxMainButtonView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static UxMainButtonView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UxMainButtonView_ instance = new UxMainButtonView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Children are looked up inside this view first and init runs last, because init dereferences
     * these fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        uxButtonRoot = hasViews.internalFindViewById(R.id.uxButtonRoot);
        buttonTitle = hasViews.internalFindViewById(R.id.buttonTitle);
        iconContainer = hasViews.internalFindViewById(R.id.iconContainer);
        buttonIcon = hasViews.internalFindViewById(R.id.buttonIcon);
        uxButtonProgressBar = hasViews.internalFindViewById(R.id.uxButtonProgressBar);
        checkedIcon = hasViews.internalFindViewById(R.id.checkedIcon);
        init();
    }

    /**
     * Posts the parent's body with an empty id and no delay, so it runs on the main thread,
     * possibly after this call returns.
     */
    @Override
    public void enableButton() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxMainButtonView_.super.enableButton();
            }
        }, 0L);
    }

    @Override
    public void getButtonTitleLineCount(final UxMainButtonView.UxMainButtonTitleLineCounterManager counterCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxMainButtonView_.super.getButtonTitleLineCount(counterCallback);
            }
        }, 0L);
    }

    /**
     * Lets the notifier find children through findViewById on this view.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return(T) findViewById(id);
    }

}
