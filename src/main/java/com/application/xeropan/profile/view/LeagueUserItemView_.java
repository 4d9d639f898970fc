/*
 * Builds a LeagueUserItemView that inflates R.layout.view_league_user_item into itself on its
 * first onFinishInflate. It then assigns ten view fields: rank, name, XP, pro label, image, the
 * placeholders, the divider and the root. Constructors register the view with its own notifier.
 * Each static build method forces onFinishInflate, so the fields are set before the view is
 * returned.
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
import com.application.xeropan.views.UxProfileImage;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueUserItemView_
    extends LeagueUserItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Lets a repeat onFinishInflate, such as one from the framework after build() already ran it,
     * skip inflation and binding.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; this view is the only listener that init_ registers on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeagueUserItemView_(Context context) {
        super(context);
        init_();
    }

    public static LeagueUserItemView build(Context context) {
        LeagueUserItemView_ instance = new LeagueUserItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps this instance's notifier in as the current static one while registering, then restores
     * the previous one, so the registration does not leak onto another view.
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
            inflate(getContext(), R.layout.view_league_user_item, this);
            // Runs after inflation so the lookups below find the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes the lookup's result as is; a missing id leaves that field null. No
        // further setup hook is called after the assignments.
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        rank = ((TextView) hasViews.internalFindViewById(R.id.rank));
        userName = ((TextView) hasViews.internalFindViewById(R.id.userName));
        xpView = ((TextView) hasViews.internalFindViewById(R.id.xpView));
        proLabel = ((LinearLayout) hasViews.internalFindViewById(R.id.proLabel));
        leagueUserImage = ((UxProfileImage) hasViews.internalFindViewById(R.id.leagueUserImage));
        rankPlaceholder = hasViews.internalFindViewById(R.id.rankPlaceholder);
        userNamePlaceholder = hasViews.internalFindViewById(R.id.userNamePlaceholder);
        xpPlaceholder = hasViews.internalFindViewById(R.id.xpPlaceholder);
        divider = hasViews.internalFindViewById(R.id.divider);
    }

    /**
     * Same as build(Context) but passes the XML attributes on; onFinishInflate is still forced.
     */
    public static LeagueUserItemView build(Context context, AttributeSet attrs) {
        LeagueUserItemView_ instance = new LeagueUserItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public LeagueUserItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static LeagueUserItemView build(Context context, AttributeSet attrs, int defStyle) {
        LeagueUserItemView_ instance = new LeagueUserItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueUserItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LeagueUserItemView_ instance = new LeagueUserItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public LeagueUserItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LeagueUserItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Lookup used by onViewChanged; the caller's cast fixes T, and a wrong view type fails with a
     * ClassCastException there.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
