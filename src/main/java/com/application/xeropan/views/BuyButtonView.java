/*
 * Defines a buy button showing a coin amount, a discount percentage and an auto-sized label, with
 * a slide-up and fade-in entrance. bind fills in the values and starts the entrance the first time
 * the container is not yet visible; the three-argument bind also replaces the label text first.
 * init runs after view injection and sets up uniform text auto-sizing. Enabling and disabling act
 * on the clickable container, not on this outer layout.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_buy_button)
public class BuyButtonView extends RelativeLayout {

    /**
     * The auto-size bounds are passed with a step of 1, so the label can use any whole size from 7
     * to 15.
     */
    private static final int MIN_TEXT_SIZE = 7;
    private static final int MAX_TEXT_SIZE = 15;

    @ViewById
    RelativeLayout buyAllContainer;
    @ViewById
    TextView discount;
    @ViewById
    TextView coinValue;
    @ViewById
    TextView text;
    @ViewById
    LinearLayout coinContainer;

    public BuyButtonView(Context context) {
        super(context);
    }

    public BuyButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuyButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BuyButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Slides the container up from 1000 px below its place while fading it from 0.4 to 1, both
     * over 300 ms; it is made VISIBLE when the animation starts.
     */
    public void animateIn() {

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(buyAllContainer, "translationY", 1000, 0);
        translationAnimator.setDuration(300);
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(buyAllContainer, "alpha", 0.4f, 1);
        alphaAnimator.setDuration(300);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.playTogether(translationAnimator, alphaAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                buyAllContainer.setVisibility(VISIBLE);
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

    public void bind(int coins, String discountText) {

        // A count of 0 or less hides the whole coin group, and nothing in this class shows it
        // again on a later bind.
        if (coins > 0) {
            coinValue.setText(String.valueOf(coins));
        } else {
            coinContainer.setVisibility(GONE);
        }

        discount.setText(getResources().getString(R.string.negativePercent, discountText));
        // Only a container that is not yet VISIBLE is animated, so repeated binds do not replay
        // the entrance.
        if (buyAllContainer.getVisibility() != VISIBLE) {
            this.animateIn();
        }
    }

    /**
     * The label is set before delegating, so the shared bind and the possible entrance run with
     * the new text in place.
     */
    public void bind(int coins, String discountText, int textResId) {
        text.setText(textResId);
        text.requestLayout();
        bind(coins, discountText);
    }

    /**
     * Called by the generated subclass right after the fields are assigned; earlier, text would
     * still be null.
     */
    @AfterViews
    void init() {
        // Auto-size the label between MIN_TEXT_SIZE and MAX_TEXT_SIZE sp in steps of 1
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(text, MIN_TEXT_SIZE, MAX_TEXT_SIZE, 1, 2);
    }

    /**
     * The enabled state goes on the container, not on this outer layout.
     */
    public void disableButton() {
        buyAllContainer.setEnabled(false);
    }

    public void enableButton() {
        buyAllContainer.setEnabled(true);
    }

}
