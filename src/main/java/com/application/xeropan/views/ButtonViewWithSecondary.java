/*
 * Builds a linear container around a primary and a secondary main button, plus a fine-print label
 * and a discount label, whose child fields are filled in by the generated ButtonViewWithSecondary_
 * after it inflates the layout. Callers bind text and click listeners, toggle the two button
 * containers, and show or hide the primary button either at once or with a fade-and-resize
 * animation. The animation changes the primary container's layout height between zero and a
 * dimension resource. A shared boolean drops any animated request that arrives while another is
 * still running. Resetting undoes what a hide animation leaves behind: zero alpha, GONE visibility
 * and a zero-height container.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_button_with_secondary)
public class ButtonViewWithSecondary extends LinearLayout {

    @ViewById
    UxMainButtonView button;
    @ViewById
    UxMainButtonView secondaryButton;
    @ViewById
    ConstraintLayout buttonInnerRoot;
    @ViewById
    ConstraintLayout buttonRoot;
    @ViewById
    ConstraintLayout buttonContainer;
    @ViewById
    ConstraintLayout secondaryButtonContainer;
    @ViewById
    TextView finePrintLabel;
    @ViewById
    FrameLayout finePrintLabelContainer;
    @ViewById
    DiscountLabel buttonDiscountLabel;
    /**
     * Only stored by its setter and returned by its getter; nothing else in this class reads it.
     */
    private ButtonView.ButtonType buttonType;
    /**
     * Set to true when an animated visibility change begins, and set back to false on end or
     * cancel; while it is true, further animated requests return without doing anything.
     */
    private boolean visibilityAnimationInProgress = false;

    public ButtonViewWithSecondary(Context context) {
        super(context);
    }

    public ButtonViewWithSecondary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonViewWithSecondary(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The null check on secondaryButtonContainer stands in for "views are injected"; if that
     * container is missing, neither button is bound, not even the primary.
     */
    public void bindWithSecondaryButton(String primaryBtnText,
                                        View.OnClickListener onClickPrimaryBtn,
                                        boolean enableProgressPrimaryBtn,
                                        String secondaryBtnText,
                                        View.OnClickListener onClickSecondaryBtn,
                                        boolean enableProgressSecondaryBtn) {
        if (secondaryButtonContainer != null) {
            button.bind(primaryBtnText, onClickPrimaryBtn);
            button.setEnableProgressBar(enableProgressPrimaryBtn);
            secondaryButton.bind(secondaryBtnText, onClickSecondaryBtn);
            secondaryButton.setEnableProgressBar(enableProgressSecondaryBtn);
        }
    }

    public void clear() {
        if (button != null) {
            button.clear();
        }
    }

    @UiThread
    public void bind(String s, View.OnClickListener finishListener) {
        button.bind(s, finishListener);
    }

    public UxMainButtonView getButton() {
        return button;
    }

    public ButtonView.ButtonType getButtonType() {
        return buttonType;
    }

    public ViewGroup getPrimaryButtonContainer() {
        return buttonContainer;
    }

    /**
     * Returns the root height minus the component's height, for example 300 - 120 = 180 px, or 0
     * if either view is null; before layout both heights read 0.
     */
    public int getRootHeightWithoutComponent(View component) {
        int rootHeight = 0;
        if (buttonRoot != null && component != null) {
            rootHeight = buttonRoot.getHeight() - component.getHeight();
        }
        return rootHeight;
    }


    /**
     * Does nothing at all, and does not call the listener, when button is null; otherwise the
     * listener is called synchronously after the views are restored.
     */
    public void resetButtonWithOnlyPrimary(final ButtonResetListener resetListener) {
        if (button != null) {
            button.resetButton();
            // A hide animation ends with alpha 0 and GONE, so both are forced back here.
            button.setAlpha(1f);
            button.setVisibility(VISIBLE);
            // A height of exactly 0 means the animated hide collapsed the container; it is
            // restored to the full dimension so the button has room again.
            if (buttonContainer != null && buttonContainer.getLayoutParams().height == 0) {
                buttonContainer.getLayoutParams().height = getEndHeight(true);
                buttonContainer.requestLayout();
            }
            secondaryButtonContainer.setVisibility(View.GONE);
            setPrimaryButtonVisibility(true);
            if (resetListener != null) {
                resetListener.onButtonReset();
            }
        }
    }

    public void setButtonType(ButtonView.ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    /**
     * 0 hides the label; any other value, including a negative one, is formatted into the short
     * discount string and shown.
     */
    public void setDiscountLabel(int discountPercentage) {
        if (buttonDiscountLabel != null) {
            if (discountPercentage != 0) {
                String buttonText = getResources().getString(R.string.short_discount_label, discountPercentage);
                buttonDiscountLabel.bind(buttonText);
                buttonDiscountLabel.setVisibility(View.VISIBLE);
            } else {
                buttonDiscountLabel.setVisibility(View.GONE);
            }
        }
    }

    public void setEnableProgressBar(boolean enable) {
        button.setEnableProgressBar(enable);
    }

    public void setFinePrintLabel(String finePrintLabelString) {
        // Null or empty input leaves the label's text and visibility as they were; this method
        // never hides the label.
        if (finePrintLabel != null && finePrintLabelString != null && !finePrintLabelString.isEmpty()) {
            finePrintLabel.setText(finePrintLabelString);
            finePrintLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Instant toggle of the container only; unlike the animated overload it does not touch the
     * button's alpha, its visibility or the container height.
     */
    public void setPrimaryButtonVisibility(final boolean isVisible) {
        if (buttonContainer != null) {
            buttonContainer.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }


    /**
     * Returns without calling the listener when another animation is running or loadingView is
     * null; the listener is called later on the animated path, or synchronously when animations
     * are disabled.
     */
    public void setPrimaryButtonVisibility(final View loadingView, final boolean isVisible, final ButtonAnimationListener listener) {
        if (visibilityAnimationInProgress || loadingView == null) {
            return;
        }
        visibilityAnimationInProgress = true;

        if (UiUtils.isAnimationEnabled(getContext())) {
            AnimatorSet animatorSet = new AnimatorSet();

            // Fades the button from 0 to 1 when showing, or from 1 to 0 when hiding, over 150 ms.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(button, View.ALPHA, getStartAlpha(isVisible), getEndAlpha(isVisible));
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (button != null) {
                        if (isVisible) {
                            // Makes the button visible as the fade starts, since an earlier hide
                            // left it GONE and a fade alone would not show it.
                            button.setVisibility(VISIBLE);
                        }
                    }
                }
            });
            alphaAnimator.setDuration(150);

            // Each frame writes the animated value into the container's layout height; when
            // showing it goes from 0 to the rounded button-height dimension, and when hiding it
            // goes the other way.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(getStartHeight(isVisible), getEndHeight(isVisible));
            valueAnimator.setDuration(150);
            valueAnimator.addUpdateListener(animation -> {
                if (buttonContainer != null) {
                    buttonContainer.getLayoutParams().height = (int) animation.getAnimatedValue();
                    buttonContainer.requestLayout();
                }
            });

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (buttonContainer != null) {
                        visibilityAnimationInProgress = false;
                        if (listener != null) {
                            // On cancel, a height that is not yet zero is reported as visible.
                            listener.onButtonStateChanged(buttonContainer.getLayoutParams().height != 0);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (button != null) {
                        visibilityAnimationInProgress = false;
                        // GONE is applied only after the fade-out and collapse finish, so the
                        // button stays laid out while it fades.
                        if (!isVisible) {
                            button.setVisibility(GONE);
                        }
                        if (listener != null) {
                            listener.onButtonStateChanged(button.getVisibility()==VISIBLE);
                        }
                    }
                }
            });

            // Showing first expands the space and then fades the button in; hiding first fades it
            // out and then collapses the space, for 300 ms in total either way.
            if (isVisible) {
                animatorSet.play(valueAnimator).before(alphaAnimator);
            } else {
                animatorSet.play(alphaAnimator).before(valueAnimator);
            }

            animatorSet.start();
        } else {
            // With animations off, only the container's visibility changes; the button's alpha and
            // visibility and the container height keep whatever state they had.
            buttonContainer.setVisibility(isVisible ? VISIBLE : GONE);
            visibilityAnimationInProgress = false;
            if (listener != null) {
                listener.onButtonStateChanged(buttonContainer.getVisibility() == VISIBLE);
            }
        }
    }


    public void setSecondaryButtonVisibility(final boolean isVisible) {
        if (secondaryButtonContainer != null) {
            secondaryButtonContainer.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setText(String s) {
        button.bindTitle(s);
    }

    /**
     * The alpha pair and the height pair mirror each other, so each animation's end value is the
     * opposite direction's start value.
     */
    private int getStartAlpha(boolean isVisible) {
        return isVisible ? 0 : 1;
    }

    private int getEndAlpha(boolean isVisible) {
        return isVisible ? 1 : 0;
    }

    private int getStartHeight(boolean isVisible) {
        // The dimension is rounded to whole pixels because ValueAnimator.ofInt and layout heights
        // take ints.
        return isVisible ? 0 : Math.round(getResources().getDimension(R.dimen.evaluation_button_height));
    }

    private int getEndHeight(boolean isVisible) {
        return isVisible ? Math.round(getResources().getDimension(R.dimen.evaluation_button_height)) : 0;
    }

    /**
     * Receives the final visible state after an animated or instant change of the primary button.
     */
    public interface ButtonAnimationListener {
        void onButtonStateChanged(boolean isVisible);
    }

    public interface ButtonResetListener {
        void onButtonReset();
    }

}
