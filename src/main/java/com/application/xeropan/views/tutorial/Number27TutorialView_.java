/*
 * Subclass that supplies the AndroidAnnotations behaviour declared on Number27TutorialView. The
 * constructors register with a per-instance view-change notifier and inject the application
 * object. The build factories then call onFinishInflate, which inflates the layout once and
 * triggers onViewChanged to bind the fields and attach the two click listeners. setMargin,
 * showImages, hideImages and removeTutorialView queue the parent implementation on the main
 * thread. So init's layout callback queues setMargin and showImages in that order.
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

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number27TutorialView_
    extends Number27TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice when a build factory and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number27TutorialView_(Context context) {
        super(context);
        init_();
    }

    public static Number27TutorialView build(Context context) {
        Number27TutorialView_ instance = new Number27TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier stands in only while the listener registers, then the previous
        // notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the @App field from the application's singleton accessor. Every constructor path
        // sets it.
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_27, this);
            // Fires onViewChanged below, which needs the children just inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        textSizeContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textSizeContainer));
        text = ((AppCompatTextView) hasViews.internalFindViewById(R.id.text));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        buttonContainer = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.buttonContainer));
        {
            // The root has no field. It is looked up only to attach the dismiss click, and this
            // step is skipped if the layout has no such id.
            View view = hasViews.internalFindViewById(R.id.root);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Number27TutorialView_.this.dismiss();
                    }
                });
            }
        }
        // This replaces any click listener set on the container before, so button taps go to
        // buttonClicked, which dismisses and then calls the callback.
        if (buttonContainer!= null) {
            buttonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Number27TutorialView_.this.buttonClicked();
                }
            });
        }
    }

    /**
     * Each factory pairs a constructor with onFinishInflate, because a view built in code needs
     * that call to be inflated and bound.
     */
    public static Number27TutorialView build(Context context, AttributeSet attrs) {
        Number27TutorialView_ instance = new Number27TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Number27TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Number27TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number27TutorialView_ instance = new Number27TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public Number27TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static Number27TutorialView build(BaseTutorialView.Builder pBuilder) {
        Number27TutorialView_ instance = new Number27TutorialView_(pBuilder);
        instance.onFinishInflate();
        return instance;
    }

    public Number27TutorialView_(BaseTutorialView.Builder pBuilder) {
        super(pBuilder);
        init_();
    }

    @Override
    public void hideImages() {
        // Queued on the main thread with zero delay instead of running inline.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number27TutorialView_.super.hideImages();
            }
        }, 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    @SuppressLint("NewApi")
    public void removeTutorialView(final Activity activity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number27TutorialView_.super.removeTutorialView(activity);
            }
        }, 0);
    }

    @Override
    protected void setMargin(final int pContainerHeight) {
        // The height is held in a final parameter, so the queued task uses the value measured when
        // it was posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number27TutorialView_.super.setMargin(pContainerHeight);
            }
        }, 0);
    }

    @Override
    public void showImages() {
        // Posted after any setMargin task already queued from init's layout callback, so the
        // margin is applied first.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number27TutorialView_.super.showImages();
            }
        }, 0);
    }

}
