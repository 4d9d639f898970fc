/*
 * Shows an animated hand and arrow over a scrollable screen, repeating a swipe gesture until the
 * user scrolls far enough, then fades out and removes itself. The four-argument constructor
 * supplies the outside scroller and a target view. init checks the scroller, calls showImages,
 * sizes an inner scroll area and attaches a listener that copies the inner scroll offset to the
 * scroller. showImages fades the images in and then calls startAnimation, whose set restarts
 * itself each time it ends. When the offset reaches the target's bottom, hideImages fades out,
 * removes the view and stops the loop by clearing moveAnimatorSet.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.presentation.HidingScrollListener;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.ObservableScrollView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_35)
public class Number35TutorialView extends BaseTutorialView {
    /**
     * Timings in milliseconds for one gesture cycle: the downward press, the container fade in or
     * out, and the return upward.
     */
    public static int HAND_NONVISIBLE = 250;
    public static int HAND_VISIBILITY_CHANGE = 150;
    public static int HAND_VISIBLE = 1500;
    /**
     * Start delay of the fade-out, 1500 - 2 * 150 = 1200 ms, chosen so the fade-out ends with the
     * upward move; see startAnimation.
     */
    public static int HAND_VISIBILITY_CHANGE_DELAY = HAND_VISIBLE - HAND_VISIBILITY_CHANGE * 2;

    @ViewById
    ImageView arrow;
    @ViewById
    ImageView hand;
    @ViewById
    RelativeLayout root;
    @ViewById
    ObservableScrollView scrollView;
    @ViewById
    View scrollViewChild;
    /**
     * Set once the scroll threshold is passed, so hideImages is started only once even as more
     * scroll events arrive.
     */
    private boolean isHiding = false;
    /**
     * Looping gesture animation; the restart check in its end listener stops the loop when
     * hideImages has set this to null.
     */
    AnimatorSet moveAnimatorSet;
    /**
     * Outside scroll view that mirrors the inner scroll offset; init throws unless the
     * four-argument constructor set it.
     */
    ObservableScrollView scroller;
    private View toBottomView;
    @ViewById
    LinearLayout tutorialContainer;
    /**
     * Vertical travel in pixels of the hand and arrow, recomputed by calculateTranslation at the
     * start of every cycle.
     */
    private int transitionYSize;

    public Number35TutorialView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public Number35TutorialView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public Number35TutorialView(Context context) {
        super(context);
    }

    public Number35TutorialView(Context context, ObservableScrollView scroller, View toBottomView) {
        super(context);
        this.scroller = scroller;
        this.toBottomView = toBottomView;
    }

    public Number35TutorialView(Builder builder) {
        super(builder);
    }

    /**
     * Integer arithmetic truncates at each step: a 1920 px tall display gives 1920 / 12 = 160,
     * then 160 * 5 = 800, then 800 / 8 = 100 px. The context must be an Activity or the cast
     * fails.
     */
    private void calculateTranslation() {
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        transitionYSize = size.y / 12 * 5 / 8;
    }

    @Override
    @UiThread
    public void hideImages() {
        // Fades hand and arrow out together over 150 ms; teardown runs only when the fade ends or
        // is cancelled.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator arrowAlpha = ObjectAnimator.ofFloat(arrow, "alpha", 1f, 0f);
        arrowAlpha.setInterpolator(new LinearInterpolator());
        arrowAlpha.setDuration(150L);

        ObjectAnimator handAlpha = ObjectAnimator.ofFloat(hand, "alpha", 1f, 0f);
        handAlpha.setInterpolator(new LinearInterpolator());
        handAlpha.setDuration(150L);

        animatorSet.play(handAlpha).with(arrowAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
                // Teardown: remove the view, drop the held views, detach the scroll listener so no
                // more offsets are mirrored, and stop the gesture loop.
                removeTutorialView((Activity) getContext());
                scroller = null;
                toBottomView = null;
                scrollView.setOnTutorialScrollChangedListener(null);
                animatorSet.removeAllListeners();

                // Listeners are stripped before cancel so the loop's cancel callback cannot call
                // startAnimation again; nulling the field also blocks the restart in its end
                // callback.
                if (moveAnimatorSet != null) {
                    moveAnimatorSet.removeAllListeners();
                    moveAnimatorSet.cancel();
                    moveAnimatorSet = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                removeTutorialView((Activity) getContext());
                scroller = null;
                toBottomView = null;
                scrollView.setOnTutorialScrollChangedListener(null);
                animatorSet.removeAllListeners();

                if (moveAnimatorSet != null) {
                    moveAnimatorSet.removeAllListeners();
                    moveAnimatorSet.cancel();
                    moveAnimatorSet = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {

            }
        });

        animatorSet.start();
    }


    @Override
    public void init() {
        if (scroller == null) {
            throw new RuntimeException("Don't have scrollview or don't ObservableScrollView instance :/");
        } else if (!(scroller instanceof ObservableScrollView)) {
            throw new RuntimeException("Don't have scrollview or don't ObservableScrollView instance :/");
        }

        showImages();

        Display display = ((XActivity)getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Height of the inner scroll content. Example: a 1920 px display, a 300 px target and a
        // 1000 px scroller give 1920 + 300 - 1000 = 1220.
        int outDistance = size.y + toBottomView.getHeight() - scroller.getHeight();
        // Offset at which the target's bottom edge meets the scroller's bottom: a target ending at
        // 1600 px in a 1000 px scroller gives 600.
        final int viewBottomPosition = toBottomView.getBottom() - scroller.getHeight();

        scrollViewChild.getLayoutParams().height = outDistance;
        scrollViewChild.requestLayout();

        // Tapping the hand scrolls the inner scroll view to its end; the click listener is cleared
        // first so it acts only once.
        hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hand.setOnClickListener(null);

                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        HidingScrollListener scrollListener = new HidingScrollListener() {

            @Override
            public void onMovedClear(int scrollY) {
                // Moves the outside scroller along with the inner offset.
                scroller.setScrollY(scrollY);
                Log.d("scrollstate:", "distance: " + scrollY + "viewBottomPosition: " + viewBottomPosition);

                // Hide once the offset reaches the target position; the flag stops later events
                // from starting a second hide.
                if (scrollY >= viewBottomPosition && !isHiding) {
                    hand.setOnClickListener(null);

                    isHiding = true;
                    hideImages();
                }
            }
        };

        scrollView.setOnTutorialScrollChangedListener(scrollListener);
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();

        final ObjectAnimator arrowAlpha = ObjectAnimator.ofFloat(arrow, "alpha", 0f, 1f);
        arrowAlpha.setInterpolator(new LinearInterpolator());
        arrowAlpha.setDuration(150L);

        ObjectAnimator handAlpha = ObjectAnimator.ofFloat(hand, "alpha", 0f, 1f);
        handAlpha.setInterpolator(new LinearInterpolator());
        handAlpha.setDuration(150L);

        // Both fades run together; the loop starts on end or on cancel, so a cancelled fade-in
        // still leads into the gesture.
        animatorSet.play(handAlpha).with(arrowAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
                startAnimation();
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                startAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // Forces both images to transparent so each fade begins from 0.
                arrow.setAlpha(0f);
                hand.setAlpha(0f);
            }
        });

        animatorSet.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Builds and starts one gesture cycle, which its end listener repeats. Each call creates a new
     * set and replaces moveAnimatorSet.
     */
    public void startAnimation() {
        calculateTranslation();

        tutorialContainer.setAlpha(0.0f);

        moveAnimatorSet = new AnimatorSet();

        ObjectAnimator handDown = ObjectAnimator.ofFloat(hand, "translationY", 0f, transitionYSize);
        handDown.setInterpolator(new LinearInterpolator());
        handDown.setDuration(HAND_NONVISIBLE);

        ObjectAnimator arrowDown = ObjectAnimator.ofFloat(arrow, "translationY", 0f, transitionYSize);
        arrowDown.setInterpolator(new LinearInterpolator());
        arrowDown.setDuration(HAND_NONVISIBLE);

        ObjectAnimator handScaleDownY = ObjectAnimator.ofFloat(hand, "scaleY", 1.0f, 0.7f);
        handScaleDownY.setInterpolator(new LinearInterpolator());
        handScaleDownY.setDuration(HAND_NONVISIBLE);

        ObjectAnimator handScaleDownX = ObjectAnimator.ofFloat(hand, "scaleX", 1.0f, 0.7f);
        handScaleDownX.setInterpolator(new LinearInterpolator());
        handScaleDownX.setDuration(HAND_NONVISIBLE);

        ObjectAnimator handRotate = ObjectAnimator.ofFloat(hand, "rotation", 0f, -45f);
        handRotate.setInterpolator(new LinearInterpolator());
        handRotate.setDuration(HAND_NONVISIBLE);

        ObjectAnimator containerFadeIn = ObjectAnimator.ofFloat(tutorialContainer, "alpha", 0f, 1f);
        containerFadeIn.setInterpolator(new LinearInterpolator());
        containerFadeIn.setDuration(HAND_VISIBILITY_CHANGE);

        ObjectAnimator containerFadeOut = ObjectAnimator.ofFloat(tutorialContainer, "alpha", 1f, 0f);
        containerFadeOut.setInterpolator(new LinearInterpolator());
        containerFadeOut.setDuration(HAND_VISIBILITY_CHANGE);
        containerFadeOut.setStartDelay(HAND_VISIBILITY_CHANGE_DELAY);

        ObjectAnimator handUp = ObjectAnimator.ofFloat(hand, "translationY", transitionYSize, 0f);
        handUp.setInterpolator(new LinearInterpolator());
        handUp.setDuration(HAND_VISIBLE);

        ObjectAnimator arrowUp = ObjectAnimator.ofFloat(arrow, "translationY", transitionYSize, 0f);
        arrowUp.setInterpolator(new LinearInterpolator());
        arrowUp.setDuration(HAND_VISIBLE);

        ObjectAnimator handScaleUpY = ObjectAnimator.ofFloat(hand, "scaleY", 0.7f, 1f);
        handScaleUpY.setInterpolator(new LinearInterpolator());
        handScaleUpY.setDuration(HAND_VISIBLE);

        ObjectAnimator handScaleUpX = ObjectAnimator.ofFloat(hand, "scaleX", 0.7f, 1f);
        handScaleUpX.setInterpolator(new LinearInterpolator());
        handScaleUpX.setDuration(HAND_VISIBLE);

        ObjectAnimator handRotateBack = ObjectAnimator.ofFloat(hand, "rotation", -45f, 0f);
        handRotateBack.setInterpolator(new LinearInterpolator());
        handRotateBack.setDuration(HAND_VISIBLE);

        // Phase one, 0 to 250 ms: hand and arrow move down by transitionYSize while the hand
        // shrinks to 0.7 and tilts to -45 degrees.
        moveAnimatorSet.play(handDown).with(handScaleDownY).with(handScaleDownX).with(handRotate).with(arrowDown);
        // Phase two starts at 250 ms: everything returns over 1500 ms, ending at 1750 ms, while
        // the container fades in from 250 to 400 ms.
        moveAnimatorSet.play(handUp).with(handScaleUpY).with(handScaleUpX).with(handRotateBack).with(arrowUp).with(containerFadeIn).after(handDown);
        // Fade-out starts after the fade-in plus its 1200 ms delay, running from 1600 to 1750 ms,
        // so it ends with the upward move.
        moveAnimatorSet.play(containerFadeOut).after(containerFadeIn);

        moveAnimatorSet.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator arg0) {
                tutorialContainer.setAlpha(0.0f);
            }

            public void onAnimationRepeat(Animator arg0) {
            }

            public void onAnimationEnd(Animator arg0) {
                Context context = getContext();

                // Restarts the same set while animations are enabled and hideImages has not
                // cleared it; otherwise the loop stops and the container is left fully visible.
                if (UiUtils.isAnimationEnabled(context) && moveAnimatorSet != null) {
                    moveAnimatorSet.start();
                    return;
                }
                tutorialContainer.setAlpha(1.0f);
            }

            public void onAnimationCancel(Animator arg0) {
                // A cancel builds a new cycle instead of stopping, so the loop is stopped by
                // hideImages, which strips these listeners before cancelling.
                startAnimation();
            }
        });
        moveAnimatorSet.start();
    }
}
