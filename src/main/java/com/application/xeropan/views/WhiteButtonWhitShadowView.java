/*
 * A button-like RelativeLayout whose child fields AndroidAnnotations binds from
 * view_white_button_with_shadow. Setters show or hide a badge, a lock icon and a
 * favourite-expression counter, fading shown items in through AnimationHelper and hiding them at
 * once with GONE. The @ViewById fields are null until the layout is bound, so most setters check
 * the view they touch first.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.AnimationHelper;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_white_button_with_shadow)
public class WhiteButtonWhitShadowView extends RelativeLayout {

    /**
     * Fade-in duration passed to AnimationHelper when the badge or the lock icon is shown.
     */
    private static final int FADE_IN_DURATION = 300;

    /**
     * Fade-in duration passed to AnimationHelper when the expression counter container is shown.
     */
    private static final int EXPRESSION_CONTAINER_ANIM_TIME = 200;

    @ViewById
    protected RelativeLayout buttonRoot;

    @ViewById
    protected TextView buttonTitle;

    @ViewById
    protected View buttonBadge;

    @ViewById
    protected ImageView buttonIcon;

    @ViewById
    protected ImageView lockedIcon;

    @ViewById
    protected LinearLayout expressionCounterContainer;

    @ViewById
    protected TextView activeFavouriteExpressions;

    @ViewById
    protected TextView allFavouriteExpressions;


    public WhiteButtonWhitShadowView(Context context) {
        super(context);
    }

    public WhiteButtonWhitShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteButtonWhitShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WhiteButtonWhitShadowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(OnClickListener onClickListener){
        // A null listener or an unbound root leaves any existing click listener in place.
        if (onClickListener != null && buttonRoot != null) {
            buttonRoot.setOnClickListener(onClickListener);
        }
    }

    @UiThread
    public void setBadge(boolean showBadge) {
        if (buttonBadge != null) {
            // Showing animates the badge in; hiding removes it from layout at once, with no
            // animation.
            if (showBadge) {
                AnimationHelper.alphaFadeInAnimation(buttonBadge, FADE_IN_DURATION);
            } else {
                buttonBadge.setVisibility(View.GONE);
            }
        }
    }

    public void setFavouriteExpressionsCounter(int active, int max) {
        if (allFavouriteExpressions != null) {
            // A max of 0 hides the whole counter whatever active is. Example: active 3 and max 10
            // sets "3" and formats the max string with "10", then fades the container in.
            if(max != 0){
                activeFavouriteExpressions.setText(String.valueOf(active));
                allFavouriteExpressions.setText(getContext().getResources().getString(R.string.Ux_Expression_Learner_Category_Counter_Max_Value, String.valueOf(max)));
                //animation
                AnimationHelper.alphaFadeInAnimation(expressionCounterContainer, EXPRESSION_CONTAINER_ANIM_TIME);
            }else
                expressionCounterContainer.setVisibility(View.GONE);
        }
    }

    @UiThread
    public void setLocked(boolean lock) {
        if (lockedIcon != null) {
            if (lock) {
                AnimationHelper.alphaFadeInAnimation(lockedIcon, FADE_IN_DURATION);
            } else {
                lockedIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only buttonRoot changes its enabled state, so it must already be bound when this is
        // called.
        buttonRoot.setEnabled(enabled);
    }
}
