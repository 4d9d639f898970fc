/*
 * A FrameLayout inflated from view_dkt_redirect whose only behaviour is the logo fade-in once its
 * views are bound.
 */
package com.application.xeropan.dkt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The screen shown while a partner sign-in redirects into the app: the partner's logo.
 */
@EViewGroup(R.layout.view_dkt_redirect)
public class DktRedirectView extends FrameLayout {

    @ViewById
    ImageView dktLogo;

    /**
     * The four constructors match FrameLayout's, so the view can be built in code or inflated from
     * XML with any style arguments.
     */
    public DktRedirectView(Context context) {
        super(context);
    }

    public DktRedirectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DktRedirectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DktRedirectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Milliseconds, the unit ViewPropertyAnimator.setDuration takes.
     */
    private static final int FADE_IN_DURATION = 300;

    /**
     * The partner's logo fades in while the redirect runs.
     */
    @AfterViews
    void init() {
        // Alpha must be 0 before animate(), or the logo would already be fully shown and the fade
        // to 1 would not be seen.
        dktLogo.setAlpha(0f);
        dktLogo.animate().alpha(1f).setDuration(FADE_IN_DURATION).start();
    }
}
