/*
 * Provides Number8TutorialView's runtime wiring: on the first onFinishInflate the instance
 * inflates view_tutorial_number_8 into itself, and a notifier callback then fills arrow,
 * drawerView, tutorialContainer and arrowContainer. showImages, hideImages and removeTutorialView
 * are re-queued on the main thread. Registration with the instance's own notifier happens in every
 * constructor, and binding finishes before the parent's onFinishInflate, so the parent's init,
 * which uses drawerView, arrow and arrowContainer, depends on it.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number8TutorialView_
    extends Number8TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Blocks a second inflation when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number8TutorialView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Needed for views made in code: without the explicit onFinishInflate call, the layout would
     * not be inflated and the fields would stay null.
     */
    public static Number8TutorialView build(Context context) {
        Number8TutorialView_ instance = new Number8TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The current notifier is swapped out briefly so that this view ends up registered only
        // with its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_tutorial_number_8, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast types must match the layout; arrowContainer in particular must be a
        // PercentRelativeLayout.
        arrow = (ImageView) hasViews.internalFindViewById(R.id.arrow);
        drawerView = (DrawerView) hasViews.internalFindViewById(R.id.drawerView);
        tutorialContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer);
        arrowContainer = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.arrowContainer);
    }

    public static Number8TutorialView build(Context context, AttributeSet attrs) {
        Number8TutorialView_ instance = new Number8TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Number8TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Number8TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number8TutorialView_ instance = new Number8TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number8TutorialView build(Builder builder) {
        Number8TutorialView_ instance = new Number8TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    public Number8TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number8TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    @Override
    public void hideImages() {
        // The parent's hide animation is posted to the main thread with no delay, so it runs on
        // that thread whatever thread made the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.application.xeropan.views.tutorial.Number8TutorialView_.super.hideImages();
            }

        }
        , 0);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; a wrong type fails only when the result is
        // assigned.
        return ((T)findViewById(id));
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // The activity reference is held by the posted task until the main thread runs it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.application.xeropan.views.tutorial.Number8TutorialView_.super.removeTutorialView(activity);
            }

        }
        , 0);
    }

    @Override
    public void showImages() {
        // The parent showImages reads the arrow's measured size, so it gives the intended
        // placement only if it runs after layout.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.application.xeropan.views.tutorial.Number8TutorialView_.super.showImages();
            }

        }
        , 0);
    }

}
