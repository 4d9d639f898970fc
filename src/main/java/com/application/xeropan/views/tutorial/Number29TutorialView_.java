/*
 * Subclass of Number29TutorialView that inflates R.layout.view_tutorial_number_29 into itself,
 * fills the inherited @ViewById fields and forwards root taps to dismiss. Each constructor
 * registers this view on a notifier owned by the instance. The build factories then call
 * onFinishInflate, which inflates the layout once and fires the notifier, and onViewChanged
 * performs the view lookups. hideImages, showImages and removeTutorialView wrap the inherited
 * bodies so that they run on the UI thread.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number29TutorialView_ extends Number29TutorialView implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is called both by a build factory and by
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Used only by this instance, so notifications for this view do not reach listeners registered
     * on other notifiers.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number29TutorialView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creating the view in code does not trigger onFinishInflate, so each factory calls it to get
     * a fully bound instance.
     */
    public static Number29TutorialView build(Context context) {
        Number29TutorialView_ instance = new Number29TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static Number29TutorialView build(Context context, AttributeSet attrs) {
        Number29TutorialView_ instance = new Number29TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number29TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number29TutorialView_ instance = new Number29TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number29TutorialView build(BaseTutorialView.Builder builder) {
        Number29TutorialView_ instance = new Number29TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Makes this instance's notifier current, registers this view on it, and then restores
     * whatever notifier was current before, so the registration does not leak into an outer
     * inflation.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public Number29TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number29TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number29TutorialView_(BaseTutorialView.Builder builder) {
        super(builder);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Layout children are attached directly to this view; the notifier then calls
            // onViewChanged with this view as the lookup source.
            View.inflate(getContext(), R.layout.view_tutorial_number_29, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigns each inherited field from its id; a lookup that finds nothing leaves the field
        // null.
        arrow = hasViews.internalFindViewById(R.id.arrow);
        drawerView = hasViews.internalFindViewById(R.id.drawerView);
        tutorialContainer = hasViews.internalFindViewById(R.id.tutorialContainer);
        doctor = hasViews.internalFindViewById(R.id.doctor);
        textContainer = hasViews.internalFindViewById(R.id.textContainer);
        root = hasViews.internalFindViewById(R.id.root);
        text = hasViews.internalFindViewById(R.id.text);
        // The listener is attached only if the layout has a root id; without it, taps do not
        // dismiss the tutorial.
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Number29TutorialView_.this.dismiss();
                }
            });
        }
    }

    @Override
    public void hideImages() {
        // The inherited body is queued on the UI thread with no delay. Callers can therefore
        // invoke it from a background thread without touching views off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number29TutorialView_.super.hideImages();
            }
        }, 0L);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The result is cast to whatever type the caller's assignment expects; a mismatch with the
        // layout's view class throws ClassCastException.
        return ((T) findViewById(id));
    }

    @Override
    @SuppressLint({
        "NewApi",
        "Override"
    })
    public void removeTutorialView(final Activity activity) {
        // The activity is captured by the runnable and passed to the inherited removal on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number29TutorialView_.super.removeTutorialView(activity);
            }
        }, 0L);
    }

    @Override
    public void showImages() {
        // Runs the inherited animation setup on the UI thread, because it creates and starts
        // animators on views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number29TutorialView_.super.showImages();
            }
        }, 0L);
    }
}
