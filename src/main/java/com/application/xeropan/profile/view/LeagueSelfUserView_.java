/*
 * Builds a LeagueSelfUserView that inflates R.layout.view_sellf_user into itself on its first
 * onFinishInflate. It then binds the seven view fields through its own notifier. Construction also
 * sets the app field. The override of bind defers the parent's bind to the main thread through
 * UiThreadExecutor. Each static build method forces onFinishInflate, so the fields are set before
 * any bind can run.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.views.UxProfileImage;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueSelfUserView_
        extends LeagueSelfUserView
        implements HasViews, OnViewChangedListener
{

    /**
     * Lets a repeat onFinishInflate skip inflation, so the layout is never added twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; init_ registers this view on it so notifyViewChanged
     * reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeagueSelfUserView_(Context context) {
        super(context);
        init_();
    }

    public static LeagueSelfUserView build(Context context) {
        LeagueSelfUserView_ instance = new LeagueSelfUserView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Besides registering the listener against this instance's notifier, it sets app during
     * construction, so app is available before inflation and before bind.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_sellf_user, this);
            // Runs after inflation so every lookup in onViewChanged can find its child.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes the lookup's result; an id missing from the layout leaves that field
        // null, and bind would then throw when it uses it.
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        leagueSelfUserIcon = ((UxProfileImage) hasViews.internalFindViewById(R.id.leagueSelfUserIcon));
        leagueSelfUserName = ((TextView) hasViews.internalFindViewById(R.id.leagueSelfUserName));
        leagueSelfUserRank = ((TextView) hasViews.internalFindViewById(R.id.leagueSelfUserRank));
        xpView = ((TextView) hasViews.internalFindViewById(R.id.xpView));
        proLabel = ((LinearLayout) hasViews.internalFindViewById(R.id.proLabel));
        bottomDivider = hasViews.internalFindViewById(R.id.bottomDivider);
    }

    public static LeagueSelfUserView build(Context context, AttributeSet attrs) {
        LeagueSelfUserView_ instance = new LeagueSelfUserView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LeagueSelfUserView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LeagueSelfUserView build(Context context, AttributeSet attrs, int defStyle) {
        LeagueSelfUserView_ instance = new LeagueSelfUserView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueSelfUserView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LeagueSelfUserView_ instance = new LeagueSelfUserView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public LeagueSelfUserView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LeagueSelfUserView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Posts the parent's bind to the main-thread handler with an empty id and no delay. Even a
     * call made on the main thread returns before the binding runs. The final parameters are
     * captured for that later run.
     */
    @Override
    public void bind(final LeagueDTO league, final int position, final int placement) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the parent's bind; a plain bind call would
                // re-enter this override and post again without end.
                LeagueSelfUserView_.super.bind(league, position, placement);
            }
        }, 0L);
    }

    /**
     * The lookup used by onViewChanged; the caller's cast fixes T, and a wrong type fails at that
     * cast.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
