/*
 * Tutorial overlay step that shows a doctor image and a text box on a drawer surface. init gives
 * drawerView to the base as its surface, sizes the text between two dimension bounds, and waits
 * for the first global layout before calling animateIn. showImages makes the container visible and
 * plays a two-stage fade. hideImages passes text and textContainer to the base defaultHide. A tap
 * on the root view calls hideTutorialView.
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
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_31)
public class Number31TutorialView extends BaseTutorialView {

    @ViewById
    ImageView doctor;

    @ViewById
    DrawerView drawerView;

    @ViewById
    AutoResizeTextView text;

    @ViewById
    RelativeLayout textContainer;

    @ViewById
    RelativeLayout tutorialContainer;

    /**
     * Rebuilt on every showImages call, so each call starts a fresh set rather than reusing the
     * previous one.
     */
    AnimatorSet animatorSet;

    public Number31TutorialView(Context context) {
        super(context);
    }

    public Number31TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number31TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Number31TutorialView(BaseTutorialView.Builder builder) {
        super(builder);
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);
        // The doctor fades in linearly over 150 ms. When that ends, textContainer fades in while
        // sliding up from 40 px below its place, also over 150 ms, so the whole sequence takes 300
        // ms.
        animatorSet = new AnimatorSet();
        ObjectAnimator doctorAlpha = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        doctorAlpha.setInterpolator(new LinearInterpolator());
        doctorAlpha.setDuration(150);
        ObjectAnimator buttonAlpha = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        buttonAlpha.setInterpolator(new LinearInterpolator());
        buttonAlpha.setDuration(150);
        ObjectAnimator imageTranslate = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        imageTranslate.setInterpolator(new LinearInterpolator());
        imageTranslate.setDuration(150);
        animatorSet.play(doctorAlpha);
        animatorSet.play(buttonAlpha).with(imageTranslate).after(doctorAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both views are zeroed when the set starts because the textContainer animators
                // don't begin for 150 ms, and until then it would keep its previous alpha and show
                // at full opacity.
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

    @Override
    @UiThread
    public void hideImages() {
        defaultHide(text, textContainer);
    }

    @Override
    public void init() {
        setSurfaceView(drawerView);
        // The listener only fires after a layout pass, so animateIn runs once the view has been
        // measured. It passes itself to XActivity.removeOnGlobalLayoutListener before calling
        // animateIn.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number31TutorialView.this, this);
                animateIn();
            }
        });
        // Bounds for resizeText come from getDimension, so they are in pixels; the text is fitted
        // between the medium and extra-large sizes.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_xl_big));
        text.resizeText();
    }

    @Click(R.id.root)
    public void dismiss(){
        hideTutorialView();
    }

}
