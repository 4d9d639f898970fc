/*
 * Concrete subclass that inflates view_tutorial_number_34 into itself, binds its views to the
 * inherited fields, and runs init, showImages, hideImages and removeTutorialView on the UI thread.
 * Constructors register the instance with a private OnViewChangedNotifier. The first
 * onFinishInflate inflates the layout and notifies that notifier, which calls onViewChanged. The
 * build methods construct an instance and immediately call onFinishInflate, so views made in code
 * end up inflated like ones from XML. Unlike the number 31 step, no click handler is bound here.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number34TutorialView_
    extends Number34TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a second call, such as from the framework after a
     * build, skips inflating again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number34TutorialView_(Context context) {
        super(context);
        init_();
    }

    public static Number34TutorialView build(Context context) {
        Number34TutorialView_ instance = new Number34TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Making this instance's notifier current for a moment makes registerOnViewChangedListener
        // add to it. Restoring the previous notifier leaves other views' registration as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view as parent, so the layout's children become this view's
            // children and findViewById can reach them.
            inflate(getContext(), R.layout.view_tutorial_number_34, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No lookup is checked; each field takes whatever findViewById returns for its id.
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
    }

    public static Number34TutorialView build(Context context, AttributeSet attrs) {
        Number34TutorialView_ instance = new Number34TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Number34TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Number34TutorialView build(Context context, AttributeSet attrs, int defStyle) {
        Number34TutorialView_ instance = new Number34TutorialView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static Number34TutorialView build(Builder builder) {
        Number34TutorialView_ instance = new Number34TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    public Number34TutorialView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public Number34TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    @Override
    public void hideImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number34TutorialView_.super.hideImages();
            }

        }, 0);
    }

    @Override
    public void init() {
        // init is also routed through UiThreadExecutor here, so the parent's text setup and
        // listener registration run on the UI thread whatever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number34TutorialView_.super.init();
            }

        }, 0);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type; a mismatch throws ClassCastException where
        // the result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    @SuppressLint("NewApi")
    public void removeTutorialView(final Activity activity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The activity is captured as final so the runnable can pass it to the parent on
                // the UI thread.
                Number34TutorialView_.super.removeTutorialView(activity);
            }

        }, 0);
    }

    @Override
    public void showImages() {
        // Zero delay and an empty id; the parent body runs on the UI thread, which it needs
        // because it reads measured sizes and changes layout params.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number34TutorialView_.super.showImages();
            }

        }, 0);
    }

}
