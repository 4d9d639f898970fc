/*
 * Subclass of Number28TutorialView that inflates its layout, binds the child views into the
 * inherited fields, makes a tap on the root view dismiss the tutorial, and moves hideImages,
 * showImages and removeTutorialView onto the UI thread. Each build factory runs a constructor, and
 * each constructor calls init_ to register this view on its own notifier. The factory then calls
 * onFinishInflate, which inflates R.layout.view_tutorial_number_28 and fires that notifier. The
 * notifier calls back onViewChanged, which looks up views through internalFindViewById.
 * Registration has to come before onFinishInflate, or the callback finds no listener and the
 * fields stay null.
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

public final class Number28TutorialView_ extends Number28TutorialView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that a later call, whether from a build factory or from
     * the framework after XML inflation, does not inflate the layout a second time and add
     * duplicate children.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance: init_ registers this view on it, and onFinishInflate fires
     * it once after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number28TutorialView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor alone does not inflate, so this factory calls onFinishInflate to inflate and
     * bind the views before handing the instance back; the three factories below do the same for
     * their constructors.
     */
    public static Number28TutorialView build(Context context) {
        Number28TutorialView_ instance = new Number28TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static Number28TutorialView build(Context context, AttributeSet attrs) {
        Number28TutorialView_ instance = new Number28TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number28TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number28TutorialView_ instance = new Number28TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number28TutorialView build(BaseTutorialView.Builder builder) {
        Number28TutorialView_ instance = new Number28TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * registerOnViewChangedListener adds to whichever notifier is current, so this instance's
     * notifier is swapped in for that call and the previous one is put back afterwards, leaving
     * any notifier the caller had active unchanged.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public Number28TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number28TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number28TutorialView_(BaseTutorialView.Builder builder) {
        super(builder);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // This view is passed as the parent, so the layout's children are attached to it and
            // findViewById on this view can reach them.
            View.inflate(getContext(), R.layout.view_tutorial_number_28, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeat calls that skip inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; only the root lookup below is
        // checked for null before use.
        tutorialContainer = hasViews.internalFindViewById(R.id.tutorialContainer);
        doctor = hasViews.internalFindViewById(R.id.doctor);
        textContainer = hasViews.internalFindViewById(R.id.textContainer);
        textSizeContainer = hasViews.internalFindViewById(R.id.textSizeContainer);
        text = hasViews.internalFindViewById(R.id.text);
        arrow = hasViews.internalFindViewById(R.id.arrow);
        // The root view is kept only in a local variable; a tap anywhere on it calls dismiss.
        View view_dismiss_tutorial = hasViews.internalFindViewById(R.id.root);
        if (view_dismiss_tutorial != null) {
            view_dismiss_tutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Number28TutorialView_.this.dismiss();
                }
            });
        }
    }

    @Override
    public void hideImages() {
        // Hands the inherited body to UiThreadExecutor with zero delay so it runs on the UI
        // thread, whatever thread the caller is on; removeTutorialView and showImages follow the
        // same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number28TutorialView_.super.hideImages();
            }
        }, 0L);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the field being assigned must match the view class in the layout, or the
        // assignment throws ClassCastException.
        return ((T) findViewById(id));
    }

    @Override
    @SuppressLint({
        "NewApi",
        "Override"
    })
    public void removeTutorialView(final Activity activity) {
        // The activity parameter is final so the runnable can capture it and pass it to the
        // inherited method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number28TutorialView_.super.removeTutorialView(activity);
            }
        }, 0L);
    }

    @Override
    public void showImages() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number28TutorialView_.super.showImages();
            }
        }, 0L);
    }
}
