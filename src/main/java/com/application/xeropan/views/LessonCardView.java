/*
 * Base card layout that collects fade-in animators for its child views and plays them all at once.
 * Subclasses queue views with addAnimation, start them with startCardAnimations, and empty the
 * queue with clearCardAnimations. Every constructor creates the list, so queuing works right after
 * construction.
 */
package com.application.xeropan.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.xeropan.utils.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

public class LessonCardView extends RelativeLayout {
    protected static final String TITLE_ICON_KEY = "ic";
    protected static final int FADE_IN_TIME = 500;

    /**
     * Holds the queued fades; startCardAnimations does not empty it, so a second start replays
     * every fade still queued.
     */
    private List<ObjectAnimator> animations;

    public LessonCardView(Context context) {
        super(context);
        init();
    }

    public LessonCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LessonCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LessonCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        animations = new ArrayList<>();
    }

    protected void addAnimation(View view) {
        addAnimation(view, FADE_IN_TIME);
    }

    protected void addAnimation(View view, int time) {
        animations.add(AnimationHelper.buildAlphaFadeInAnimation(view, time));
    }

    protected void clearCardAnimations() {
        if(animations != null) {
            animations.clear();
        }
    }

    protected void startCardAnimations() {
        if (animations.size() > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animations.toArray(new ObjectAnimator[animations.size()]));
            // The set's duration is applied to every child, so each fade runs for FADE_IN_TIME
            // (500 ms) whatever time was passed to addAnimation.
            animatorSet.setDuration(LessonCardView.FADE_IN_TIME);
            animatorSet.start();
        }
    }

    public enum CardType {
        TUTORIAL_CARD, LESSON_CARD, SPECIAL_CARD, LOADING_CARD, FOLLOW_US_CARD
    }

}
