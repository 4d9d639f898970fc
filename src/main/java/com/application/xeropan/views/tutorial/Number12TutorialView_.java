/*
 * Subclass of Number12TutorialView that inflates view_tutorial_number_12, binds the @ViewById
 * fields and connects the root view's clicks to dismiss, in the AndroidAnnotations view pattern.
 * Each constructor registers the instance on a private OnViewChangedNotifier, and onFinishInflate
 * inflates the layout and fires that notifier, which calls onViewChanged. The build methods pair
 * construction with an explicit onFinishInflate call for views made in code. showImages,
 * hideImages and removeTutorialView send the base bodies to the main thread through
 * UiThreadExecutor.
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

public final class Number12TutorialView_
    extends Number12TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls skip inflation and binding and only reach
     * the super call.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Private to this instance, so binding only ever targets this view's fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number12TutorialView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructing in code gives no inflater callback, so this calls onFinishInflate to inflate
     * and bind before returning.
     */
    public static Number12TutorialView build(Context context) {
        Number12TutorialView_ instance = new Number12TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static register call uses whatever notifier is current. Swapping this instance's
        // notifier in, and restoring the previous one afterwards, attaches the listener here
        // without disturbing any outer component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout's children into this view and then fires the notifier. As a
            // result, onViewChanged has filled the fields before super.onFinishInflate and before
            // init can use them.
            inflate(getContext(), R.layout.view_tutorial_number_12, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null. init and showImages would then
        // fail on the first use of that field.
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        doctorContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.doctorContainer));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
        {
            // The root view is only needed for the click listener, so it is found by id instead of
            // stored. When it is absent, no listener is set.
            View view = hasViews.internalFindViewById(R.id.root);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Number12TutorialView_.this.dismiss();
                    }

                }
                );
            }
        }
    }

    public static Number12TutorialView build(Context context, AttributeSet attrs) {
        Number12TutorialView_ instance = new Number12TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Number12TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Number12TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number12TutorialView_ instance = new Number12TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Builder variant of build; it inflates and binds the same way as the constructor-argument
     * forms.
     */
    public static Number12TutorialView build(Builder builder) {
        Number12TutorialView_ instance = new Number12TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    public Number12TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number12TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    @Override
    public void hideImages() {
        // Runs the base hideImages on the main thread with zero delay through UiThreadExecutor, so
        // callers on other threads may use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number12TutorialView_.super.hideImages();
            }

        }
        , 0);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Supplies the lookups in onViewChanged by searching this view's own children.
        return findViewById(id);
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // The activity is final so the runnable can carry it to the base removeTutorialView on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number12TutorialView_.super.removeTutorialView(activity);
            }

        }
        , 0);
    }

    @Override
    public void showImages() {
        // The base showImages reads measured sizes, edits layout params and starts animators, and
        // runs inside this main-thread runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number12TutorialView_.super.showImages();
            }

        }
        , 0);
    }

}
