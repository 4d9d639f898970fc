/*
 * Tutorial overlay step that shows a doctor image and a localized text over a drawer surface. The
 * content container is sized to the space below a point and radius taken from the base. init sets
 * the surface, makes the view visible, fills and fits the text, and starts animateIn after the
 * first layout. showImages resizes and reveals the container, then plays a two-stage fade. A
 * touch-down dismisses the step through hideTutorialView.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_34)
public class Number34TutorialView extends BaseTutorialView {

    @ViewById
    ImageView doctor;

    @ViewById
    DrawerView drawerView;

    @ViewById
    AutoResizeTextView text;

    @ViewById
    LinearLayout textContainer;

    @ViewById
    PercentRelativeLayout tutorialContainer;

    /**
     * Replaced by a new set on each showImages call.
     */
    AnimatorSet animatorSet;

    public Number34TutorialView(Context context) {
        super(context);
    }

    public Number34TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number34TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Number34TutorialView(BaseTutorialView.Builder builder) {
        super(builder);
    }

    @Override
    @UiThread
    public void showImages() {
        // Height is what remains of this view below getPoint().y, less 60% of the radius,
        // truncated to int. For example, a measured height of 1920, y of 800 and radius of 200
        // gives 1920 − 800 − 120 = 1000 px. It depends on this view already having been measured.
        tutorialContainer.getLayoutParams().height = getMeasuredHeight() - getPoint().y - (int) (getRadius() * 0.6);
        // Changing the params in place does not trigger a new layout, so requestLayout is what
        // applies the new height.
        tutorialContainer.requestLayout();
        tutorialContainer.setVisibility(VISIBLE);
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
        // The doctor fades in over 150 ms; after that, textContainer fades in and rises 40 px over
        // the next 150 ms.
        animatorSet.play(buttonAlpha).with(imageTranslate).after(doctorAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Zeroed when the set starts, so textContainer, whose animators wait 150 ms, stays
                // hidden rather than showing at its old alpha.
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
        defaultHide(doctor, textContainer);
    }

    @Override
    @UiThread
    public void init() {
        setSurfaceView(drawerView);
        setVisibility(VISIBLE);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number34TutorialView.this, this);
                animateIn();
            }
        });
        // Bounds in pixels for resizeText, from the nano up to the extra-large dimension.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_nano));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_xl_big));
        // Setting the string before resizeText makes the fitting measure the real text.
        text.setText(getResources().getString(R.string.number_34_tutorial));
        text.resizeText();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is consumed and dismisses the step; every other action returns false so
        // it passes on.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            hideTutorialView();
            return true;
        }
        return false;
    }
}
