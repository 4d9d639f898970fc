/*
 * Shows a full-screen tutorial with a picture and text that the user dismisses by tapping the
 * root. init hands the drawer view to the base class and waits for the first layout pass before
 * calling animateIn. showImages fades the picture in, then slides and fades the text in.
 * hideImages uses the base class's default hide for the same two views.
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

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_38)
public class Number38TutorialView extends BaseTutorialView {
    /**
     * Current show animation, replaced on every showImages call.
     */
    AnimatorSet animatorSet;
    @ViewById
    DrawerView drawerView;
    @ViewById
    ImageView doctor;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    RelativeLayout tutorialContainer;

    public Number38TutorialView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public Number38TutorialView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public Number38TutorialView(Context context){
        super(context);
    }

    public Number38TutorialView(BaseTutorialView.Builder builder){
        super(builder);
    }

    @Click(R.id.root)
    public void dismiss(){
        hideTutorialView();
    }

    @Override
    public void init(){
        setSurfaceView(drawerView);
        // Waits for layout so sizes are known; the listener removes itself on the first pass so
        // animateIn runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number38TutorialView.this, this);
                animateIn();
            }
        });
    }

    @Override
    @UiThread
    public void hideImages() {
        defaultHide(doctor, textContainer);
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);
        animatorSet = new AnimatorSet();
        ObjectAnimator doctorAlpha = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        doctorAlpha.setInterpolator(new LinearInterpolator());
        doctorAlpha.setDuration(150);
        ObjectAnimator containerAlpha = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        containerAlpha.setInterpolator(new LinearInterpolator());
        containerAlpha.setDuration(150);
        ObjectAnimator containerTranslation = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        containerTranslation.setInterpolator(new LinearInterpolator());
        containerTranslation.setDuration(150);
        animatorSet.play(doctorAlpha);
        // The picture fades in over 150 ms, then the text fades in and rises 40 px into place over
        // the next 150 ms, 300 ms in all.
        animatorSet.play(containerAlpha).with(containerTranslation).after(doctorAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator arg0) {
            }

            public void onAnimationEnd(Animator arg0) {
            }

            public void onAnimationRepeat(Animator arg0) {
            }

            public void onAnimationStart(Animator arg0) {
                // Zeroes both alphas at the start so the text stays hidden during the picture's
                // 150 ms before its own fade begins.
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
            }
        });
        animatorSet.start();
    }
}
