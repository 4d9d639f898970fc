/*
 * Shows an animated arrow that points at a location taken from the base class's getPoint and
 * getRadius, over a drawer view that is handed to the base as its surface. init starts a looping
 * or one-off arrow_anim_up view animation on the arrow container, makes a touch on the arrow close
 * the tutorial, and calls animateIn after the first layout. showImages places the container from
 * those values and slides the arrow in from an offset while it fades in. hideImages plays the
 * reverse.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_8)
public class Number8TutorialView extends BaseTutorialView {

    @ViewById
    ImageView arrow;
    @ViewById
    DrawerView drawerView;
    @ViewById
    RelativeLayout tutorialContainer;
    @ViewById
    PercentRelativeLayout arrowContainer;

    /**
     * Holds the show animation only; hideImages builds its own local set and does not store it
     * here.
     */
    AnimatorSet animatorSet;

    public Number8TutorialView(Context context) {
        super(context);
    }

    public Number8TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number8TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Number8TutorialView(BaseTutorialView.Builder builder) {
        super(builder);
    }

    @Override
    @UiThread
    public void hideImages() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Starting from the current translation and alpha means a hide that begins during the show
        // animation continues from where the arrow is, without a jump.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(arrowContainer, "translationY", arrowContainer.getTranslationY(), 45);
        translationYAnimator.setInterpolator(new LinearInterpolator());
        translationYAnimator.setDuration(150);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(arrowContainer, "translationX", arrowContainer.getTranslationX(), 25);
        translationXAnimator.setInterpolator(new LinearInterpolator());
        translationXAnimator.setDuration(150);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 0f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(150);
        // All three animators run together for 150 ms: the arrow drifts 25 px right and 45 px down
        // while it fades out.
        animatorSet.play(translationXAnimator).with(translationYAnimator).with(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Alpha is forced to 0 on both end and cancel, so the arrow stays invisible even
                // if the set is cut short.
                arrowContainer.setAlpha(0f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                arrowContainer.setAlpha(0f);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void init() {
        setSurfaceView(drawerView);
        setVisibility(View.VISIBLE);
        // The listener runs for every touch event, not only a completed tap, and returning false
        // leaves the event unconsumed for other handlers.
        arrow.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideTutorialView();
                return false;
            }
        });
        // This is a view animation, separate from the property animators in showImages and
        // hideImages, so both can move the container at the same time.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_anim_up);
        arrowContainer.startAnimation(anim);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first means animateIn runs once, after the view has a
                // size.
                XActivity.removeOnGlobalLayoutListener(Number8TutorialView.this, this);
                animateIn();
            }
        });
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tutorialContainer.getLayoutParams();
        // The top margin is point.y minus half the radius minus the arrow height, which places the
        // arrow just above the target: for y 800, radius 200 and arrow height 60, the margin is
        // 800 - 100 - 60 = 640. The result is cut to an int.
        params.setMargins(0, (int) ((double) getPoint().y - getRadius() / 2 - arrow.getMeasuredHeight()), 0, 0);
        tutorialContainer.setLayoutParams(params);
        tutorialContainer.requestLayout();
        // The left padding centres the arrow horizontally on point.x: for x 300 and arrow width
        // 80, the padding is 260. The measured sizes are 0 until the arrow has been measured.
        arrowContainer.setPadding(getPoint().x - arrow.getMeasuredWidth() / 2, 0, 0, 0);
        arrowContainer.requestLayout();
        animatorSet = new AnimatorSet();
        // This is the reverse of hideImages: the arrow starts 25 px right and 45 px down and moves
        // to its resting place in 150 ms.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(arrowContainer, "translationY", 45, 0);
        translationYAnimator.setInterpolator(new LinearInterpolator());
        translationYAnimator.setDuration(150);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(arrowContainer, "translationX", 25, 0);
        translationXAnimator.setInterpolator(new LinearInterpolator());
        translationXAnimator.setDuration(150);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(arrowContainer, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(150);
        animatorSet.play(translationXAnimator).with(translationYAnimator).with(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Sets the arrow to transparent as the set begins, so the 0-to-1 fade does not
                // flash the arrow at its old opacity.
                arrowContainer.setAlpha(0f);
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

}
