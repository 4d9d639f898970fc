/*
 * Concrete subclass that inflates view_tutorial_number_31 into itself, binds the layout's views to
 * the inherited fields, and routes showImages, hideImages and removeTutorialView onto the UI
 * thread. Each constructor registers the instance with its own OnViewChangedNotifier. Inflation
 * then notifies that notifier, which fires onViewChanged to look up each view by id. The static
 * build methods construct an instance and call onFinishInflate at once, so a view made in code is
 * inflated just like one created from XML.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Number31TutorialView_
    extends Number31TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since build calls onFinishInflate directly and the framework
     * may call it again when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number31TutorialView_(Context context) {
        super(context);
        init_();
    }

    public static Number31TutorialView build(Context context) {
        Number31TutorialView_ instance = new Number31TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped in only for the registration and then the previous one is
        // restored. This puts the listener in this instance's notifier and leaves any outer view's
        // notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_number_31, this);
            // Runs after inflate so the ids exist; super.onFinishInflate then runs on both the
            // first and any later call.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; only the root view's click listener
        // is checked for null.
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.textContainer));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
        View view_root = hasViews.internalFindViewById(R.id.root);
        if (view_root!= null) {
            view_root.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Routes a tap anywhere on the root to dismiss, the method marked with @Click
                    // in the parent.
                    Number31TutorialView_.this.dismiss();
                }

            });
        }
    }

    public static Number31TutorialView build(Context context, AttributeSet attrs) {
        Number31TutorialView_ instance = new Number31TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Number31TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Number31TutorialView build(Context context, AttributeSet attrs, int defStyle) {
        Number31TutorialView_ instance = new Number31TutorialView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static Number31TutorialView build(Builder builder) {
        Number31TutorialView_ instance = new Number31TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    public Number31TutorialView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public Number31TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    @Override
    public void hideImages() {
        // The empty id and zero delay hand the parent body to UiThreadExecutor with no wait, so it
        // runs on the UI thread whichever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number31TutorialView_.super.hideImages();
            }

        }, 0);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a view of another type fails with
        // ClassCastException at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    @Override
    @SuppressLint("NewApi")
    public void removeTutorialView(final Activity activity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Same UI-thread routing as showImages and hideImages, with the activity captured
                // by the runnable.
                Number31TutorialView_.super.removeTutorialView(activity);
            }

        }, 0);
    }

    @Override
    public void showImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number31TutorialView_.super.showImages();
            }

        }, 0);
    }

}
