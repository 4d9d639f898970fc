/*
 * Shows one tutorial step. init makes the view visible, fits the message text between two size
 * limits, then calls showImages, which fades in the doctor image and afterwards fades and slides
 * in the text container. A tap on root ends the step through hideTutorialView, and hideImages
 * hands the same two views to defaultHide. The @ViewById fields stay null until the layout is
 * inflated and bound, so init and showImages depend on that binding having run first.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_11)
public class Number11TutorialView extends BaseTutorialView {

    @ViewById
    DrawerView drawerView;
    @ViewById
    LinearLayout tutorialContainer;
    @ViewById
    ImageView arrow;
    @ViewById
    ImageView doctor;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    RelativeLayout root;
    @ViewById
    AutoResizeTextView text;

    /**
     * Holds the set built by the latest showImages call; each call replaces it with a new one.
     */
    AnimatorSet animatorSet;

    public Number11TutorialView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        setVisibility(VISIBLE);

        // getDimension returns pixels for the current screen, so both limits are already in the
        // units the text view measures in.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_xl_big));
        text.resizeText();

        showImages();

    }

    @UiThread
    @Override
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);

        // Built fresh on every call, so a repeated showImages replays the whole entrance from the
        // start.
        animatorSet = new AnimatorSet();

        ObjectAnimator animImage = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        animImage.setInterpolator(new LinearInterpolator());
        animImage.setDuration(150);

        ObjectAnimator animText = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        animText.setInterpolator(new LinearInterpolator());
        animText.setDuration(150);
        ObjectAnimator animTranslation = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        animTranslation.setInterpolator(new LinearInterpolator());
        animTranslation.setDuration(150);

        // The doctor's alpha goes from 0 to 1 over 150 ms. When that ends, textContainer fades in
        // and moves up from 40 px below its place over another 150 ms, so the whole entrance takes
        // 300 ms.
        animatorSet.play(animImage);
        animatorSet.play(animText).with(animTranslation).after(animImage);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both views are made transparent as the set starts. Without this, textContainer
                // would keep its current alpha for the first 150 ms, before its own delayed fade
                // begins.
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public Number11TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number11TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number11TutorialView(Builder builder) {
        super(builder);
    }

    /**
     * Bound to clicks on the root view, so a tap anywhere on it ends the step.
     */
    @Click(R.id.root)
    public void dismiss(){
        hideTutorialView();
    }

    @Override
    @UiThread
    public void hideImages() {
        // Hides the same two views that showImages fades in.
        defaultHide(doctor, textContainer);
    }
}
