/*
 * Subclass of Number30TutorialView that inflates R.layout.view_tutorial_number_30 once, binds the
 * inherited fields including the arrow views, and makes a tap on the root view call dismiss.
 * Construction registers this view on an instance-owned notifier. onFinishInflate, called by each
 * build factory, inflates the layout and fires the notifier, which leads to onViewChanged. The two
 * arrow methods and the image and removal methods are wrapped so that their inherited bodies run
 * on the UI thread.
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

public final class Number30TutorialView_ extends Number30TutorialView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when onFinishInflate is called both by a build factory and by
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Only this instance's own listener is registered here, by init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number30TutorialView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view built in code never gets that callback from
     * inflation, so without this call the fields would stay null.
     */
    public static Number30TutorialView build(Context context) {
        Number30TutorialView_ instance = new Number30TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static Number30TutorialView build(Context context, AttributeSet attrs) {
        Number30TutorialView_ instance = new Number30TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number30TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number30TutorialView_ instance = new Number30TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number30TutorialView build(BaseTutorialView.Builder builder) {
        Number30TutorialView_ instance = new Number30TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Registration goes to the current global notifier, so this instance's notifier is made
     * current for the call and the earlier one is restored, keeping nested view construction
     * separate.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public Number30TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number30TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number30TutorialView_(BaseTutorialView.Builder builder) {
        super(builder);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view; the notifier then triggers the id lookups in onViewChanged.
            View.inflate(getContext(), R.layout.view_tutorial_number_30, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called whether or not inflation happened on this pass.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Unlike the other fields, arrowContainer and arrow must be present, because
        // showArrowImages and hideArrowImages use them without checking for null.
        drawerView = hasViews.internalFindViewById(R.id.drawerView);
        tutorialContainer = hasViews.internalFindViewById(R.id.tutorialContainer);
        doctor = hasViews.internalFindViewById(R.id.doctor);
        textContainer = hasViews.internalFindViewById(R.id.textContainer);
        text = hasViews.internalFindViewById(R.id.text);
        arrowContainer = hasViews.internalFindViewById(R.id.arrowContainer);
        arrow = hasViews.internalFindViewById(R.id.arrow);
        // The root view is only used to attach the dismiss listener, and is skipped if the layout
        // lacks that id.
        View view_dismiss_tutorial_2 = hasViews.internalFindViewById(R.id.root);
        if (view_dismiss_tutorial_2 != null) {
            view_dismiss_tutorial_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Number30TutorialView_.this.dismiss();
                }
            });
        }
    }

    @Override
    public void hideArrowImages() {
        // hideArrowImages is queued on the UI thread like the other wrapped methods. A caller that
        // runs it together with hideImages must not rely on a particular order between the two
        // beyond what the executor provides.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number30TutorialView_.super.hideArrowImages();
            }
        }, 0L);
    }

    @Override
    public void hideImages() {
        // Runs the inherited hideImages on the UI thread, which starts the arrow fade-out and then
        // the base hide helper.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number30TutorialView_.super.hideImages();
            }
        }, 0L);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast; the type is checked only at the caller's assignment, which
        // throws ClassCastException on a mismatch.
        return ((T) findViewById(id));
    }

    @Override
    @SuppressLint({
        "NewApi",
        "Override"
    })
    public void removeTutorialView(final Activity activity) {
        // The final activity is passed to the inherited removal inside the runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number30TutorialView_.super.removeTutorialView(activity);
            }
        }, 0L);
    }

    @Override
    public void showArrowImages() {
        // Sets layout params, padding and animators, all of which need the UI thread. The
        // inherited body reads measured sizes, so it depends on having been laid out.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number30TutorialView_.super.showArrowImages();
            }
        }, 0L);
    }

    @Override
    public void showImages() {
        // Runs the inherited showImages on the UI thread; that body also calls showArrowImages,
        // which is dispatched through the override above.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number30TutorialView_.super.showImages();
            }
        }, 0L);
    }
}
