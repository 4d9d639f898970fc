/*
 * Adds layout inflation, child lookup and UI-thread dispatch to the friend row view. Each
 * constructor registers the view with its own OnViewChangedNotifier; onFinishInflate inflates the
 * row layout once and fires that notifier, so onViewChanged assigns all ten child fields and then
 * calls init, which may replay a stored bind. bind is overridden to run the superclass body
 * through UiThreadExecutor, so its view updates happen on the UI thread whichever thread calls it.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.ProfileFriendVM;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFriendView_
    extends ProfileFriendView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating the layout a second time when it is reached both
     * through XML inflation and through a build method.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileFriendView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views made in code are not inflated from XML, so build calls onFinishInflate itself to
     * inflate the children and bind the fields.
     */
    public static ProfileFriendView build(Context context) {
        ProfileFriendView_ instance = new ProfileFriendView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps this view's notifier in just long enough to register this view as its listener, then
     * puts the previous one back.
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
            LinearLayout.inflate(getContext(), R.layout.view_profile_friend, this);
            // Calls onViewChanged on this view during this call, so the fields are set before
            // super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
    }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        pointsTextView = ((AutofitTextView) hasViews.internalFindViewById(R.id.pointsTextView));
        userInfo = ((AppCompatTextView) hasViews.internalFindViewById(R.id.userInfo));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        starsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.starsContainer));
        userInfoContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.userInfoContainer));
        star1 = ((ImageView) hasViews.internalFindViewById(R.id.star1));
        star2 = ((ImageView) hasViews.internalFindViewById(R.id.star2));
        star3 = ((ImageView) hasViews.internalFindViewById(R.id.star3));
        friendImage = ((UxProfileImage) hasViews.internalFindViewById(R.id.friendImage));
        // Called last because init may call bind, which reads root, the text views, the stars and
        // friendImage.
        init();
    }

    public static ProfileFriendView build(Context context, AttributeSet attrs) {
        ProfileFriendView_ instance = new ProfileFriendView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ProfileFriendView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ProfileFriendView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProfileFriendView_ instance = new ProfileFriendView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileFriendView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProfileFriendView_ instance = new ProfileFriendView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ProfileFriendView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProfileFriendView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void bind(final ProfileFriendVM profileFriendVM, final boolean isEvaluationFragment, final boolean hideStars, final boolean hideAnswers) {
        // The 0L delay asks for the call to run on the UI thread with no wait; the arguments are
        // final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Names the superclass body explicitly; calling bind here would route back into
                // this override and post the task again.
                ProfileFriendView_.super.bind(profileFriendVM, isEvaluationFragment, hideStars, hideAnswers);
            }
        }, 0L);
    }

    /**
     * Unchecked cast: the caller's expected type is not verified, so a mismatch fails where the
     * result is assigned.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
