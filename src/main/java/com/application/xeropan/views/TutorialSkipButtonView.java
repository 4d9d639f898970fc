/*
 * Wraps the skip button so that each tap on its inner view is recorded as an intro skip. The tap
 * is then passed on as a click of this view. Callers therefore put their click listener on this
 * view, not on the inner one.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.net.AnalyticsManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The button that skips a tutorial.
 */
@EViewGroup(R.layout.view_tutorial_skip_button)
public class TutorialSkipButtonView extends FrameLayout {

    /**
     * Injected before the views are bound, so it is already set when init's listener can run.
     */
    @Bean
    AnalyticsManager analyticsManager;

    @ViewById
    View root;

    public TutorialSkipButtonView(Context context) {
        super(context);
    }

    public TutorialSkipButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialSkipButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TutorialSkipButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A tap is tracked as a skip of the tutorial, then handed to the listener set on this view.
     */
    @AfterViews
    void init() {
        // The listener goes on the inner root, so the tracking runs before whatever the caller's
        // listener does.
        root.setOnClickListener(v -> {
            analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SKIP_INTRO);
            // Clicks this view, not root, so the caller's listener runs and root's own listener is
            // not entered again.
            performClick();
        });
    }
}
