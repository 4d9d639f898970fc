/*
 * Subclass of Number14_15TutorialView that inflates view_tutorial_number_14_15 and assigns its
 * view fields, in the AndroidAnnotations view pattern. Construction registers the instance on its
 * own OnViewChangedNotifier, and onFinishInflate inflates the layout once and fires the notifier,
 * whose onViewChanged fills the fields. The static build methods call onFinishInflate directly, so
 * a view created in code is inflated and bound before it is returned. Unlike the bindings for
 * steps 11 and 12, no click listener is set here. showImages, hideImages and removeTutorialView
 * run their base bodies on the main thread through UiThreadExecutor.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number14_15TutorialView_
    extends Number14_15TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation and field binding happen only on the first onFinishInflate; later calls go
     * straight to super.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; it carries the single registered listener, which is this
     * view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number14_15TutorialView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view built in code gets no inflater callback, so this calls onFinishInflate itself before
     * returning the instance.
     */
    public static Number14_15TutorialView build(Context context) {
        Number14_15TutorialView_ instance = new Number14_15TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Because registration is static and goes to the current notifier, this instance's
        // notifier is swapped in for the call, and the previous one is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children go into this view, and then the notifier binds the fields. The binding
            // happens before super.onFinishInflate, so later setup sees filled fields.
            inflate(getContext(), R.layout.view_tutorial_number_14_15, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the layout lacks its id. textContainer must be a RelativeLayout
        // and arrowContainer a LinearLayout, or the cast throws.
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.textContainer));
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
        arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
    }

    public static Number14_15TutorialView build(Context context, AttributeSet attrs) {
        Number14_15TutorialView_ instance = new Number14_15TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Number14_15TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Number14_15TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number14_15TutorialView_ instance = new Number14_15TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number14_15TutorialView build(Builder builder) {
        // Builder form of build, with the same inflate-and-bind step as the others.
        Number14_15TutorialView_ instance = new Number14_15TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    public Number14_15TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number14_15TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    @Override
    public void hideImages() {
        // Sends the base hideImages to the main thread with zero delay through UiThreadExecutor,
        // so it may be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number14_15TutorialView_.super.hideImages();
            }

        }
        , 0);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged to look up views in this view's own hierarchy.
        return findViewById(id);
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // The activity is captured as final so the base removeTutorialView receives it on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number14_15TutorialView_.super.removeTutorialView(activity);
            }

        }
        , 0);
    }

    @Override
    public void showImages() {
        // The base showImages runs inside this runnable, on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number14_15TutorialView_.super.showImages();
            }

        }
        , 0);
    }

}
