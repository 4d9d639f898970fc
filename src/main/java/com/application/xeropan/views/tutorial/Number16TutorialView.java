/*
 * Overlay for one tutorial step that points an animated arrow at a spot given by the base class's
 * getPoint and getRadius. init makes a touch on the arrow container call hideTutorialView, passes
 * drawerView to setSurfaceView, starts the XML arrow animation and, after the first layout pass,
 * calls the inherited animateIn. showImages places the arrow relative to that spot and fades and
 * slides it in. hideImages runs the same motion backwards from wherever the arrow is now. Both
 * carry @UiThread, so calls through the AndroidAnnotations subclass are queued on the main thread.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_16)
public class Number16TutorialView extends BaseTutorialView {

    @ViewById
    DrawerView drawerView;

    @ViewById
    RelativeLayout tutorialContainer;

    @ViewById
    LinearLayout arrowContainer;

    AnimatorSet animatorSet;

    public Number16TutorialView(Context context) { super(context); }

    public Number16TutorialView(Context context, AttributeSet attrs) { super(context, attrs); }

    public Number16TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number16TutorialView(Builder builder) {
        super(builder);
    }

    @Override public void init() {
        // Any touch on the arrow starts hiding the tutorial, not only a tap. Returning false
        // leaves the event unconsumed, so the view's own touch handling still gets it.
        arrowContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideTutorialView();
                return false;
            }
        });
        setSurfaceView(drawerView);
        setVisibility(VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_anim_up_left);
        arrowContainer.startAnimation(anim);
        // getPoint and getRadius only make sense once the view is laid out, so animateIn waits for
        // the first global layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs before animateIn because onGlobalLayout fires on every layout pass. If
                // the listener stayed attached, each relayout would restart the entry animation.
                XActivity.removeOnGlobalLayoutListener(Number16TutorialView.this, this);
                animateIn();
            }
        });
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) arrowContainer.getLayoutParams();
        // The top margin is 90% of the spot's bottom edge. For example, point.y 400 and radius 100
        // give (400 + 100) * 0.9 = 450 px, so the arrow sits just under the spot.
        laParams.setMargins(0, (int)((getPoint().y + getRadius()) * 0.9), 0, 0);
        // The left padding is half the spot's right edge: point.x 300 and radius 100 give 200 px.
        // The requestLayout below applies both values.
        arrowContainer.setPadding((int)((getPoint().x + getRadius()) * 0.5), 0, 0, 0);
        arrowContainer.requestLayout();
        animatorSet = new AnimatorSet();
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(arrowContainer, "translationY", 45f, 0f);
        translationYAnimator.setInterpolator(new LinearInterpolator());
        translationYAnimator.setDuration(150L);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(arrowContainer, "translationX", 25f, 0f);
        translationXAnimator.setInterpolator(new LinearInterpolator());
        translationXAnimator.setDuration(150L);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(arrowContainer, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(150L);
        // All three run together for 150 ms. The arrow moves from 25 px right and 45 px down to
        // its laid-out place while it fades in.
        animatorSet.play(translationXAnimator).with(translationYAnimator).with(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {
                // Forces transparency on the first frame, so the arrow never shows at its old
                // alpha before the fade starts.
                arrowContainer.setAlpha(0f);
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
        // This is a local set, separate from the animatorSet field, so the field still refers to
        // the last show animation.
        AnimatorSet animatorSet = new AnimatorSet();
        // Each property starts from its current value, so hiding in the middle of a show carries
        // on from where the arrow is instead of jumping. The end offsets 45 and 25 match where
        // showImages starts.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(arrowContainer, "translationY", arrowContainer.getTranslationY(), 45f);
        translationYAnimator.setInterpolator(new LinearInterpolator());
        translationYAnimator.setDuration(150L);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(arrowContainer, "translationX", arrowContainer.getTranslationX(), 25f);
        translationXAnimator.setInterpolator(new LinearInterpolator());
        translationXAnimator.setDuration(150L);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 0f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(150L);
        animatorSet.play(translationXAnimator).with(translationYAnimator).with(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {}
            @Override public void onAnimationEnd(Animator animator) {
                arrowContainer.setAlpha(0f);
            }
            // A cancel also forces alpha to 0, so an interrupted hide never leaves the arrow half
            // visible.
            @Override public void onAnimationCancel(Animator animator) {
                arrowContainer.setAlpha(0f);
            }
            @Override public void onAnimationRepeat(Animator animator) {}
        });
        animatorSet.start();
    }
}
