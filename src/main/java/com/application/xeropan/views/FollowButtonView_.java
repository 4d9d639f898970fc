/*
 * Concrete FollowButtonView that inflates its layout and binds its three child views. Constructors
 * register this view with a private notifier, and the build methods call onFinishInflate. That
 * call inflates the layout once and fires the notifier, so onViewChanged assigns root, text and
 * pipe and then calls init, which applies any state set earlier.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FollowButtonView_ extends FollowButtonView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation when both build() and XML inflation call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FollowButtonView_(Context context) {
        super(context);
        init_();
    }

    public static FollowButtonView build(Context context) {
        FollowButtonView_ instance = new FollowButtonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Temporarily makes this instance's notifier current so the registration below goes to it,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // First call inflates the layout into this view and triggers onViewChanged; later calls
        // only reach the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_follow_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static FollowButtonView build(Context context, AttributeSet attrs) {
        FollowButtonView_ instance = new FollowButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public FollowButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FollowButtonView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FollowButtonView_ instance = new FollowButtonView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public FollowButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static FollowButtonView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FollowButtonView_ instance = new FollowButtonView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public FollowButtonView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        text = ((AutofitTextView) hasViews.internalFindViewById(R.id.text));
        pipe = ((ImageView) hasViews.internalFindViewById(R.id.pipe));
        // init runs after the three fields are assigned, since changeState needs them once
        // isAfterViews is true.
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view type that doesn't match the assigned field raises
        // ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

}
