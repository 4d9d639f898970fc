/*
 * Extends WhiteButtonWhitShadowView so the view inflates view_white_button_with_shadow into itself
 * once and fills the parent's eight @ViewById fields by id. Each constructor registers this view
 * on its own OnViewChangedNotifier; the first onFinishInflate inflates the layout and fires that
 * notifier, which runs onViewChanged. The static build methods call onFinishInflate straight after
 * construction, so views created in code are bound before they are returned. Only setBadge and
 * setLocked are re-routed through UiThreadExecutor; bind, setFavouriteExpressionsCounter and
 * setEnabled still run directly on the caller's thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WhiteButtonWhitShadowView_
        extends WhiteButtonWhitShadowView
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures inflation and binding happen once even if onFinishInflate is called by both build
     * and the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WhiteButtonWhitShadowView_(Context context) {
        super(context);
        init_();
    }

    public static WhiteButtonWhitShadowView build(Context context) {
        WhiteButtonWhitShadowView_ instance = new WhiteButtonWhitShadowView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this view's notifier the current static one only while registering, then restores
        // the previous one, so the listener is attached to onViewChangedNotifier_ alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (! alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_white_button_with_shadow, this);
            // Fires after inflation, so onViewChanged finds the children and the parent's null
            // checks pass from then on.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs after binding, so it already sees the child fields
        // set.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches this view's own tree; an id that is missing from the layout leaves
        // its field null.
        buttonRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.buttonRoot);
        buttonTitle = (TextView) hasViews.internalFindViewById(R.id.buttonTitle);
        buttonBadge = (View) hasViews.internalFindViewById(R.id.buttonBadge);
        buttonIcon = (ImageView) hasViews.internalFindViewById(R.id.buttonIcon);
        lockedIcon = (ImageView) hasViews.internalFindViewById(R.id.lockedIcon);
        expressionCounterContainer = (LinearLayout) hasViews.internalFindViewById(R.id.expressionCounterContainer);
        activeFavouriteExpressions = (TextView) hasViews.internalFindViewById(R.id.activeFavouriteExpressions);
        allFavouriteExpressions = (TextView) hasViews.internalFindViewById(R.id.allFavouriteExpressions);
    }

    public static WhiteButtonWhitShadowView build(Context context, AttributeSet attrs) {
        WhiteButtonWhitShadowView_ instance = new WhiteButtonWhitShadowView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public WhiteButtonWhitShadowView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static WhiteButtonWhitShadowView build(Context context, AttributeSet attrs, int defStyleAttr) {
        WhiteButtonWhitShadowView_ instance = new WhiteButtonWhitShadowView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static WhiteButtonWhitShadowView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        WhiteButtonWhitShadowView_ instance = new WhiteButtonWhitShadowView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public WhiteButtonWhitShadowView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public WhiteButtonWhitShadowView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so an id whose view has a different type fails only at the
        // caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public void setBadge(final boolean showBadge) {
        // Posts the parent logic with an empty id and zero delay, so callers on any thread are
        // safe; the badge may change after this returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WhiteButtonWhitShadowView_.super.setBadge(showBadge);
            }
        }, 0L);
    }

    @Override
    public void setLocked(final boolean lock) {
        // Same UI-thread hand-off as setBadge, for the lock icon.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WhiteButtonWhitShadowView_.super.setLocked(lock);
            }
        }, 0L);
    }
}
