/*
 * A Command that reveals a container by sliding it from startAnimPosition on the Y translation to
 * 0 while fading its alpha from 0 to 1, both over 300 ms with accelerate-decelerate easing. The
 * AnimatorSet is built once in the constructor; execute only starts it. The listener makes the
 * container visible at the start and calls the end callback when it finishes.
 */
package com.application.xeropan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ShowViewCommand implements Command {
    private static final int ANIM_DURATION = 300;

    private AnimatorSet animatorSet;
    private ViewGroup container;
    private int startAnimPosition;
    private AnimationHelper.OnAnimationEndListener callback;
    private Context context;
    /**
     * True from animation start to animation end, so callers can avoid starting the reveal twice.
     */
    private boolean commandInProgress;

    public ShowViewCommand(ViewGroup viewToAnimate, Context context, int startAnimPosition, AnimationHelper.OnAnimationEndListener onAnimationEndListener) {
        this.container = viewToAnimate;
        this.context = context;
        this.startAnimPosition = startAnimPosition;
        this.callback = onAnimationEndListener;
        init();
    }

    private void init() {
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y,
                startAnimPosition, 0);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(container, View.ALPHA,
                0, 1);

        moveUp.setDuration(ANIM_DURATION);
        fadeIn.setDuration(ANIM_DURATION);

        animatorSet = new AnimatorSet();

        animatorSet.play(moveUp).with(fadeIn);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {

            // Visibility is set here rather than in execute, so the view appears only once the
            // animator actually starts, at alpha 0 and shifted position.
            @Override
            public void onAnimationStart(Animator animation) {
                commandInProgress = true;
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            // AnimatorSet also calls onAnimationEnd after a cancel, so the flag resets and the
            // callback runs in that case too.
            @Override
            public void onAnimationEnd(Animator animation) {
                commandInProgress = false;
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
    }

    @Override
    public void execute() {
        // Reuses the same AnimatorSet on every call. Starting it again while it is running
        // restarts it from the beginning.
        if (container != null && animatorSet != null) {
            animatorSet.start();
        }
    }

    public boolean isCommandInProgress() {
        return commandInProgress;
    }

    @Override
    public void undo() {
    }
}
