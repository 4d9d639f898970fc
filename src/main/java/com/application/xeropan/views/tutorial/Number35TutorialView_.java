/*
 * AndroidAnnotations subclass that inflates the layout, binds the view fields and moves the
 * UI-thread methods onto the main thread. Each static build creates an instance and then calls
 * onFinishInflate, which inflates the layout once and notifies this object's own notifier. That
 * notifier calls onViewChanged, registered in init_, which assigns the fields. showImages,
 * hideImages and removeTutorialView pass the superclass call to UiThreadExecutor with no delay
 * instead of running it directly.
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
import com.application.xeropan.views.ObservableScrollView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number35TutorialView_ extends Number35TutorialView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The build factories return an instance whose views are already bound, which the bare
     * constructors do not give.
     */
    public static Number35TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number35TutorialView_ instance = new Number35TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static Number35TutorialView build(Context context, AttributeSet attrs) {
        Number35TutorialView_ instance = new Number35TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Number35TutorialView build(BaseTutorialView.Builder builder) {
        Number35TutorialView_ instance = new Number35TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    public static Number35TutorialView build(Context context, ObservableScrollView scroller, View toBottomView) {
        Number35TutorialView_ instance = new Number35TutorialView_(context, scroller, toBottomView);
        instance.onFinishInflate();
        return instance;
    }

    public static Number35TutorialView build(Context context) {
        Number35TutorialView_ instance = new Number35TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public Number35TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number35TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Number35TutorialView_(BaseTutorialView.Builder builder) {
        super(builder);
        init_();
    }

    /**
     * Passes the scroller and target on to the superclass; init needs both.
     */
    public Number35TutorialView_(Context context, ObservableScrollView scroller, View toBottomView) {
        super(context, scroller, toBottomView);
        init_();
    }

    public Number35TutorialView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void hideImages() {
        // Runs the superclass fade-out through UiThreadExecutor on the main thread, as the
        // parent's @UiThread asks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number35TutorialView_.super.hideImages();
            }
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches to it, then puts
        // back the previous one so views being built elsewhere are not affected.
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
                Number35TutorialView_.super.removeTutorialView(activity);
            }
        }, 0L);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and binding happen once, since both build and the framework can
        // call this method.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_35, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void showImages() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Number35TutorialView_.super.showImages();
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the inflated layout and cast to its declared type.
        arrow = (ImageView) hasViews.internalFindViewById(R.id.arrow);
        hand = (ImageView) hasViews.internalFindViewById(R.id.hand);
        tutorialContainer = (LinearLayout) hasViews.internalFindViewById(R.id.tutorialContainer);
        scrollView = (ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        scrollViewChild = (View) hasViews.internalFindViewById(R.id.scrollViewChild);
    }
}
