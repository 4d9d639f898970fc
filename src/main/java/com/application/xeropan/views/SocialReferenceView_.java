/*
 * Inflates the social reference layout into this view, binds both pagers, both indicators and the
 * support email TextView to the inherited fields, and then runs init(). Each constructor registers
 * the instance with its own notifier. The first onFinishInflate inflates the layout and fires that
 * notifier, which calls back onViewChanged. The static build methods call onFinishInflate
 * themselves, so a view made in code is ready for bind() just like one inflated from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class SocialReferenceView_ extends SocialReferenceView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even when onFinishInflate is called both by build
     * and by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SocialReferenceView_(Context context) {
        super(context);
        init_();
    }

    public static SocialReferenceView build(Context context) {
        SocialReferenceView_ instance = new SocialReferenceView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers this view as the listener of its own notifier only, by swapping it in briefly
        // and then restoring the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are attached to this FrameLayout, so the lookups in onViewChanged
            // search this view's own subtree.
            FrameLayout.inflate(getContext(), R.layout.view_social_reference, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All five fields are set before init() is called, because init() disables auto swipe on
        // both pagers right away.
        sciencePager = ((WrapAutoSwipeViewPager) hasViews.internalFindViewById(R.id.sciencePager));
        studentsPager = ((WrapAutoSwipeViewPager) hasViews.internalFindViewById(R.id.studentsPager));
        scienceIndicator = ((ScrollingPagerIndicator) hasViews.internalFindViewById(R.id.scienceIndicator));
        studentsIndicator = ((ScrollingPagerIndicator) hasViews.internalFindViewById(R.id.studentsIndicator));
        socialReferenceSupportEmail = ((TextView) hasViews.internalFindViewById(R.id.socialReferenceSupportEmail));
        init();
    }

    public static SocialReferenceView build(Context context, AttributeSet attrs) {
        SocialReferenceView_ instance = new SocialReferenceView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SocialReferenceView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SocialReferenceView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SocialReferenceView_ instance = new SocialReferenceView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SocialReferenceView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SocialReferenceView_ instance = new SocialReferenceView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public SocialReferenceView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SocialReferenceView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast leaves type errors to the assignment at the call site.
        return ((T) findViewById(id));
    }

}
