/*
 * Subclass of AuthBottomSheet that inflates auth_bottom_sheet into itself, binds the annotated
 * view fields, and then calls init(). Each constructor registers this instance with its own
 * notifier. onFinishInflate inflates the layout once and triggers onViewChanged. That fills
 * closeButton, the three login buttons, contentRoot, footerText and descriptionLabel before init()
 * starts measuring and attaches the close listener. The build overloads construct the view and
 * call onFinishInflate themselves, so a view made in code is ready when it is returned.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuthBottomSheet_ extends AuthBottomSheet implements HasViews, OnViewChangedListener {


    /**
     * Set before inflating, so a second onFinishInflate call, from build() and then from the
     * framework, skips inflation and only forwards to the parent.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public AuthBottomSheet_(Context context) {
        super(context);
        init_();
    }


    public static AuthBottomSheet build(Context context) {
        AuthBottomSheet_ instance = new AuthBottomSheet_(context);
        instance.onFinishInflate();
        return instance;
    }


    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one so views being built alongside are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }


    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            FrameLayout.inflate(getContext(), R.layout.auth_bottom_sheet, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }


    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(final int id) {
        return (T) findViewById(id);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. The parent checks closeButton for
        // null but uses contentRoot, footerText and descriptionLabel directly.
        closeButton = (ImageView) hasViews.internalFindViewById(R.id.closeButton);
        uxFacebookLoginButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.uxFacebookLoginButton);
        uxGoogleLoginButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.uxGoogleLoginButton);
        uxDktLoginButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.uxDktLoginButton);
        contentRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.contentRoot);
        footerText = (TextView) hasViews.internalFindViewById(R.id.footerText);
        descriptionLabel = (TextView) hasViews.internalFindViewById(R.id.descriptionLabel);

        // init() must come after the assignments above, because it attaches the close listener to
        // closeButton and starts measuring the inflated content.
        init();

    }


    public static AuthBottomSheet build(Context context, AttributeSet attrs) {
        AuthBottomSheet_ instance = new AuthBottomSheet_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }


    public AuthBottomSheet_(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init_();
    }


    public static AuthBottomSheet build(Context context, AttributeSet attrs, int defStyleAttr) {
        AuthBottomSheet_ instance = new AuthBottomSheet_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }


    public AuthBottomSheet_(Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }


}
