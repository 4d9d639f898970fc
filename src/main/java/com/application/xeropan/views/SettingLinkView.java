/*
 * Binds a settings row that works as a link, with a name, an icon, an arrow, an optional badge
 * dot, a sublabel, a text label and a coin area that can play a one-time reveal animation. The
 * view fields are set only after the layout is inflated, so every bind and show method must run
 * after that. bindLink also uses the icon and text that SettingView read from XML. Clicks on the
 * ripple wrapper go to the listener given to bindLink until deleteListener removes it.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.exceptions.BindFailureException;
import com.application.xeropan.utils.UiUtils;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_setting)
public class SettingLinkView extends SettingView {

    @ViewById
    LinearLayout root;
    @ViewById
    ImageView settingIcon;

    @ViewById
    AppCompatTextView settingName;

    @ViewById
    TextView textLabel;

    @ViewById
    ImageView arrow;

    @ViewById
    RelativeLayout additionalCoinContainer;

    @ViewById
    LinearLayout pipeContainer;

    @ViewById
    MaterialRippleLayout rippleView;

    @ViewById
    ImageView dotImageView;

    @ViewById
    LinearLayout subLabelContainer;

    @ViewById
    TextView subLabel;

    /**
     * Stores the listener from bindLink and is what getOnClickListener returns; it is separate
     * from SettingView's field of the same name.
     */
    OnClickListener onClickListener;

    /**
     * Duration in milliseconds used by all three animators in completeFacebookShare.
     */
    public static final int ANIM_DURATION = 200;

    public SettingLinkView(Context context) {
        super(context);
    }

    public SettingLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingLinkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bindLink(OnClickListener listener){
        bindLink(false, listener);
    }

    public void bindLink(final boolean isEarnADialog, final OnClickListener listener){
        // A row marked as a toggle in XML cannot be bound as a link and throws
        // BindFailureException.
        if(isToggleButton) throw new BindFailureException(getResources().getString(R.string.bind_failure));
        setSettingName(settingName);
        settingIcon.setImageDrawable(icon);
        arrow.setVisibility(View.VISIBLE);

        if (null != listener) {
            // Each click is forwarded with rippleView as the source view, not the view passed in
            // by the framework.
            rippleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(rippleView);
                }
            });
            onClickListener = listener;
        } else {
            // With a null listener no click handler is attached and the stored listener keeps its
            // earlier value.
            arrow.setAlpha(0.5f);
        }

        // For an earn dialog both the coin area and the pipe are shown; otherwise only the coin
        // area is hidden, with INVISIBLE so it keeps its space, and the pipe keeps its current
        // visibility.
        if(isEarnADialog){
            additionalCoinContainer.setVisibility(View.VISIBLE);
            pipeContainer.setVisibility(View.VISIBLE);
        } else {
            additionalCoinContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void bindBagde(boolean yesOrNo) {
        dotImageView.setVisibility(yesOrNo ? View.VISIBLE : View.GONE);
        dotImageView.requestLayout();
    }

    @Override
    public OnClickListener getOnClickListener() {
        return this.onClickListener;
    }

    /**
     * A null label or an unbound container changes nothing, and the sublabel is never hidden here.
     */
    public void setSubLabel(String label) {
        if (subLabelContainer != null && label != null) {
            subLabel.setText(label);
            subLabelContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * The pipe grows from scale 0 to 1 on both axes while the whole row fades from alpha 1 to 0.7,
     * all together over 200 ms. isComplete is set only in onAnimationEnd, so a cancel leaves it
     * false and a call made before the end starts the animation again.
     */
    public void completeFacebookShare() {
        if(!isComplete) {
            AnimatorSet set = new AnimatorSet();

            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(pipeContainer, "scaleX", 0f, 1f);
            scaleXAnim.setInterpolator(new AccelerateInterpolator());
            scaleXAnim.setDuration(ANIM_DURATION);

            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(pipeContainer, "scaleY", 0f, 1f);
            scaleYAnim.setInterpolator(new AccelerateInterpolator());
            scaleYAnim.setDuration(ANIM_DURATION);

            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.7f);
            fadeAnim.setInterpolator(new AccelerateInterpolator());
            fadeAnim.setDuration(ANIM_DURATION);

            set.play(scaleXAnim).with(scaleYAnim).with(fadeAnim);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Forcing scale 0 first matters when bindLink(true) already showed the pipe at
                    // scale 1, so it grows from nothing instead of appearing at full size.
                    pipeContainer.setScaleX(0);
                    pipeContainer.setScaleY(0);
                    pipeContainer.setVisibility(VISIBLE);
                    additionalCoinContainer.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isComplete = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    }

    /**
     * Clears both the stored listener and the ripple's handler, so clicks stop and
     * getOnClickListener returns null.
     */
    public void deleteListener(){
        onClickListener = null;
        rippleView.setOnClickListener(null);
    }

    public void setSettingIconSize(int pixels) {
        if (settingIcon != null) {
            settingIcon.setMaxHeight(pixels);
            settingIcon.setMaxWidth(pixels);
        }
    }

    public void setSettingsIcon(int drawableId) {
        if (settingIcon != null) {
            settingIcon.setImageDrawable(getResources().getDrawable(drawableId));
        }
    }

    public TextView getTextLabel(){
        return textLabel;
    }

    /**
     * When isLink is true the text turns green and is never set back here. The coin container then
     * gets the 2sdp dimension, rounded to whole pixels, as the third margin argument with the
     * others null, and is shown.
     */
    public void showTextLabel(String label, boolean isLink){
        if(label != null) {
            textLabel.setText(label);
            if (isLink) textLabel.setTextColor(getResources().getColor(R.color.settingsLinkGreen));

            int margin = Math.round(getContext().getResources().getDimension(R.dimen._2sdp));
            UiUtils.setMargin(additionalCoinContainer, null, null, margin, null);
            additionalCoinContainer.setVisibility(VISIBLE);
        }
    }

}
