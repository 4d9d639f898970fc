/*
 * Tutorial overlay step that shows an image, named doctor, with a text box over a DrawerView and
 * closes when the root is tapped. init hands the drawer view to the base class as the surface,
 * makes this view visible and waits for the first layout pass before calling animateIn. showImages
 * fits the text to its box, then fades the image in, then fades in the text box while sliding it
 * up. The @ViewById fields are filled by Number29TutorialView_ after inflation, so they are null
 * before that.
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

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_29)
public class Number29TutorialView extends BaseTutorialView {


    @ViewById
    ImageView doctor;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    AutoResizeTextView text;
    @ViewById
    ImageView arrow;
    @ViewById
    PercentRelativeLayout root;
    @ViewById
    PercentRelativeLayout tutorialContainer;
    @ViewById
    DrawerView drawerView;

    /**
     * Holds the set built by the latest showImages call; each call replaces it with a new one.
     */
    AnimatorSet animatorSet;

    public Number29TutorialView(Context context) {
        super(context);
    }

    public Number29TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number29TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number29TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        setSurfaceView(drawerView);
        setVisibility(View.VISIBLE);

        // Views have no size until they are laid out, so the entrance animation waits for the
        // first global layout. The listener removes itself first so that later layout passes do
        // not call animateIn again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number29TutorialView.this, this);
                animateIn();
            }
        });
    }

    @UiThread
    @Override
    public void hideImages() {
        defaultHide(doctor, textContainer);
    }

    @UiThread
    @Override
    public void showImages() {
        // Sets the auto-resize range to the text_nano through text_xl_big dimensions, then
        // resizeText fits the text, so the box has its final size before it is animated.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_nano));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_xl_big));
        text.resizeText();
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
        // Order: doctor fades from 0 to 1 over 150 ms; after that, the text container fades in and
        // slides from 40 px below to its place over the next 150 ms, 300 ms in all.
        animatorSet.play(alphaText).with(alphaTextSize).after(alphaDoctor);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both alphas are set to 0 when the set starts, so the text box is hidden while
                // the doctor fades in; only then is the container holding them made visible.
                doctor.setAlpha(0);
                textContainer.setAlpha(0);
                tutorialContainer.setVisibility(View.VISIBLE);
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

    /**
     * Number29TutorialView_ attaches this method as the click listener of the root view when it
     * binds the views.
     */
    @Click(R.id.root)
    public void dismiss() {
        hideTutorialView();
    }

}
