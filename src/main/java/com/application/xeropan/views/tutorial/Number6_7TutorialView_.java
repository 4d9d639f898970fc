/*
 * Supplies the runtime wiring for Number6_7TutorialView: the first onFinishInflate inflates
 * view_tutorial_number_6_7 into the instance and fills its five view fields by id, and three
 * lifecycle methods are re-dispatched to the main thread. No click handlers are attached here.
 * Construction registers the view with a private notifier. Inflating and then notifying must
 * happen before the parent's onFinishInflate, so that the fields are already bound when the parent
 * class uses them.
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

public final class Number6_7TutorialView_
    extends Number6_7TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so that a second onFinishInflate call does not add the layout's
     * children again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number6_7TutorialView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creating the view in code skips XML inflation, so each build method calls onFinishInflate
     * directly to load the layout and bind the fields before the view is handed out.
     */
    public static Number6_7TutorialView build(Context context) {
        Number6_7TutorialView_ instance = new Number6_7TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The private notifier is swapped in as the current one only while this view registers
        // itself, and the earlier notifier is restored at once, leaving outside registrations as
        // they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_tutorial_number_6_7, this);
            // Notification calls onViewChanged, which fills the fields from the inflated children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tutorialContainer is bound here as a LinearLayout; the view under this id in the layout
        // must be of that type, or the cast fails when the layout is inflated.
        tutorialContainer = (LinearLayout) hasViews.internalFindViewById(R.id.tutorialContainer);
        doctor = (ImageView) hasViews.internalFindViewById(R.id.doctor);
        text = (AutoResizeTextView) hasViews.internalFindViewById(R.id.text);
        textContainer = (LinearLayout) hasViews.internalFindViewById(R.id.textContainer);
        // A missing id leaves the field null without raising an error; a null shows up only when
        // the field is used later.
        arrowContainer = (LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer);
    }

    public static Number6_7TutorialView build(Context context, AttributeSet attrs) {
        Number6_7TutorialView_ instance = new Number6_7TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Number6_7TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Number6_7TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number6_7TutorialView_ instance = new Number6_7TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number6_7TutorialView build(Builder builder) {
        Number6_7TutorialView_ instance = new Number6_7TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    public Number6_7TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number6_7TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    @Override
    public void hideImages() {
        // The parent hideImages is queued on the main thread with zero delay, so callers on other
        // threads do not touch views directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.application.xeropan.views.tutorial.Number6_7TutorialView_.super.hideImages();
            }

        }
        , 0);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The result is cast to whatever the caller assigns it to; no type check happens here.
        return ((T)findViewById(id));
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // The queued task holds on to the activity until it runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.application.xeropan.views.tutorial.Number6_7TutorialView_.super.removeTutorialView(activity);
            }

        }
        , 0);
    }

    @Override
    public void showImages() {
        // Like hideImages, the parent showImages runs later on the main thread rather than inside
        // the caller's stack frame.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.application.xeropan.views.tutorial.Number6_7TutorialView_.super.showImages();
            }

        }
        , 0);
    }

}
