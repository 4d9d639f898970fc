/*
 * One tutorial step made from a BaseTutorialView builder, painted on a DrawerView that init passes
 * to the base class. After one global layout pass, init starts animateIn; showImages reveals the
 * container, fades the doctor in over SLOW_ANIM_TIME, shows the text and always shows the arrow.
 * hideImages reverses the doctor and text through defaultHide and turns the arrow invisible, so
 * the step can be shown again without rebuilding it.
 */
package com.application.xeropan.views.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A tutorial step: the doctor with a text over the dimmed screen, and an arrow to the highlighted place.
 */
@EViewGroup(R.layout.view_tutorial_number_8_9_10)
public class Number8_9_10TutorialView extends BaseTutorialView {

    @ViewById
    DrawerView drawerView;
    @ViewById
    RelativeLayout tutorialContainer;
    @ViewById
    LinearLayout arrowContainer;
    @ViewById
    ImageView doctor;
    @ViewById
    ImageView arrow;
    @ViewById
    AutoResizeTextView text;
    @ViewById
    RelativeLayout textContainer;

    public Number8_9_10TutorialView(Context context) {
        super(context);
    }

    public Number8_9_10TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number8_9_10TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Number8_9_10TutorialView(BaseTutorialView.Builder builder) {
        super(builder);
    }

    /**
     * Shown once the first layout has measured the view: the highlight opens, then the doctor and
     * the text appear.
     */
    @Override
    public void init() {
        // The surface is taken from the injected field, which is only filled after inflation, so
        // this cannot move into a constructor.
        setSurfaceView(drawerView);
        setVisibility(View.VISIBLE);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Self-removal makes this a one-shot callback: any later layout change would
                // otherwise restart the animation.
                XActivity.removeOnGlobalLayoutListener(Number8_9_10TutorialView.this, this);
                animateIn();
            }
        });
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.setVisibility(View.VISIBLE);
        // Only alpha is animated, to 1 over SLOW_ANIM_TIME, starting from whatever alpha the
        // doctor has.
        doctor.animate().alpha(1f).setDuration(SLOW_ANIM_TIME).start();
        showText(textContainer);
        // Shown on every call, with no condition for this step.
        arrowContainer.setVisibility(View.VISIBLE);
    }

    @Override
    @UiThread
    public void hideImages() {
        defaultHide(doctor, textContainer);
        // INVISIBLE rather than GONE, so hiding the arrow leaves its space and does not shift the
        // doctor or text.
        arrowContainer.setVisibility(View.INVISIBLE);
    }
}
