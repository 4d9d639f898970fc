/*
 * Tutorial step with a professor image and auto-resizing text, fading in the image and then the
 * text. init shows the view, sets bounds for the text size and fits it, and after the first layout
 * starts showImages. A tap on the root hides the tutorial. hideImages passes both animated views
 * to the base class's defaultHide.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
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

@EViewGroup(R.layout.view_tutorial_number_28)
public class Number28TutorialView extends BaseTutorialView {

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

    AnimatorSet animatorSet;

    public Number28TutorialView(Context context) { super(context); }

    public Number28TutorialView(Context context, AttributeSet attrs) { super(context, attrs); }

    public Number28TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number28TutorialView(Builder builder) { super(builder); }

    @Click(R.id.root)
    public void dismiss() { hideTutorialView(); }

    @Override public void init() {
        setVisibility(VISIBLE);
        // The animation waits for the first layout so the views have sizes. The listener is
        // removed first so later layout passes don't restart the animation.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number28TutorialView.this, this);
                showImages();
            }
        });
        // The bounds are set before resizeText, so the fit is worked out between text_medium and
        // text_big_x. This runs at once, before the layout callback above fires.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_big_x));
        text.resizeText();
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.requestLayout();
        // The container becomes visible before the animation starts. The children get alpha 0 only
        // in onAnimationStart.
        tutorialContainer.setVisibility(VISIBLE);
        animatorSet = new AnimatorSet();
        ObjectAnimator doctorAlphaAnimator = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        doctorAlphaAnimator.setInterpolator(new LinearInterpolator());
        doctorAlphaAnimator.setDuration(150L);
        ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        textAlphaAnimator.setInterpolator(new LinearInterpolator());
        textAlphaAnimator.setDuration(150L);
        ObjectAnimator textTranslationYAnimator = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        textTranslationYAnimator.setInterpolator(new LinearInterpolator());
        textTranslationYAnimator.setDuration(150L);
        animatorSet.play(doctorAlphaAnimator);
        // The text's fade and 40 px slide start together after the doctor's 150 ms fade ends, so
        // the whole sequence lasts about 300 ms.
        animatorSet.play(textAlphaAnimator).with(textTranslationYAnimator).after(doctorAlphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
            }
            @Override public void onAnimationEnd(Animator animator) {}
            @Override public void onAnimationCancel(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
        });
        animatorSet.start();
    }

    @Override
    @UiThread
    public void hideImages() {
        defaultHide(doctor, textContainer);
    }
}
