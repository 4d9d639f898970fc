/*
 * Shows a description that carries two coin amounts, a pulsing invite-everyone button and an info
 * panel that can be collapsed. bind stores the click listener and whether the panel starts hidden,
 * but it touches the views only after init has marked them ready. init reads the screen height and
 * replays a stored bind. Tapping the close container shrinks the panel's height to zero while
 * fading it out. An optional InfoCloseController has recycler scrolling turned off during this
 * animation and turned back on afterwards.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.presentation.InfoCloseController;
import com.application.xeropan.utils.SimplePopupHelper;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_invite_all)
public class InviteAllView extends LinearLayout {

    /**
     * Duration in milliseconds shared by the height and fade animations in closeAnim.
     */
    private static final int ANIM_TIME = 600;
    /**
     * Set by init; until then, bind only records its arguments.
     */
    private boolean isAfterViews = false;
    @ViewById AutofitTextView description;
    @ViewById InviteFriendButtonView inviteAll;
    private View.OnClickListener onClickListener;
    @ViewById ImageView closeIcon;
    @ViewById LinearLayout infoContainer;
    @ViewById LinearLayout root;
    private SimplePopupHelper simplePopupHelper;
    private int screenHeight;
    private boolean infoContainerIsHidden;
    private InfoCloseController infoCloseController;
    /**
     * Coin amounts substituted into the description and the button label. The large amount uses a
     * non-breaking space as its digit separator so it does not wrap.
     */
    private static final String COIN_BIG = "10\u00a0000";
    private static final String COIN_SMALL = "250";

    public InviteAllView(Context context) {
        super(context);
    }

    public InviteAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public InviteAllView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * If this is called before init, the arguments are kept and init replays the call, but only
     * when the stored onClickListener is non-null.
     */
    public void bind(View.OnClickListener onClickListener, boolean infoContainerIsHidden) {
        this.onClickListener = onClickListener;
        this.infoContainerIsHidden = infoContainerIsHidden;
        if(isAfterViews) {

            closeIcon.setColorFilter(getResources().getColor(R.color.evaluationTextGrey1), PorterDuff.Mode.SRC_IN);
            description.setText(Html.fromHtml(getResources().getString(R.string.InviteAllView_description, COIN_BIG, COIN_SMALL)));
            inviteAll.bind(getResources().getDrawable(R.drawable.meghivok_mindenkit1), getResources().getString(R.string.InviteFriendButtonView_invite_all), InviteFriendButtonView.ButtonLeftIconType.INVITE_ALL, onClickListener);
            // The button height is 8% of the screen height read in init: for example, 1920 px
            // gives (int) 153.6 = 153 px. Only the existing layout params object is changed here.
            inviteAll.getLayoutParams().height = (int) (screenHeight*0.08);
            inviteAll.setPlusxcValue(getResources().getString(R.string.InviteFriendButtonView_plus_xc, COIN_BIG));
            inviteAll.startButtonPulse();

            if (infoContainerIsHidden) {
                infoContainer.setVisibility(View.GONE);
            } else {
                infoContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Click(R.id.closeIconContainer)
    public void closeInfo() {
        Log.d("InviteAll", "close click");
        // The collapse starts from the panel's current measured height, so it relies on the panel
        // having been laid out; a panel that was never measured starts from 0.
        closeAnim(infoContainer.getMeasuredHeight(), 0 , infoContainer);
    }

    /**
     * Animates the view's layout height from "from" to "to" while fading alpha from 1 to 0 over
     * ANIM_TIME, then sets the view to GONE. If a controller is set, scrolling is disabled at the
     * start and re-enabled 300 ms after the end.
     */
    public void closeAnim(int from, int to, final View view) {
        if(infoCloseController != null)
            infoCloseController.disableRecyclerViewScroll();
        ValueAnimator valueAnimator;
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorArrayList = new ArrayList<>();

        valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, so this cast matches. Writing the height back
                // through setLayoutParams makes the parent re-measure on each frame.
                int animValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = animValue;
                view.setLayoutParams(layoutParams);
                view.requestLayout();
            }
        });
        animatorArrayList.add(valueAnimator);
         animatorArrayList.add(ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F}));

        animatorSet.playTogether(animatorArrayList);
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the now transparent, zero-height panel from the layout entirely.
                view.setVisibility(View.GONE);
                if(infoCloseController != null)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        infoCloseController.enableRecyclerViewScroll();
                    }
                }, 300);
            }
            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
    }

    @AfterViews
    void init() {
        isAfterViews = true;

        simplePopupHelper = new SimplePopupHelper();
        // The cast assumes the view's context is an XActivity. The screen height comes from the
        // default display metrics and drives the button sizing in bind.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((XActivity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        if(onClickListener!=null)
            bind(onClickListener, infoContainerIsHidden);
    }

    /**
     * Restarts the button's pulse and does nothing if the child views are not bound yet.
     */
    public void pulse() {
        if(inviteAll!=null) {
            inviteAll.startButtonPulse();
        }
    }

    /**
     * Optional; when it is null, closeAnim still runs but leaves scrolling alone.
     */
    public void setInfoCloseController(InfoCloseController infoCloseController) {
        this.infoCloseController = infoCloseController;
    }
}
