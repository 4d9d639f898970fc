/*
 * Subclass that supplies LevelUpView's app and session manager and binds its child views, with
 * AndroidAnnotations view wiring. Constructors only inject the app and SessionManager instances
 * and register this view with its own notifier. The build methods, and Android after XML
 * inflation, call onFinishInflate, which inflates view_level_up once and fires the notifier. Its
 * callback, onViewChanged, assigns the view fields, attaches the nextWithoutShare click listener
 * and then runs the parent's init().
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.SessionManager_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelUpView_
    extends LevelUpView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated and bound twice when onFinishInflate is reached both
     * from build and from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LevelUpView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Direct construction leaves the child views null; build runs onFinishInflate so they are
     * bound before bind or handleClick is called.
     */
    public static LevelUpView build(Context context) {
        LevelUpView_ instance = new LevelUpView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is made current so the registration on the next line lands in
        // it, and the caller's notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        // sessionManager must be set here, before inflation, because init() reads it as soon as
        // the views are bound.
        sessionManager = SessionManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated views as children of this
            // FrameLayout.
            inflate(getContext(), R.layout.view_level_up, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate is called on every call, outside the guard.
        super.onFinishInflate();
    }

    public static LevelUpView build(Context context, AttributeSet attrs) {
        LevelUpView_ instance = new LevelUpView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LevelUpView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LevelUpView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LevelUpView_ instance = new LevelUpView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public LevelUpView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static LevelUpView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LevelUpView_ instance = new LevelUpView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public LevelUpView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textSwitcher = ((TextSwitcher) hasViews.internalFindViewById(R.id.textSwitcher));
        illustrationContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.illustrationContainer));
        profileContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.profileContainer));
        profileImage = ((UxProfileImage) hasViews.internalFindViewById(R.id.profileImage));
        nextWithoutShare = ((TextView) hasViews.internalFindViewById(R.id.nextWithoutShare));
        academicCap = ((ImageView) hasViews.internalFindViewById(R.id.academicCap));
        illustrationFooter = ((TextView) hasViews.internalFindViewById(R.id.illustrationFooter));
        headerText = ((TextView) hasViews.internalFindViewById(R.id.headerText));
        nextWithoutShareProgressBar = ((CircularProgressView) hasViews.internalFindViewById(R.id.nextWithoutShareProgressBar));
        // The click listener is attached only when the layout has this view;
        // onNextWithoutShareClick is never called otherwise.
        if (nextWithoutShare != null) {
            nextWithoutShare.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNextWithoutShareClick();
                }

            });
        }
        // Runs the parent's init() only after every field above is assigned, since it reads
        // textSwitcher, nextWithoutShare and headerText.
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return ((T) findViewById(id));
    }

}
