/*
 * A login bottom sheet that slides up from below its laid-out position and back down. After its
 * views are bound, init() waits for the first layout pass, measures the sheet's height and pushes
 * it down by that amount. bind() then supplies two backdrop views and a dismiss callback.
 * animateIn() slides the sheet to zero offset while fading the backdrops in. dismiss() slides it
 * back down by the measured height, fades the backdrops out, and fires the callback once the slide
 * ends.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.AuthBottomSheetDismissCallback;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.auth_bottom_sheet)
public class AuthBottomSheet extends FrameLayout {

    public AuthBottomSheet(Context context) {
        super(context);
    }

    public AuthBottomSheet(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthBottomSheet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @ViewById
    ImageView closeButton;

    @ViewById
    protected UxMainButtonView uxFacebookLoginButton;

    @ViewById
    protected UxMainButtonView uxGoogleLoginButton;

    @ViewById
    protected UxMainButtonView uxDktLoginButton;

    @ViewById
    ConstraintLayout contentRoot;

    @ViewById
    TextView footerText;

    @ViewById
    TextView descriptionLabel;

    /**
     * Backdrop views passed in through bind(). They are faded in step with the slide, and this
     * view does not add them to its own hierarchy.
     */
    View statusBarBackground;

    View bottomSheetBackground;

    AuthBottomSheetDismissCallback dismissCallback;

    /**
     * Sheet height taken from the first layout pass; dismiss() slides down by this many pixels. It
     * is zero until measured, so an earlier dismiss animates to no offset.
     */
    private int authDialogHeight = 0;

    private void setOnCloseButtonClickedListener() {
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Only false changes anything: the content root gets a plain white background. With true, the
     * layout's own background is kept.
     */
    private void setBorder(boolean border) {
        if (!border) {
            contentRoot.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * Slides the sheet to zero offset over 200 ms. The backdrops start fading in when the slide
     * starts, over the same 200 ms, so both finish together.
     */
    public void animateIn() {
        animate()
                .translationY(0)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        AnimationHelper.alphaFadeInAnimation(statusBarBackground, 200);
                        AnimationHelper.alphaFadeInAnimation(bottomSheetBackground, 200);
                    }
                });
    }

    public void bind(Boolean border, View statusBarBackground, View bottomSheetBackground, AuthBottomSheetDismissCallback dismissCallback) {
        this.statusBarBackground = statusBarBackground;
        this.bottomSheetBackground = bottomSheetBackground;
        this.dismissCallback = dismissCallback;

        // border is a Boolean unboxed by setBorder, so passing null throws a NullPointerException
        // here.
        setBorder(border);
    }

    public void dismiss() {
        // Both backdrops must already be set through bind(); otherwise the call does nothing and
        // the callback never fires.
        if (statusBarBackground != null && bottomSheetBackground != null){
            animate()
                    .translationY(authDialogHeight)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(200L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            AnimationHelper.alphaFadeOutAnimation(statusBarBackground, 200);
                            AnimationHelper.alphaFadeOutAnimation(bottomSheetBackground, 200);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The callback fires only after the slide finishes, so the owner can
                            // remove the sheet without cutting the animation short.
                            if (dismissCallback != null) {
                                dismissCallback.onDismiss();
                            }
                        }
                    });
        }
    }

    @AfterViews
    public void init() {
        startMeasureLoginBottomSheet();
        setOnCloseButtonClickedListener();
    }

    /**
     * Runs once, because the listener removes itself after the first layout, and later layout
     * changes do not reset the height. For example, a sheet measured at 600 px gets translationY
     * 600 and sits just below its laid-out position until animateIn().
     */
    private void startMeasureLoginBottomSheet() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                authDialogHeight = getMeasuredHeight();
                setTranslationY(authDialogHeight);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * descriptionLabel is set only after inflation, so calling this earlier hits a null field.
     */
    public void hideDescription() {
        descriptionLabel.setVisibility(GONE);
    }

    public void setFooterText(@StringRes int text) {
        footerText.setText(text);
    }
}
