/*
 * Builds the tutorial skip button from the view_tutorial_skip_button layout. During construction
 * it registers with a private notifier and also obtains the analytics manager through
 * AnalyticsManager_ using the view's context. The first onFinishInflate inflates the layout and
 * fires the notifier, so onViewChanged binds root and then calls init. The static build methods
 * run onFinishInflate right after construction, because views created in code are not sent that
 * call by an inflater.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.net.AnalyticsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialSkipButtonView_
    extends TutorialSkipButtonView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, whichever of build or the framework calls
     * onFinishInflate first.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TutorialSkipButtonView_(Context context) {
        super(context);
        init_();
    }

    public static TutorialSkipButtonView build(Context context) {
        TutorialSkipButtonView_ instance = new TutorialSkipButtonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Only while this instance's notifier is swapped in does registration reach it; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned during construction, before inflation, so analyticsManager is already set when
        // init runs from onViewChanged.
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_skip_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // root is the only view field bound, and init runs after it is assigned.
        root = hasViews.internalFindViewById(R.id.root);
        init();
    }

    public static TutorialSkipButtonView build(Context context, AttributeSet attrs) {
        TutorialSkipButtonView_ instance = new TutorialSkipButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public TutorialSkipButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TutorialSkipButtonView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TutorialSkipButtonView_ instance = new TutorialSkipButtonView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TutorialSkipButtonView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TutorialSkipButtonView_ instance = new TutorialSkipButtonView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public TutorialSkipButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TutorialSkipButtonView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Casts without a check to the type the caller assigns to; a different view type throws
        // ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

}
