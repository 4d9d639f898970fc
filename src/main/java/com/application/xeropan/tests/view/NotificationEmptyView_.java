/*
 * Subclass of NotificationEmptyView that inflates view_notofication_empty into itself, fills its
 * mainTitle, subTitle and textContainer fields, and then calls its init method. The constructors
 * register the instance with a private notifier. onFinishInflate inflates once and notifies, and
 * onViewChanged does the lookups. There is one build method per constructor; each creates the view
 * in code and calls onFinishInflate directly.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationEmptyView_
    extends NotificationEmptyView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls skip inflation and lookups but still reach
     * the parent's onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NotificationEmptyView_(Context context) {
        super(context);
        init_();
    }

    public NotificationEmptyView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public NotificationEmptyView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public NotificationEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Each build calls onFinishInflate itself, because a view made with new is never inflated by
     * the framework. The flag makes any second call harmless.
     */
    public static NotificationEmptyView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        NotificationEmptyView_ instance = new NotificationEmptyView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public static NotificationEmptyView build(Context context, AttributeSet attrs, int defStyleAttr) {
        NotificationEmptyView_ instance = new NotificationEmptyView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static NotificationEmptyView build(Context context, AttributeSet attrs) {
        NotificationEmptyView_ instance = new NotificationEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NotificationEmptyView build(Context context) {
        NotificationEmptyView_ instance = new NotificationEmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Registration goes to onViewChangedNotifier_, and the shared current notifier is restored
     * right afterwards.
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
            inflate(getContext(), R.layout.view_notofication_empty, this);
            // Notifies only after inflation, so the ids looked up in onViewChanged exist under
            // this view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mainTitle = ((TextView) hasViews.internalFindViewById(R.id.mainTitle));
        subTitle = ((TextView) hasViews.internalFindViewById(R.id.subTitle));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        // init is called after all three fields are assigned, so any use of them there sees the
        // bound views.
        init();
    }

}
