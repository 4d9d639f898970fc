/*
 * Shows a tutorial overlay in which a doctor image fades in first, then a text panel fades in
 * while sliding up, and a tap on the root view closes it. init makes the view visible, sets the
 * text size bounds, and waits for the first layout pass before it calls showImages, so the
 * animation runs on views that have been laid out. Hiding is left to the base class's defaultHide
 * for the same two views the show animation brings in. The @UiThread methods are overridden in
 * Number42TutorialView_, which posts each call to the main thread.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_42)
public class Number42TutorialView extends BaseTutorialView {

    @ViewById
    RelativeLayout tutorialContainer;
    @ViewById
    ImageView doctor;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    LinearLayout textSizeContainer;
    @ViewById
    AutoResizeTextView text;
    @ViewById
    ImageView arrow;

    /**
     * Holds the most recent show animation; each showImages call replaces it with a new set.
     */
    AnimatorSet animatorSet;

    public Number42TutorialView(Context context) {
        super(context);
    }

    public Number42TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number42TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Number42TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        setVisibility(View.VISIBLE);
        // The listener removes itself on its first callback, so showImages runs once after the
        // first measure and layout; without the removal every later relayout would restart the
        // fade-in.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number42TutorialView.this, this);
                showImages();
            }
        });
        // AutoResizeTextView fits the text between these two dimension bounds; resizeText applies
        // them at once instead of waiting for the next text change.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_big_x));
        text.resizeText();
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.requestLayout();
        tutorialContainer.setVisibility(View.VISIBLE);
        animatorSet = new AnimatorSet();
        // Step one: the doctor fades from 0 to 1 over 150 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(150);
        ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        textAlphaAnimator.setInterpolator(new LinearInterpolator());
        textAlphaAnimator.setDuration(150);
        // The text panel starts 40 px below its resting place and moves up to 0 while it fades in.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(textContainer, "translationY", 40, 0);
        translationYAnimator.setInterpolator(new LinearInterpolator());
        translationYAnimator.setDuration(150);
        animatorSet.play(alphaAnimator);
        // The text fade and slide run together and start only after the doctor fade ends, so the
        // whole sequence takes about 300 ms.
        animatorSet.play(textAlphaAnimator).with(translationYAnimator).after(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Both views are set to transparent when the set starts, so the text panel does
                // not show at full opacity during the first 150 ms, before its own animator has
                // begun.
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Any tap on the view with id root closes the tutorial through the base class's
     * hideTutorialView.
     */
    @Click(R.id.root)
    public void dismiss() {
        hideTutorialView();
    }

    @Override
    @UiThread
    public void hideImages() {
        // Only the doctor and text panel are passed; the arrow and textSizeContainer are left as
        // they are.
        super.defaultHide(doctor, textContainer);
    }
}
