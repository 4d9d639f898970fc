/*
 * Subclass of SupportUsView that inflates the view_support_us layout into itself the first time
 * onFinishInflate runs. It then tells its own OnViewChangedNotifier, so listeners can look up
 * child views through internalFindViewById. Each static build method pairs a constructor with an
 * immediate onFinishInflate call. That way, views created in code get their children just as views
 * inflated from XML do.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.application.xeropan.R;

public final class SupportUsView_ extends SupportUsView implements org.androidannotations.api.view.HasViews {

    /**
     * Guards onFinishInflate so the layout is inflated at most once, whether the platform calls it
     * after XML inflation or build calls it directly.
     */
    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public SupportUsView_(Context context) {
        super(context);
        init_();
    }

    public SupportUsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SupportUsView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public SupportUsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Use build rather than a constructor when creating the view in code, because a constructor
     * alone leaves the view empty until onFinishInflate runs.
     */
    public static SupportUsView build(Context context) {
        SupportUsView_ instance = new SupportUsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SupportUsView build(Context context, AttributeSet attrs) {
        SupportUsView_ instance = new SupportUsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SupportUsView build(Context context, AttributeSet attrs, int defStyle) {
        SupportUsView_ instance = new SupportUsView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static SupportUsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SupportUsView_ instance = new SupportUsView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps this view's notifier in and straight back out, leaving the previously active notifier
     * current once construction ends.
     */
    private void init_() {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // This view is the inflation root, so the layout's children attach directly under this
            // FrameLayout; the notification follows so that listeners find the new children.
            FrameLayout.inflate(getContext(), R.layout.view_support_us, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, including repeat calls where inflation is skipped.
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the actual view with this id, or a
        // ClassCastException surfaces at the call site.
        return (T) findViewById(id);
    }

}
