/*
 * Subclass that supplies what the AndroidAnnotations annotations on Number16TutorialView declare.
 * Each constructor registers the instance with its own view-change notifier. Each build factory
 * constructs the view and then calls onFinishInflate, which inflates the layout once and fires the
 * notifier so onViewChanged fills the @ViewById fields. showImages, hideImages and
 * removeTutorialView queue the parent method on the main thread through UiThreadExecutor instead
 * of running it inline.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number16TutorialView_
    extends Number16TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice when a build factory and the framework after XML
     * inflation both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number16TutorialView_(Context context) {
        super(context);
        init_();
    }

    public static Number16TutorialView build(Context context) {
        Number16TutorialView_ instance = new Number16TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier so registerOnViewChangedListener attaches to it. The
        // previous notifier is then restored, leaving an enclosing component's notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_16, this);
            // Runs onViewChanged, which binds the fields to the children just inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called on every pass, whether or not inflation happened, so the parent's finish-inflate
        // logic still runs.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the layout, and that field then stays
        // null.
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
    }

    public static Number16TutorialView build(Context context, AttributeSet attrs) {
        Number16TutorialView_ instance = new Number16TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Number16TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Number16TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number16TutorialView_ instance = new Number16TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public Number16TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static Number16TutorialView build(BaseTutorialView.Builder pBuilder) {
        Number16TutorialView_ instance = new Number16TutorialView_(pBuilder);
        instance.onFinishInflate();
        return instance;
    }

    public Number16TutorialView_(BaseTutorialView.Builder pBuilder) {
        super(pBuilder);
        init_();
    }

    @Override
    public void hideImages() {
        // The parent hideImages goes to the main thread with zero delay rather than being called
        // directly, so a caller on any thread gets the animation built on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number16TutorialView_.super.hideImages();
            }
        }, 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged uses this hook to look up children by id.
        return findViewById(id);
    }

    @Override
    @SuppressLint("NewApi")
    public void removeTutorialView(final Activity activity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number16TutorialView_.super.removeTutorialView(activity);
            }
        }, 0);
    }

    @Override
    public void showImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number16TutorialView_.super.showImages();
            }
        }, 0);
    }

}
