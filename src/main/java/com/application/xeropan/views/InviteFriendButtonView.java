/*
 * A custom button row with a left icon and upper-cased HTML text. Depending on ButtonLeftIconType,
 * it also shows a right icon or a plus-coin badge. bind stores its arguments, applies them once
 * init marks the views ready and then calls enable. enable installs a touch listener that dims the
 * root while pressed and fires the stored click listener on release, and disable removes that
 * listener again.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_invite_friend_button)
public class InviteFriendButtonView extends LinearLayout {

    @ViewById AutofitTextView buttonText;
    @ViewById ImageView leftIcon;
    @ViewById ImageView rightIcon;
    @ViewById PercentRelativeLayout plusXcContainer;
    @ViewById LinearLayout rightIconContainer;
    @ViewById ImageView plusXcImage;
    @ViewById AutofitTextView plusXcValue;
    @ViewById PercentRelativeLayout root;
    @ViewById LinearLayout plusXcImageContainer;
    /**
     * The fields below hold the last bind arguments so that init can apply them later.
     */
    private boolean isAfterViews = false;
    private String text;
    private ButtonLeftIconType leftIconType;
    private OnClickListener onClickListener;
    private Drawable iconLeft;


    public InviteFriendButtonView(Context context) {
        super(context);
    }

    /**
     * Chooses the extra part to show: ENABLE_ACCESS shows neither the right icon nor the coin
     * badge, INVITE_ALL shows the coin badge and ADD_FRIEND shows the right icon.
     */
    public enum ButtonLeftIconType {
        ENABLE_ACCESS,
        INVITE_ALL,
        ADD_FRIEND
    }

    @UiThread
    public void bind(Drawable iconLeft, String text, ButtonLeftIconType buttonLeftIconType, OnClickListener onClickListener) {
        this.iconLeft = iconLeft;
        this.text = text;
        this.leftIconType = buttonLeftIconType;
        this.onClickListener = onClickListener;


        // Before the views exist, only the arguments are kept. init replays the call when
        // leftIconType is non-null.
        if(isAfterViews) {
            leftIcon.setImageDrawable(iconLeft);
            // text must be non-null here. It is upper-cased before HTML parsing, so the markup is
            // upper-cased as well.
            buttonText.setText(Html.fromHtml(text.toUpperCase()));

            switch (buttonLeftIconType) {
                case ENABLE_ACCESS:
                    rightIconContainer.setVisibility(GONE);
                    plusXcContainer.setVisibility(GONE);
                    break;
                case INVITE_ALL:
                    rightIconContainer.setVisibility(GONE);
                    plusXcContainer.setVisibility(VISIBLE);
                    break;
                case ADD_FRIEND:
                    rightIconContainer.setVisibility(VISIBLE);
                    plusXcContainer.setVisibility(GONE);
                    break;
            }
            // Touch handling is installed only once the views are bound, so a bind that arrives
            // before init leaves the button inert until init replays it.
            enable();
        }
    }


    @AfterViews
    void init() {
        isAfterViews = true;
        if(leftIconType!=null)
        bind(iconLeft, text, leftIconType, onClickListener);
    }

    public InviteFriendButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteFriendButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public InviteFriendButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @UiThread
    public void setRightIcon(Drawable rightIcon) {
        // The same drawable goes to both the coin badge image and the right icon, so whichever
        // part bind made visible shows it.
        plusXcImage.setImageDrawable(rightIcon);
        this.rightIcon.setImageDrawable(rightIcon);
    }

    @UiThread
    public void startButtonPulse() {
        // The animation resource is loaded again on each call and started on the root, replacing
        // any animation already running there.
        Animation pulseAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.invite_all_button_pulse);
        root.startAnimation(pulseAnim);
    }

    public void disable() {
        // Removes the press feedback and click delivery that enable installed; the stored click
        // listener itself is kept.
        root.setOnTouchListener(null);
    }

    public void enable() {
        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN returns true so that the later events of the gesture reach this listener.
                // UP restores full alpha, fires the click, then falls out of the switch and
                // returns false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setAlpha(.8f);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1);
                        if (onClickListener != null)
                            onClickListener.onClick(v);
                    }
                }

                // Any other action, such as MOVE or CANCEL, resets alpha to 1 and returns false.
                v.setAlpha(1);
                return false;
            }
        });
    }

    public void setLeftIcon(Drawable leftDrawable) {
        leftIcon.setImageDrawable(leftDrawable);
    }

    public void setPlusxcValue(String plusXcValue) {
        this.plusXcValue.setText(plusXcValue);
    }
}
