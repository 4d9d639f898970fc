/*
 * Builds a LeagueSectionTitleView that inflates R.layout.view_profile_league_section_title into
 * itself on its first onFinishInflate and then binds its title field through its own notifier.
 * Each static build method constructs the view and forces onFinishInflate, so title is set on
 * return.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueSectionTitleView_
    extends LeagueSectionTitleView
    implements HasViews, OnViewChangedListener
{

    /**
     * Lets a repeat onFinishInflate skip inflation, so the children are never added twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; the only listener registered on it is this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeagueSectionTitleView_(Context context) {
        super(context);
        init_();
    }

    public static LeagueSectionTitleView build(Context context) {
        LeagueSectionTitleView_ instance = new LeagueSectionTitleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps this instance's notifier in as the current static one while the listener is
     * registered, then restores the previous one.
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
            inflate(getContext(), R.layout.view_profile_league_section_title, this);
            // Runs after inflation so onViewChanged can find the title view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeat calls.
        super.onFinishInflate();
    }

    public static LeagueSectionTitleView build(Context context, AttributeSet attrs) {
        LeagueSectionTitleView_ instance = new LeagueSectionTitleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LeagueSectionTitleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LeagueSectionTitleView build(Context context, AttributeSet attrs, int defStyle) {
        LeagueSectionTitleView_ instance = new LeagueSectionTitleView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueSectionTitleView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LeagueSectionTitleView_ instance = new LeagueSectionTitleView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public LeagueSectionTitleView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LeagueSectionTitleView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only title is bound; it stays null if the layout has no view with that id. No further
        // setup hook is called afterwards.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
    }

}
