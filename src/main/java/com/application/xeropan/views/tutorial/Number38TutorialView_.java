/*
 * AndroidAnnotations subclass that inflates the layout, binds the view fields, wires the root tap
 * to dismiss and runs the UI-thread methods on the main thread. A static build creates an instance
 * and calls onFinishInflate, which inflates once and notifies this instance's notifier. That
 * notifier reaches onViewChanged, registered through init_. showImages, hideImages and
 * removeTutorialView pass their superclass call to UiThreadExecutor with no delay.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number38TutorialView_ extends Number38TutorialView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The build factories return an instance whose views are already bound, which the bare
     * constructors do not give.
     */
    public static Number38TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number38TutorialView_ instance = new Number38TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number38TutorialView build(Context context, AttributeSet attrs) {
        Number38TutorialView_ instance = new Number38TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number38TutorialView build(BaseTutorialView.Builder builder) {
        Number38TutorialView_ instance = new Number38TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    public static Number38TutorialView build(Context context) {
        Number38TutorialView_ instance = new Number38TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public Number38TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number38TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number38TutorialView_(BaseTutorialView.Builder builder) {
        super(builder);
        init_();
    }

    public Number38TutorialView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void hideImages() {
        // Runs the superclass hide through UiThreadExecutor on the main thread, as the parent's
        // @UiThread asks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number38TutorialView_.super.hideImages();
            }
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches to it, then puts
        // back the previous one so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number38TutorialView_.super.removeTutorialView(activity);
            }
        }, 0L);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and binding happen once, since both build and the framework can
        // call this method.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_38, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void showImages() {
        // The show animation is likewise handed to UiThreadExecutor instead of running within the
        // caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number38TutorialView_.super.showImages();
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the inflated layout and cast to its declared type.
        drawerView = (DrawerView) hasViews.internalFindViewById(R.id.drawerView);
        tutorialContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer);
        doctor = (ImageView) hasViews.internalFindViewById(R.id.doctor);
        textContainer = (LinearLayout) hasViews.internalFindViewById(R.id.textContainer);
        // This stands in for the @Click annotation; if the layout has no root view, no click
        // listener is set and no tap dismisses.
        View view_root = (View) hasViews.internalFindViewById(R.id.root);
        if (view_root != null) {
            view_root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Number38TutorialView_.this.dismiss();
                }
            });
        }
    }
}
