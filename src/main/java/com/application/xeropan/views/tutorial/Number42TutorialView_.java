/*
 * Adds the runtime wiring to Number42TutorialView: it inflates view_tutorial_number_42 into
 * itself, binds the annotated fields by id, connects a click on the root view to dismiss, and
 * queues showImages, hideImages and removeTutorialView on the main thread. Each constructor
 * registers the instance with its own notifier through init_. The static build methods then force
 * onFinishInflate. That call inflates the layout, and notifying the listener fills every field
 * before the parent's onFinishInflate runs. Code that reads the fields, such as init using text,
 * relies on this order.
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

public final class Number42TutorialView_
    extends Number42TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflation so the layout is added only once, even when onFinishInflate is reached
     * both from build and from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number42TutorialView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view built in code is not inflated from XML, so the framework would not call
     * onFinishInflate for it; build makes that call itself so that the fields are bound before the
     * instance is returned.
     */
    public static Number42TutorialView build(Context context) {
        Number42TutorialView_ instance = new Number42TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The instance's notifier is made the current one only long enough to register this view
        // with it, and the previous notifier is then put back, so views being set up elsewhere
        // keep their own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_tutorial_number_42, this);
            // This triggers onViewChanged below, which assigns the fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks the id. If the layout holds a view of a
        // different type under the id, the cast throws a ClassCastException.
        tutorialContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer);
        doctor = (ImageView) hasViews.internalFindViewById(R.id.doctor);
        textContainer = (LinearLayout) hasViews.internalFindViewById(R.id.textContainer);
        textSizeContainer = (LinearLayout) hasViews.internalFindViewById(R.id.textSizeContainer);
        text = (AutoResizeTextView) hasViews.internalFindViewById(R.id.text);
        arrow = (ImageView) hasViews.internalFindViewById(R.id.arrow);
        {
            // The click handler is attached only if the layout has a root view; otherwise dismiss
            // is never wired up.
            View view = hasViews.internalFindViewById(R.id.root);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Number42TutorialView_.this.dismiss();
                    }

                }
                );
            }
        }
    }

    public static Number42TutorialView build(Context context, AttributeSet attrs) {
        Number42TutorialView_ instance = new Number42TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Number42TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Number42TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number42TutorialView_ instance = new Number42TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number42TutorialView build(Builder builder) {
        Number42TutorialView_ instance = new Number42TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    public Number42TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number42TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    @Override
    public void hideImages() {
        // Wraps the parent method in a task queued on the main thread with no delay, so it may be
        // called from any thread; the parent body runs on a later turn of the main loop.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.application.xeropan.views.tutorial.Number42TutorialView_.super.hideImages();
            }

        }
        , 0);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the type expected by the caller decides T, and a mismatch
        // surfaces as a ClassCastException where the result is assigned.
        return ((T)findViewById(id));
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // The activity is captured by the queued task, so it is kept alive until the task has run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.application.xeropan.views.tutorial.Number42TutorialView_.super.removeTutorialView(activity);
            }

        }
        , 0);
    }

    @Override
    public void showImages() {
        // The parent showImages builds and starts the fade-in; posting it keeps all animator work
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                com.application.xeropan.views.tutorial.Number42TutorialView_.super.showImages();
            }

        }
        , 0);
    }

}
