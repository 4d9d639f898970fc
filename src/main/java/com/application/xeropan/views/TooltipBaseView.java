/*
 * Supplies the shared body of the tooltip views. bind copies a TooltipVM onto the child views:
 * customize first sets button margins and text padding, then bind sets the text, buttons,
 * background, top margin and bottom padding. The child fields start unset and are filled by a
 * subclass's onViewChanged after its layout is inflated, so bind, clear and setTooltipText need
 * that to have happened first. The hide and show helpers animate whatever ViewGroup is passed in,
 * not necessarily this view, by collapsing or growing one dimension while fading alpha.
 * hideTooltip leaves the choice of hide animation to each subclass.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.modules.tooltip.TooltipListener;
import com.application.xeropan.modules.tooltip.TooltipVM;
import com.application.xeropan.utils.UiUtils;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup
public abstract class TooltipBaseView extends RelativeLayout {

    @ViewById
    protected MaterialRippleLayout buttonContainer;
    @ViewById
    protected TextView buttonTitle;
    @ViewById
    protected TextView tooltipText;
    /**
     * The secondary button views can be absent from a layout and then stay null, which is why bind
     * and clear check them before use.
     */
    @ViewById
    protected TextView secondaryButtonTitle;
    @ViewById
    protected MaterialRippleLayout secondaryButtonContainer;
    @ViewById
    protected RelativeLayout root;
    @ViewById
    protected ConstraintLayout mainRoot;

    /**
     * Durations are in milliseconds, as setDuration expects; each hide helper's AnimatorSet
     * applies NORMAL_ANIM to all its children, which replaces the FAST_ANIM set on the fade.
     */
    public static final int NORMAL_ANIM = 300;
    public static final int FAST_ANIM = 200;

    public TooltipBaseView(Context context) {
        super(context);
    }

    public TooltipBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TooltipBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TooltipBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets the text at once on the calling thread; the subclasses override this to post the call
     * to the UI thread instead.
     */
    @UiThread
    public void setTooltipText(String message) {
        tooltipText.setText(message);
    }

    /**
     * Passes a null secondary listener, so any secondary listener set earlier stays attached.
     */
    public void bind(TooltipVM vm, OnClickListener okClickListener) {
        bind(vm, okClickListener, null);
    }

    public void bind(TooltipVM vm, OnClickListener listener, OnClickListener secondaryClickListener) {
        // A null VM leaves every view untouched. customize runs before the content is set, so
        // button margins and text padding are in place first.
        if (vm == null) {
            return;
        }

        customize(vm);

        // Text priority is a non-empty tooltip text, parsed as HTML when isHtmlTextType is true,
        // then the spannable text; with neither, the previous text stays. An empty string counts
        // as absent, so a VM with "" and a spannable shows the spannable.
        if (vm.getTooltipText() != null && !vm.getTooltipText().isEmpty()) {
            if (vm.isHtmlTextType()) {
                tooltipText.setText(Html.fromHtml(vm.getTooltipText()));
            } else {
                tooltipText.setText(vm.getTooltipText());
            }
        } else if (vm.getSpannableText() != null) {
            tooltipText.setText(vm.getSpannableText());
        }

        buttonTitle.setText(vm.getTooltipButtonText());

        // Skipped entirely when the layout lacks either secondary view. Null secondary text hides
        // the container with GONE, so it takes no space.
        if (secondaryButtonContainer != null && secondaryButtonTitle != null) {
            if (vm.getTooltipSecondaryButtonText() != null) {
                secondaryButtonTitle.setText(vm.getTooltipSecondaryButtonText());
                secondaryButtonContainer.setVisibility(VISIBLE);
            } else {
                secondaryButtonContainer.setVisibility(GONE);
            }

            // A null listener keeps whatever listener was set before; only clear removes
            // listeners.
            if (secondaryClickListener != null) {
                secondaryButtonContainer.setOnClickListener(secondaryClickListener);
            }
        }


        // Any id below 0 keeps the background the layout already has.
        if (vm.getBackgroundResId() >= 0) {
            root.setBackground(getResources().getDrawable(vm.getBackgroundResId()));
        }

        if (listener != null) {
            buttonContainer.setOnClickListener(listener);
        }

        // Values of -1 or less skip the change, while 0 sets a zero top margin on root.
        if (vm.getTopMargin() > -1) {
            UiUtils.setMargin(root, null, vm.getTopMargin(), null, null);
        }

        if (vm.getBottomMargin() > -1) {
            // The bottom margin becomes bottom padding of mainRoot, and this call sets its other
            // three paddings to 0, e.g. 24 gives padding (0, 0, 0, 24).
            mainRoot.setPadding(0, 0, 0, vm.getBottomMargin());
        }
    }

    /**
     * Each VM value is a nullable float rounded to whole pixels, e.g. 12.5 becomes 13 and 12.4
     * becomes 12; a null keeps the current margin or padding.
     */
    private void customize(TooltipVM vm) {
        // Handle positioning
        if (vm.getButtonTopMargin() != null) {
            int topMargin = Math.round(vm.getButtonTopMargin());
            UiUtils.setMargin(buttonContainer, null, topMargin, null, null);
        }

        if (vm.getButtonBottomMargin() != null) {
            int bottomMargin = Math.round(vm.getButtonBottomMargin());
            UiUtils.setMargin(buttonContainer, null, null, null, bottomMargin);
        }

        // One side value sets both left and right padding of tooltipText, and the bottom padding
        // is always kept; these locals hold paddings, not margins.
        int leftMargin = vm.getTextSidePadding() != null ? Math.round(vm.getTextSidePadding()) : tooltipText.getPaddingLeft();
        int rightMargin = vm.getTextSidePadding() != null ? Math.round(vm.getTextSidePadding()) : tooltipText.getPaddingRight();
        int topMargin = vm.getTextTopPadding() != null ? Math.round(vm.getTextTopPadding()) : tooltipText.getPaddingTop();
        tooltipText.setPadding(leftMargin, topMargin, rightMargin, tooltipText.getPaddingBottom());
    }

    // Detaches click listeners and removes the child views
    public void clear() {
        // Every field is null-checked, so this can run before the subclass has bound its views.
        if (buttonContainer != null)
            buttonContainer.setOnClickListener(null);
        if (secondaryButtonContainer != null)
            secondaryButtonContainer.setOnClickListener(null);
        if (root != null)
            root.removeAllViews();
    }

    /**
     * Subclasses decide how the tooltip leaves; the helpers below report through the callback's
     * okButtonClicked.
     */
    public abstract void hideTooltip(ViewGroup target, TooltipListener callback);

    /**
     * Shrinks target's width from its current value to 0 while fading it out. The set's duration
     * overrides both children, so the fade runs 300 ms too and both finish together.
     */
    protected void hideWithHorizontalAnim(final ViewGroup target, final TooltipListener callback) {
        int currentWith = target.getWidth();
        AnimatorSet animatorSet = new AnimatorSet();

        // Set horizontal shrinking animator
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentWith, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // The params are changed and reassigned on each frame, so the parent lays target
                // out again at the new width.
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.width = value;
                target.setLayoutParams(layoutParams);
                target.requestLayout();
            }
        });
        valueAnimator.setDuration(NORMAL_ANIM);

        // Set alpha animation
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(target,
                View.ALPHA, 1f, 0f);
        fadeOut.setDuration(FAST_ANIM);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Target is hidden and the callback fires only once the fade has ended, so the
                // listener sees target already GONE.
                target.setVisibility(View.GONE);
                if (callback != null) {
                    callback.okButtonClicked();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.play(valueAnimator).with(fadeOut);
        animatorSet.setDuration(NORMAL_ANIM);
        animatorSet.start();
    }

    /**
     * Same as the horizontal helper but collapses height. The callback fires when the fade starts
     * rather than when it ends, so the listener runs while target is still visible and shrinking.
     */
    protected void hideWithUpAnim(final ViewGroup target, final TooltipListener callback) {
        int currentWith = target.getHeight();
        AnimatorSet animatorSet = new AnimatorSet();

        // Set vertical shrinking animator
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentWith, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = value;
                target.setLayoutParams(layoutParams);
                target.requestLayout();
            }
        });
        valueAnimator.setDuration(NORMAL_ANIM);

        // Set alpha animation
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(target,
                View.ALPHA, 1f, 0f);
        fadeOut.setDuration(FAST_ANIM);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Runs at the very start of the fade, before any frame has shrunk target.
                if (callback != null) {
                    callback.okButtonClicked();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                target.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.play(valueAnimator).with(fadeOut);
        animatorSet.setDuration(NORMAL_ANIM);
        animatorSet.start();
    }

    /**
     * Grows toShow's height from 0 to the height it has when this is called while fading it in.
     * That height is read before the animation starts, so the view must already be laid out at its
     * full size.
     */
    public void showWithDownAnim(final ViewGroup toShow, final TooltipListener callback) {
        int targetHeight = toShow.getHeight();
        AnimatorSet animatorSet = new AnimatorSet();

        // Set vertical growing animator
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, targetHeight);
        valueAnimator.addUpdateListener(animation -> {
            // Visibility is set on every frame, so a view passed in as GONE shows from the first
            // update. Only requestLayout is needed because the params object is the view's own and
            // is changed in place.
            toShow.setVisibility(VISIBLE);
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = toShow.getLayoutParams();
            layoutParams.height = value;
            toShow.requestLayout();
        });
        valueAnimator.setDuration(NORMAL_ANIM);

        // Set alpha animation
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(toShow,
                View.ALPHA, 0f, 1f);
        fadeIn.setDuration(NORMAL_ANIM);

        animatorSet.play(fadeIn).with(valueAnimator);
        animatorSet.setDuration(NORMAL_ANIM);
        animatorSet.start();
    }
}
