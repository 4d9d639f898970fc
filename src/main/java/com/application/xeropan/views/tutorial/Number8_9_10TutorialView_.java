/*
 * Subclass of Number8_9_10TutorialView that inflates R.layout.view_tutorial_number_8_9_10 into
 * itself, binds the superclass's view fields from it and moves three of its methods onto the main
 * thread. Each constructor calls init_, which registers the view with its own
 * OnViewChangedNotifier. onFinishInflate then inflates once and fires that notifier, which calls
 * onViewChanged to look up the children through internalFindViewById. The static build factories
 * create an instance and call onFinishInflate themselves, because a view built in code rather than
 * from XML gets no such call from the framework.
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

public final class Number8_9_10TutorialView_ extends Number8_9_10TutorialView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is added only once, even when both build and
     * the framework call it; super.onFinishInflate still runs every time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number8_9_10TutorialView_(Context context) {
        super(context);
        init_();
    }

    public static Number8_9_10TutorialView build(Context context) {
        Number8_9_10TutorialView_ instance = new Number8_9_10TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Listeners are registered on a static current notifier, so this view's notifier is
        // swapped in for the registration and the previous one is put back, keeping other views'
        // registrations apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_8_9_10, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Runs from notifyViewChanged after inflation. An id missing from the layout leaves its field
     * null, and a view of another type makes the cast throw ClassCastException.
     */
    public void onViewChanged(HasViews hasViews) {
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
        textContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.textContainer));
    }

    public static Number8_9_10TutorialView build(Context context, AttributeSet attrs) {
        Number8_9_10TutorialView_ instance = new Number8_9_10TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Number8_9_10TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Number8_9_10TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number8_9_10TutorialView_ instance = new Number8_9_10TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public Number8_9_10TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static Number8_9_10TutorialView build(BaseTutorialView.Builder bld) {
        Number8_9_10TutorialView_ instance = new Number8_9_10TutorialView_(bld);
        instance.onFinishInflate();
        return instance;
    }

    public Number8_9_10TutorialView_(Builder bld) {
        super(bld);
        init_();
    }

    /**
     * Passes the superclass call to UiThreadExecutor with an empty id and no delay, so it runs on
     * the main thread whatever thread calls it; removeTutorialView and showImages below do the
     * same.
     */
    public void hideImages() {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                Number8_9_10TutorialView_.super.hideImages();
            }
        }, 0L);
    }


    /**
     * Unchecked cast: the caller's target type decides T, and a mismatch shows only as a
     * ClassCastException where the result is used.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @SuppressLint("NewApi")
    public void removeTutorialView(final Activity activity) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                Number8_9_10TutorialView_.super.removeTutorialView(activity);
            }
        }, 0L);
    }

    public void showImages() {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                Number8_9_10TutorialView_.super.showImages();
            }
        }, 0L);
    }

}
