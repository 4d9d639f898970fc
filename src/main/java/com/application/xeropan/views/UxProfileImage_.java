/*
 * A subclass of UxProfileImage that inflates view_ux_profile into itself, fills in the view fields
 * and the application object, and runs the UI-thread methods on the main thread. Each constructor
 * calls init_, which registers this instance as the listener on its own notifier. onFinishInflate
 * inflates the layout once and notifies, and onViewChanged then looks up each view before calling
 * init. The build factories call onFinishInflate themselves, because a view created in code
 * doesn't get that call from the framework.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UxProfileImage_
        extends UxProfileImage
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public UxProfileImage_(Context context) {
        super(context);
        init_();
    }

    public static UxProfileImage build(Context context) {
        UxProfileImage_ instance = new UxProfileImage_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static UxProfileImage build(Context context, AttributeSet attrs) {
        UxProfileImage_ instance = new UxProfileImage_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UxProfileImage build(Context context, AttributeSet attrs, int defStyle) {
        UxProfileImage_ instance = new UxProfileImage_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static UxProfileImage build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UxProfileImage_ instance = new UxProfileImage_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public UxProfileImage_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UxProfileImage_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public UxProfileImage_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // This swaps the shared current notifier for this view's own so the registration lands on
        // it. It then restores the previous notifier, leaving any other view under construction
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call, such as one from a build factory followed by one from
        // inflation, from inflating the layout twice. The base callback still runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ux_profile, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives a null field, which the base class checks before most uses. init runs
        // last, so every field is set when seizeImage reads it.
        imageRoot = hasViews.internalFindViewById(R.id.imageRoot);
        userImage = hasViews.internalFindViewById(R.id.userImage);
        uxNationalityFlag = hasViews.internalFindViewById(R.id.uxNationalityFlag);
        uxNationalityFlagBg = hasViews.internalFindViewById(R.id.uxNationalityFlagBg);
        imagePlaceholder = hasViews.internalFindViewById(R.id.imagePlaceholder);
        weeklyContestBadge = hasViews.internalFindViewById(R.id.weeklyContestBadge);
        shield = hasViews.internalFindViewById(R.id.shield);
        shieldPlaceholder = hasViews.internalFindViewById(R.id.shieldPlaceholder);
        rankTextView = hasViews.internalFindViewById(R.id.rankTextView);
        weeklyContestBadgeTopGuideline = hasViews.internalFindViewById(R.id.weeklyContestBadgeTopGuideline);
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void levelUp(final int rank) {
        // The body is handed to UiThreadExecutor with no delay so it runs on the main thread. This
        // also covers the call from startLevelUpAnimation's end callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxProfileImage_.super.levelUp(rank);
            }
        }, 0);
    }

    @Override
    public void setNationalityFlag(final String nationalityCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxProfileImage_.super.setNationalityFlag(nationalityCode);
            }
        }, 0);
    }

    @Override
    public void startLevelUpAnimation(final int rank) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxProfileImage_.super.startLevelUpAnimation(rank);
            }
        }, 0);
    }
}
