/*
 * Turns SubscriptionStateTag into a view that inflates view_subscription_state_tag into itself and
 * fills its root, label and crown icon fields. Each constructor registers the instance on its own
 * notifier and sets the application reference. onFinishInflate inflates the layout once and fires
 * the notifier, which assigns the view fields. The build methods call onFinishInflate directly
 * because views made in code do not receive it from an inflater.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscriptionStateTag_
    extends SubscriptionStateTag
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Private to this instance, so only this view's onViewChanged runs when it fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SubscriptionStateTag_(Context context) {
        super(context);
        init_();
    }

    public static SubscriptionStateTag build(Context context) {
        SubscriptionStateTag_ instance = new SubscriptionStateTag_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This notifier is made current only for the registration, and the earlier one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned during construction, so app is already set before inflation and before any view
        // field exists.
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.view_subscription_state_tag, this);
            // Triggers onViewChanged once the children are attached; the three view fields are
            // null until then.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the lookups happen here; unlike a view whose onViewChanged ends with an init call,
        // no further setup follows.
        tagRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.tagRoot);
        textLabel = (TextView) hasViews.internalFindViewById(R.id.textLabel);
        crownIcon = (ImageView) hasViews.internalFindViewById(R.id.crownIcon);
    }

    public static SubscriptionStateTag build(Context context, AttributeSet attrs) {
        SubscriptionStateTag_ instance = new SubscriptionStateTag_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SubscriptionStateTag_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SubscriptionStateTag build(Context context, AttributeSet attrs, int defStyleAttr) {
        SubscriptionStateTag_ instance = new SubscriptionStateTag_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SubscriptionStateTag build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SubscriptionStateTag_ instance = new SubscriptionStateTag_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public SubscriptionStateTag_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SubscriptionStateTag_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a mismatch surfaces as
        // ClassCastException at the assignment, and an unknown id returns null.
        return ((T)(findViewById(id)));
    }

}
