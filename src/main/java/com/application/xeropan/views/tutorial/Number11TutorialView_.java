/*
 * Subclass of Number11TutorialView that inflates view_tutorial_number_11, fills the @ViewById
 * fields and wires root clicks to dismiss, following the AndroidAnnotations view pattern. Each
 * constructor registers the instance on its own OnViewChangedNotifier, and inflation then fires
 * that notifier, which calls onViewChanged to bind the fields. The static build methods construct
 * an instance and call onFinishInflate themselves, because a view created in code never gets that
 * callback from a layout inflater. showImages, hideImages and removeTutorialView are rerouted
 * through UiThreadExecutor, so the base bodies run on the main thread.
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

public final class Number11TutorialView_
    extends Number11TutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures inflation and binding happen once per instance, however many times onFinishInflate
     * runs.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; onFinishInflate fires it with this view as the source of child views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Number11TutorialView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of a bare constructor when creating the view in code, because it also
     * inflates the layout and binds the fields.
     */
    public static Number11TutorialView build(Context context) {
        Number11TutorialView_ instance = new Number11TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // registerOnViewChangedListener is static and registers on whichever notifier is current.
        // So this instance's notifier is swapped in, the listener is registered, and the previous
        // notifier is put back for any enclosing component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are inflated into this view itself, and then the notifier runs
            // onViewChanged. That way every field is set before super.onFinishInflate runs.
            inflate(getContext(), R.layout.view_tutorial_number_11, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout has no view with that id, which leaves the
        // matching field null.
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
        tutorialContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
        {
            // Uses the root field bound just above. When it is null, no click listener is set and
            // taps do nothing.
            View view = root;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Number11TutorialView_.this.dismiss();
                    }

                }
                );
            }
        }
    }

    public static Number11TutorialView build(Context context, AttributeSet attrs) {
        Number11TutorialView_ instance = new Number11TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public Number11TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static Number11TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
        Number11TutorialView_ instance = new Number11TutorialView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same as the other build methods, but for an instance configured through a Builder.
     */
    public static Number11TutorialView build(Builder builder) {
        Number11TutorialView_ instance = new Number11TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

    public Number11TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public Number11TutorialView_(Builder builder) {
        super(builder);
        init_();
    }

    @Override
    public void hideImages() {
        // Runs the base hideImages on the main thread through UiThreadExecutor with zero delay, so
        // it can be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number11TutorialView_.super.hideImages();
            }

        }
        , 0);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Backs the lookups in onViewChanged by searching this view's own hierarchy.
        return findViewById(id);
    }

    @SuppressLint("NewApi")
    @Override
    public void removeTutorialView(final Activity activity) {
        // Sends the base removal to the main thread along with the given activity, which is
        // captured as a final variable for the runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number11TutorialView_.super.removeTutorialView(activity);
            }

        }
        , 0);
    }

    @Override
    public void showImages() {
        // The animation set in the base showImages is built and started inside this runnable, on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Number11TutorialView_.super.showImages();
            }

        }
        , 0);
    }

}
