/*
 * Button view that shows one of five follow or invite states by switching its background, label,
 * text colour, a pipe image and whether touches are handled. A state may be requested before the
 * child views are bound: changeState then only stores it, and init, run once the views exist,
 * replays it. Taps are handled by a touch listener that dims the button on press and calls the
 * listener given to setListener on release, rather than through the view's normal click listener.
 * Switching between FOLLOW and UNFOLLOW can be animated as a background crossfade with a text fade
 * out and in.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.utils.AnimationHelper;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_follow_button)
public class FollowButtonView extends LinearLayout {
    /**
     * Milliseconds for the background crossfade between the follow and unfollow drawables.
     */
    private static final int BUTTON_CHANGE_ANIM_TIME = 400;
    /**
     * Base milliseconds for text fades; each fade uses twice this, so 200 ms out plus 200 ms in
     * spans the 400 ms background change.
     */
    private static final int TRANSITION_ANIM_TIME = 100;

    @ViewById
    RelativeLayout root;
    @ViewById
    AutofitTextView text;
    @ViewById
    ImageView pipe;

    /**
     * Last requested state, stored even before views are bound so init can apply it; null until
     * changeState is first called.
     */
    private FollowButtonState state;
    /**
     * Becomes true in init once the child views exist; until then changeState only records the
     * state.
     */
    private boolean isAfterViews = false;
    /**
     * Called on touch release by the listener that enableClick installs, not registered through
     * setOnClickListener, so it fires only while touches are enabled.
     */
    private OnClickListener onClickListener;

    public enum FollowButtonState {
        FOLLOW, UNFOLLOW, UNAVAILABLE, INVITE, INVITED
    }

    public FollowButtonView(Context context) {
        super(context);
    }

    /**
     * Applies the state without animation.
     */
    public void changeState(FollowButtonState state) {
        changeState(state, false);
    }

    /**
     * Removing the touch listener stops onClickListener from firing; the current alpha is left as
     * it is.
     */
    public void disableClick() {
        root.setClickable(false);
        root.setOnTouchListener(null);
    }

    public void enableClick() {
        // Resets alpha so a button left dimmed by an earlier press shows at full opacity.
        root.setAlpha(1f);
        root.setClickable(true);
        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning true on ACTION_DOWN claims the gesture, so later events for it,
                // including ACTION_UP, reach this listener.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        root.setAlpha(0.7f);
                        return true;
                    // Release restores full opacity and then notifies the listener with the
                    // touched view.
                    case MotionEvent.ACTION_UP:
                        root.setAlpha(1f);
                        if (onClickListener != null) {
                            onClickListener.onClick(view);
                        }
                        return true;
                }

                // Any other action, such as a move or cancel, restores opacity and is not
                // consumed.
                root.setAlpha(1f);
                return false;
            }
        });
    }

    @AfterViews
    void init() {
        // Set first so the changeState call below is not cut short by its early return.
        isAfterViews = true;
        // Replays a state requested before binding; the replay is never animated.
        if (state != null) {
            changeState(state);
        }
    }

    public void changeState(final FollowButtonState state, boolean animated) {
        Log.d("INVITE_BUTTON", "state change: " + state);
        // Captured before overwriting so the animated branches can tell which transition is
        // happening.
        final FollowButtonState prevState = this.state;
        this.state = state;
        // Before init the state is only stored and no view is touched, so calling this before
        // binding is allowed.
        if (!isAfterViews)
            return;
        switch (this.state) {
            case FOLLOW:
                pipe.setVisibility(GONE);
                text.setTextColor(getResources().getColor(R.color.white));

                // Animates only when animated is true and the previous state was UNFOLLOW; for
                // example, from UNFOLLOW the background crossfades over 400 ms while the label
                // fades out over 200 ms, switches text, then fades in over 200 ms. Any other
                // previous state, including null, takes the instant branch.
                if (animated && prevState == FollowButtonState.UNFOLLOW) {
                    AnimationHelper.drawableChangeAnim(root, getResources().getDrawable(R.drawable.follow_button_background), BUTTON_CHANGE_ANIM_TIME);
                    text.animate().alpha(0f).setDuration(TRANSITION_ANIM_TIME * 2).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            text.setText(getResources().getString(R.string.FollowButtonView_follow));
                            // setListener(null) drops the outer listener; the text animator keeps
                            // its listener across animations, so without this the fade-in's end
                            // would swap the text again and start yet another fade-in.
                            text.animate().alpha(1f).setDuration(TRANSITION_ANIM_TIME * 2).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
                } else {
                    root.setBackground(getResources().getDrawable(R.drawable.follow_button_background));
                    text.setText(getResources().getString(R.string.FollowButtonView_follow));
                    enableClick();
                }
                break;
            case UNFOLLOW:
                pipe.setVisibility(GONE);
                text.setTextColor(getResources().getColor(R.color.white));
                // Mirror of the FOLLOW case: animates only when coming from FOLLOW.
                if (animated && prevState == FollowButtonState.FOLLOW) {
                    AnimationHelper.drawableChangeAnim(root, getResources().getDrawable(R.drawable.unfollow_button_background), BUTTON_CHANGE_ANIM_TIME);
                    text.animate().alpha(0f).setDuration(TRANSITION_ANIM_TIME * 2).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            text.setText(getResources().getString(R.string.FollowButtonView_unfollow));
                            text.animate().alpha(1f).setDuration(TRANSITION_ANIM_TIME * 2).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
                } else {
                    root.setBackground(getResources().getDrawable(R.drawable.unfollow_button_background));
                    text.setText(getResources().getString(R.string.FollowButtonView_unfollow));
                    enableClick();
                }
                break;
            case UNAVAILABLE:
            {
                // Only turns off touch handling; background, text and pipe keep whatever the
                // previous state set.
                disableClick();
            }
            break;
            case INVITE:
            {
                // Invite reuses the follow background and white text, with touches enabled.
                enableClick();
                pipe.setVisibility(GONE);
                text.setTextColor(getResources().getColor(R.color.white));
                root.setBackground(getResources().getDrawable(R.drawable.follow_button_background));
                text.setText(getResources().getString(R.string.FollowButtonView_invite));
            }
            break;
            case INVITED:
            {
                // Invited shows a white background, grey text and the visible pipe, and takes no
                // touches.
                disableClick();
                root.setBackgroundColor(Color.WHITE);
                text.setTextColor(getResources().getColor(R.color.evaluationTextGrey2));
                pipe.setVisibility(VISIBLE);
                text.setText(getResources().getString(R.string.FollowButtonView_invited));
            }
            break;
        }
    }

    public FollowButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FollowButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the last requested state, even if the views weren't yet bound to show it.
     */
    public FollowButtonState getState() {
        return state;
    }

    public void setListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
