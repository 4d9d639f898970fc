/*
 * Bubble view whose children, contentText and tutorialBubbleRoot, are assigned by
 * TutorialBubbleView_ from R.layout.view_tutorial_bubble. bind sets the text and click handler,
 * and show passes the root to AnimationHelper.alphaFadeInAnimation, starting the floating
 * animation from that call's callback. hide passes the root to
 * AnimationHelper.alphaFadeOutAnimation and runs the caller's callback from its completion.
 */
package com.application.xeropan.views.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.AnimationHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_bubble)
public class TutorialBubbleView extends FrameLayout {
    @ViewById
    TextView contentText;
    @ViewById
    FrameLayout tutorialBubbleRoot;

    public TutorialBubbleView(Context context) {
        super(context);
    }

    public TutorialBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void init() {

    }

    /**
     * Needs the views bound first; the listener is set on the root frame, not on the text view.
     */
    public void bind(String text, OnClickListener listener) {
        contentText.setText(text);
        tutorialBubbleRoot.setOnClickListener(listener);
    }

    public void show() {
        AnimationHelper.alphaFadeInAnimation(tutorialBubbleRoot, 300, this::startFloatingAnimation);
    }

    /**
     * Runs only from the fade-in callback. The listener makes the root VISIBLE when the animation
     * begins, and the end and repeat hooks do nothing.
     */
    private void startFloatingAnimation() {
        Animation floatingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.floating_animation);
        floatingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tutorialBubbleRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tutorialBubbleRoot.startAnimation(floatingAnimation);
    }

    /**
     * callback may be null; when given, it is called from the fade-out completion, not right away.
     */
    public void hide(SimpleSuccessCallback callback) {
        AnimationHelper.alphaFadeOutAnimation(tutorialBubbleRoot, 300, () -> {
            if (callback != null) {
                callback.success();
            }
        });
    }
}
