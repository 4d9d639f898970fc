/*
 * Tutorial overlay step that shows an image named doctor, a text box and an arrow over a
 * DrawerView, and closes when the root is tapped. init attaches the drawer as the surface, starts
 * a looping arrow animation, sizes the text and waits for the first layout pass before calling
 * animateIn. showImages first places the arrow and fades it in next to the target given by
 * getPoint() and the builder's view, then fades in the image and slides in the text box.
 * hideImages fades the arrow out and hides the image and text box. The @ViewById fields are set by
 * Number30TutorialView_ after inflation.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

@EViewGroup(R.layout.view_tutorial_number_30)
public class Number30TutorialView extends BaseTutorialView {


    @ViewById
    ImageView doctor;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    AutoResizeTextView text;
    @ViewById
    RelativeLayout tutorialContainer;
    @ViewById
    LinearLayout arrowContainer;
    @ViewById
    DrawerView drawerView;
    @ViewById
    ImageView arrow;

    /**
     * Shared by showArrowImages and showImages. Because showImages calls showArrowImages first,
     * the field ends up holding the image and text set, not the arrow set.
     */
    AnimatorSet animatorSet;

    public Number30TutorialView(Context context) {
        super(context);
    }

    public Number30TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number30TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number30TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        setSurfaceView(drawerView);
        setVisibility(View.VISIBLE);
        // Plays the arrow_anim_down view animation on the arrow container; it is separate from the
        // alpha and translation animators used later.
        Animation animArrow = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_anim_down);
        arrowContainer.startAnimation(animArrow);

        // Waits until the view has been measured, because the entrance depends on sizes. The
        // listener removes itself so that animateIn runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number30TutorialView.this, this);
                animateIn();
            }
        });

        // Uses text_medium rather than a smaller minimum as the lower bound, then fits the text
        // right away in init.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_xl_big));
        text.resizeText();
    }

    @UiThread
    @Override
    public void showImages() {
        // Positions and fades in the arrow before the image and text animators are built.
        showArrowImages();
        // The container is made visible before the set starts; the start listener then sets the
        // alphas to 0 so the content does not flash.
        tutorialContainer.setVisibility(View.VISIBLE);
        animatorSet = new AnimatorSet();
        ObjectAnimator alphaDoctor = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        alphaDoctor.setInterpolator(new LinearInterpolator());
        alphaDoctor.setDuration(150);
        ObjectAnimator alphaText = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        alphaText.setInterpolator(new LinearInterpolator());
        alphaText.setDuration(150);
        ObjectAnimator alphaTextSize = ObjectAnimator.ofFloat(textContainer, "translationY", 40, 0);
        alphaTextSize.setInterpolator(new LinearInterpolator());
        alphaTextSize.setDuration(150);
        animatorSet.play(alphaDoctor);
        // The doctor fades in over 150 ms; then the text container fades in and slides up 40 px
        // over the next 150 ms.
        animatorSet.play(alphaText).with(alphaTextSize).after(alphaDoctor);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                doctor.setAlpha(0);
                textContainer.setAlpha(0);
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

    @Click(R.id.root)
    public void dismiss() {
        hideTutorialView();
    }

    @UiThread
    public void showArrowImages() {
        // The cast requires arrowContainer's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowContainer.getLayoutParams();
        // Bottom margin = getPoint().y plus half the measured height of builder.getView(), using
        // integer division. For example, y = 500 and a height of 101 give 500 + 50 = 550.
        params.setMargins(0, 0, 0, getPoint().y + builder.getView().getMeasuredHeight() / 2);
        arrowContainer.setLayoutParams(params);
        // Left padding puts the arrow's centre at getPoint().x. For example, x = 300 and an arrow
        // 60 px wide give 300 − 30 = 270. The arrow must already be measured, or its width reads
        // as 0.
        arrowContainer.setPadding(getPoint().x - (arrow.getMeasuredWidth() / 2), 0, 0, 0);
        animatorSet = new AnimatorSet();
        ObjectAnimator alphaArrowImage = ObjectAnimator.ofFloat(arrowContainer, "alpha", 0f, 1f);
        alphaArrowImage.setInterpolator(new LinearInterpolator());
        alphaArrowImage.setDuration(150);
        // Slides down from 40 px above into place while fading in, both over 150 ms.
        ObjectAnimator alphaArrowImageSize = ObjectAnimator.ofFloat(arrowContainer, "translationY", -40, 0);
        alphaArrowImageSize.setInterpolator(new LinearInterpolator());
        alphaArrowImageSize.setDuration(150);
        animatorSet.play(alphaArrowImage).with(alphaArrowImageSize);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is set to 0 before the arrow is made visible, so it appears only as the
                // fade runs.
                arrowContainer.setAlpha(0);
                arrow.setVisibility(View.VISIBLE);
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

    @UiThread
    public void hideArrowImages() {
        // This local variable hides the field, so hiding the arrow leaves the field pointing at
        // the last show set.
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts from the current alpha and offset rather than fixed values, so hiding midway
        // through the show animation continues smoothly from where it stopped.
        ObjectAnimator alphaArrowImage = ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 0f);
        alphaArrowImage.setInterpolator(new LinearInterpolator());
        alphaArrowImage.setDuration(150);
        ObjectAnimator alphaArrowImageSize = ObjectAnimator.ofFloat(arrowContainer, "translationY", arrowContainer.getTranslationY(), -40);
        alphaArrowImageSize.setInterpolator(new LinearInterpolator());
        alphaArrowImageSize.setDuration(150);
        animatorSet.play(alphaArrowImage).with(alphaArrowImageSize);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is forced to 0 when the animation ends.
                arrowContainer.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Alpha is also forced to 0 on cancel, so an interrupted hide still leaves the
                // arrow invisible.
                arrowContainer.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @UiThread
    @Override
    public void hideImages() {
        // Starts the arrow fade-out, then hides the image and text box through the base helper.
        hideArrowImages();
        defaultHide(doctor, textContainer);
    }
}
