/*
 * One tutorial step made from a BaseTutorialView builder, with no DrawerView and so no drawing
 * surface of its own passed to the base class. init only makes the step visible and starts
 * animateIn after one global layout pass. showImages reveals the container, fades the doctor in
 * over SLOW_ANIM_TIME, shows the text and the arrow; hideImages hides the doctor and text through
 * defaultHide and leaves the arrow invisible.
 */
package com.application.xeropan.views.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A tutorial step: the doctor with a text over the dimmed screen, and an arrow to the highlighted place.
 */
@EViewGroup(R.layout.view_tutorial_number_6_7)
public class Number6_7TutorialView extends BaseTutorialView {

    @ViewById
    LinearLayout tutorialContainer;
    @ViewById
    ImageView doctor;
    @ViewById
    AutoResizeTextView text;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    LinearLayout arrowContainer;

    public Number6_7TutorialView(Context context) {
        super(context);
    }

    public Number6_7TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number6_7TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Number6_7TutorialView(BaseTutorialView.Builder builder) {
        super(builder);
    }

    /**
     * Shown once the first layout has measured the view: the highlight opens, then the doctor and
     * the text appear.
     */
    @Override
    public void init() {
        // Made visible before the listener is added, so the layout pass it waits for includes this
        // view's size.
        setVisibility(View.VISIBLE);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before animating keeps every later layout pass from
                // running animateIn a second time.
                XActivity.removeOnGlobalLayoutListener(Number6_7TutorialView.this, this);
                animateIn();
            }
        });
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.setVisibility(View.VISIBLE);
        // Fades from the doctor's current alpha to fully opaque over SLOW_ANIM_TIME.
        doctor.animate().alpha(1f).setDuration(SLOW_ANIM_TIME).start();
        showText(textContainer);
        // The arrow is shown whenever the images are shown.
        arrowContainer.setVisibility(View.VISIBLE);
    }

    @Override
    @UiThread
    public void hideImages() {
        defaultHide(doctor, textContainer);
        // INVISIBLE keeps the arrow container's space in the layout, unlike GONE.
        arrowContainer.setVisibility(View.INVISIBLE);
    }
}
