/*
 * Subclass of DktRedirectView that inflates the view_dkt_redirect layout into itself, binds the
 * dktLogo image, and then calls the parent's init(). Each constructor registers this instance with
 * its own OnViewChangedNotifier. onFinishInflate inflates the layout once, and the notifier then
 * calls onViewChanged, so dktLogo is set before init() runs. The static build overloads construct
 * an instance and call onFinishInflate themselves, so a view created in Java code is fully bound
 * when it is returned.
 */
package com.application.xeropan.dkt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DktRedirectView_ extends DktRedirectView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and bound only once, even when build() and
     * the framework both call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DktRedirectView_(Context context) {
        super(context);
        init_();
    }

    public static DktRedirectView build(Context context) {
        DktRedirectView_ instance = new DktRedirectView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration call, then restores the
        // previous one so other views being set up at the same time are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.view_dkt_redirect, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: if the caller asks for the wrong view type, the
        // ClassCastException surfaces at the caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // dktLogo stays null until this runs, which is why init() is called only after the lookup.
        dktLogo = (ImageView) hasViews.internalFindViewById(R.id.dktLogo);

        init();
    }

    public static DktRedirectView build(Context context, AttributeSet attrs) {
        DktRedirectView_ instance = new DktRedirectView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public DktRedirectView_(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DktRedirectView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DktRedirectView_ instance = new DktRedirectView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public DktRedirectView_(Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static DktRedirectView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DktRedirectView_ instance = new DktRedirectView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public DktRedirectView_(Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

}
