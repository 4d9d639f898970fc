/*
 * Shows one daily-challenge row: an icon, a description, the reward amount, and a circular
 * progress ring, with an entrance animation that depends on the item's progress and claim state,
 * and a tappable coin area. bind stores the item and its two controllers. Once the views are
 * injected, bind fills in the texts and sizes and starts playAnim; if bind runs before injection,
 * init replays it afterwards. playAnim takes one of three paths: the ring animation alone
 * (progress below 100), the full sequence that widens the green background across the row and
 * reveals the collect button (progress 100 and unclaimed), or the claimed finish that shrinks the
 * background onto the icon and shows the pipe. Boolean fields shared by the nested animation
 * callbacks block re-entry and decide what a tap does, and leftMargin is shared between
 * setGreenBackgroundSize, the layout listener and the resize animations.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.DailyChallengeItemDTO;
import com.application.xeropan.presentation.ActionController;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.utils.UiUtils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_task_item)
public class TaskItemView extends RelativeLayout {
    /**
     * Durations in milliseconds. ANIM_DURATION_LONG is also the end value of the "progress"
     * ObjectAnimators in playAnim, and half of it times the circle-to-icon resize.
     */
    final int ANIM_DURATION_LONG = 600;
    final int ANIM_DURATION_SHORT = 400;
    /**
     * Side length of the square green background: the ring's measured height while it sits over
     * the ring, and the icon's measured height after setGreenBackgroundSize(false) finishes.
     */
    private int greenBackgroundSize;
    private DailyChallengeItemDTO dailyChallengeItemDTO;
    private MotivationalController controller;
    private ActionController actionController;
    /**
     * Set to true only when the full-progress sequence ends with the coin pulse. Together with
     * isCoinCollected, it decides whether a tap collects the coin or starts the challenge action.
     */
    private boolean isAnimationEnded = false;
    private boolean isCoinCollected = false;
    private boolean isAfterViews = false;
    /**
     * True from a collect tap until the pipe has faded in, so repeated taps during that chain
     * never call collectCoin again.
     */
    private boolean isGreenbackgroundAnimationPlaying = false;
    /**
     * Records locally that the reward was collected in this view, so a later playAnim takes the
     * claimed branch even if the item still reports unclaimed.
     */
    private boolean isRewardClaimed = false;
    /**
     * True while the full-progress opening sequence runs; getPlusCoin ignores taps during that
     * time.
     */
    private boolean isGreenBackgroundOpening = false;
    /**
     * Guards playAnim. Each branch clears it only when its own last step is reached, so a call
     * made mid-sequence does nothing.
     */
    private boolean isAnimationPlaying = false;
    /**
     * originalGreenBgSize and extendedGreenBgSize are captured when the green background starts to
     * widen, so the collect tap can animate back between the same two widths. For example, a root
     * width of 400 and a leftMargin of 20 give an extended width of 380.
     */
    private int originalGreenBgSize;
    /**
     * Gap that centres the green square inside imageContainer: (container width − square side) /
     * 2, for example (120 − 80) / 2 = 20. The layout listener also uses it as the root's right
     * margin.
     */
    private int leftMargin;
    private int extendedGreenBgSize;

    @ViewById
    AutofitTextView challengeText;
    @ViewById
    PercentRelativeLayout plusCoinContainer, getCoinContainer, challengeImageContainer;
    @ViewById
    ImageView challengeImage;
    @ViewById
    RelativeLayout root, imageContainer;
    @ViewById
    AutofitTextView plusCoin;
    @ViewById
    TextView getCoinText;
    @ViewById
    LinearLayout greenBackground, pipe, circularProgressBarContainer;
    @ViewById
    CircularProgressBar circularProgressBar;

    public TaskItemView(Context context) {
        super(context);
    }

    public TaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Fields are assigned before the isAfterViews check so that init can call bind again with the
     * same values once the views exist. getContext() is cast to Activity, so this view must be
     * created with an Activity context.
     */
    public void bind(DailyChallengeItemDTO dailyChallengeItemDTO, MotivationalController controller, ActionController actionController) {
        this.dailyChallengeItemDTO = dailyChallengeItemDTO;
        this.controller = controller;
        this.actionController = actionController;
        if (isAfterViews) {
            Point size = new Point();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getSize(size);
            // Row height comes from a fixed dimension resource rather than from the content.
            root.getLayoutParams().height = (int) getResources().getDimension(R.dimen.TaskItemView_height);
            // The item's icon name is turned into a drawable resource id by UiUtils.
            challengeImage.setImageDrawable(getResources().getDrawable(UiUtils.getDrawableResName(getContext(), dailyChallengeItemDTO.getIcon())));
            challengeText.setText(dailyChallengeItemDTO.getChallengeDescription());
            // The same formatted reward string is used for both the "+coin" badge and the collect
            // button.
            plusCoin.setText(getResources().getString(R.string.TaskItemView_plus_coin, dailyChallengeItemDTO.getReward()));
            getCoinText.setText(getResources().getString(R.string.TaskItemView_plus_coin, dailyChallengeItemDTO.getReward()));
            // Measured sizes are only valid after a layout pass, so the sizing waits for the next
            // global layout. The listener removes itself first, so it runs once per bind.
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    XActivity.removeOnGlobalLayoutListener(root, this);
                    setGreenBackgroundSize(true);
                    RelativeLayout.LayoutParams rootLayoutParams = (LayoutParams) root.getLayoutParams();
                    // Gives the root a right margin equal to the left gap of the green square, so
                    // the row is inset by the same amount on both sides.
                    rootLayoutParams.setMargins(0, 0, leftMargin, 0);
                    root.setLayoutParams(rootLayoutParams);
                    root.requestLayout();
                }
            });

            // playAnim starts in this call, before the layout listener above has run. The
            // full-progress path reads root and greenBackground widths only in its progress end
            // callback, which comes at least 700 ms later.
            playAnim();

        }
    }

    /**
     * A tap has three outcomes. It is ignored while the opening sequence runs. Once the sequence
     * has ended and nothing has been collected yet, it collects the coin. Otherwise, while neither
     * this view nor the item records a claim, it starts the challenge's action. After collection,
     * taps do nothing.
     */
    @Click(R.id.plusCoinContainer)
    void getPlusCoin() {
        if(isGreenBackgroundOpening) {
            return;
        }
        if (isAnimationEnded && !isCoinCollected) {
            if (!isGreenbackgroundAnimationPlaying) {
                // The controller is told about the collection and the sound plays at the moment of
                // the tap, before any of the closing animation runs.
                controller.collectCoin(dailyChallengeItemDTO.getChallengeId());
                EffectManager.playResource(getContext(), R.raw.coin_clank_sound);
                // Set before the animation chain starts, so a second tap while it runs falls
                // through the inner check and does nothing.
                isGreenbackgroundAnimationPlaying = true;
                final Animation getCoinOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_and_fade_out_anim);
                getCoinContainer.startAnimation(getCoinOutAnim);
                getCoinOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the collect button scales out it is removed, and the green
                        // background shrinks from its extended width back to the width recorded
                        // before it grew, over 400 ms.
                        getCoinContainer.setVisibility(GONE);
                        ValueAnimator closeGreenBg = ValueAnimator.ofInt(extendedGreenBgSize, originalGreenBgSize);
                        closeGreenBg.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int val = (Integer) valueAnimator.getAnimatedValue();
                                ViewGroup.LayoutParams layoutParams = greenBackground.getLayoutParams();
                                layoutParams.width = val;
                                greenBackground.setLayoutParams(layoutParams);
                            }
                        });
                        closeGreenBg.setDuration(ANIM_DURATION_SHORT);
                        closeGreenBg.start();
                        closeGreenBg.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Once the width is back, the square shrinks from ring size to
                                // icon size while staying centred. The pipe then fades in after a
                                // 300 ms offset.
                                setGreenBackgroundSize(false);
                                final Animation pipeIn = AnimationUtils.loadAnimation(getContext(), R.anim.scale_and_fade_in_anim);
                                pipeIn.setStartOffset(300);
                                pipe.setVisibility(VISIBLE);
                                pipe.startAnimation(pipeIn);
                                pipeIn.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The flags change only after the pipe animation ends.
                                        // From then on, isCoinCollected makes every tap a no-op.
                                        // The ring is reset to 0 and shown again.
                                        isCoinCollected = true;
                                        isGreenbackgroundAnimationPlaying = false;
                                        isRewardClaimed = true;
                                        circularProgressBar.setProgress(0);
                                        circularProgressBarContainer.setVisibility(VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else if (!isCoinCollected && !dailyChallengeItemDTO.isRewardClaimed()) {
            // Reached when the opening sequence has not finished (for example, progress below 100)
            // and no claim is recorded; the tap opens whatever the item's action points to.
            actionController.startAction(dailyChallengeItemDTO.getAction());
        }
    }

    /**
     * Cross-fades over 400 ms: the plus badge and the ring fade from 1 to 0 while the green
     * background fades from 0 to 1. The background is made visible before the set starts so that
     * its fade-in can be seen.
     */
    public void greenBackgroundAnim() {
        AnimatorSet plusCoinContainerAnim = new AnimatorSet();

        ArrayList<Animator> animatorArrayList = new ArrayList<>();
        animatorArrayList.add(ObjectAnimator.ofFloat(plusCoinContainer, "alpha", 1f, 0f));
        animatorArrayList.add(ObjectAnimator.ofFloat(greenBackground, "alpha", 0f, 1f));
        animatorArrayList.add(ObjectAnimator.ofFloat(circularProgressBar, "alpha", 1f, 0f));
        greenBackground.setVisibility(VISIBLE);

        plusCoinContainerAnim.playTogether(animatorArrayList);
        plusCoinContainerAnim.setDuration(ANIM_DURATION_SHORT);
        plusCoinContainerAnim.start();
    }

    /**
     * Runs once the views are injected. If bind was called earlier, the stored item is non-null
     * and bind runs again to fill the views; if bind was never called, only the flag is set.
     */
    @AfterViews
    void init() {
        isAfterViews = true;
        if (dailyChallengeItemDTO != null) {
            bind(dailyChallengeItemDTO, controller, actionController);
        }

    }

    public void playAnim() {
        if(!isAnimationPlaying) {
            isAnimationPlaying = true;
            // Cancels any tween animations still attached to the animated views before a new
            // sequence starts on them.
            root.clearAnimation();
            greenBackground.clearAnimation();
            circularProgressBar.clearAnimation();
            pipe.clearAnimation();
            getCoinContainer.clearAnimation();
            plusCoinContainer.clearAnimation();
            // Chooses the path. For example, progress 40 and unclaimed takes the else branch
            // further down and only animates the ring to 40. Progress exactly 100 and unclaimed
            // runs the opening sequence. Any recorded claim, from the item or from this view,
            // takes the claimed branch.
            if(!dailyChallengeItemDTO.isRewardClaimed() && !isRewardClaimed) {
                // This is an exact float comparison, so a value such as 99.9 takes the plain ring
                // branch.
                if(dailyChallengeItemDTO.getProgress() == 100f) {
                    // From here until the coin pulse starts, getPlusCoin ignores taps.
                    isGreenBackgroundOpening = true;
                    getCoinContainer.clearAnimation();
                    greenBackground.clearAnimation();
                    if(getCoinContainer.getVisibility() == VISIBLE) {
                        getCoinContainer.setVisibility(GONE);
                    }
                    circularProgressBarContainer.setVisibility(VISIBLE);
                    setGreenBackgroundSize(true);
                    // This animator sets the rest of the sequence going through its start and end
                    // callbacks, after a 100 ms delay. Separately, setProgressWithAnimation draws
                    // the ring from 0 to the item's progress.
                    ObjectAnimator progressAnimator = ObjectAnimator.ofInt(circularProgressBar, "progress", 0, ANIM_DURATION_LONG);
                    progressAnimator.setDuration(ANIM_DURATION_LONG);
                    progressAnimator.setStartDelay(100);
                    progressAnimator.setInterpolator(new DecelerateInterpolator());
                    progressAnimator.start();
                    circularProgressBar.setProgress(0f);
                    circularProgressBar.setProgressWithAnimation(dailyChallengeItemDTO.getProgress(), ANIM_DURATION_LONG);
                    if(dailyChallengeItemDTO.getProgress() == 100f) {
                        progressAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                getCoinContainer.clearAnimation();
                                // When the progress animator starts, the badge and ring fade out
                                // and the green square fades in; the collect button stays
                                // invisible.
                                greenBackgroundAnim();
                                getCoinContainer.setVisibility(INVISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                circularProgressBarContainer.setVisibility(GONE);

                                // When it ends, both widths are recorded and the square widens
                                // from its current width to the root width minus leftMargin. For
                                // example, with widths of 80 and 400 and a margin of 20, it grows
                                // from 80 to 380 over 400 ms.
                                extendedGreenBgSize = root.getMeasuredWidth() - leftMargin;
                                originalGreenBgSize = greenBackground.getMeasuredWidth();
                                ValueAnimator resize = ValueAnimator.ofInt(greenBackground.getMeasuredWidth(), root.getMeasuredWidth() - leftMargin);
                                resize.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        int val = (Integer) valueAnimator.getAnimatedValue();
                                        ViewGroup.LayoutParams layoutParams = greenBackground.getLayoutParams();
                                        layoutParams.width = val;
                                        greenBackground.setLayoutParams(layoutParams);
                                    }
                                });
                                resize.setDuration(ANIM_DURATION_SHORT);
                                resize.setInterpolator(new AccelerateDecelerateInterpolator());
                                resize.start();
                                // The plus badge is removed and the collect button hidden while
                                // the background widens; the button appears only when the resize
                                // ends.
                                plusCoinContainer.setVisibility(GONE);
                                getCoinContainer.setVisibility(INVISIBLE);
                                resize.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                        getCoinContainer.clearAnimation();
                                        getCoinContainer.setVisibility(INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // After widening, the collect button scales and fades in.
                                        getCoinContainer.setVisibility(VISIBLE);
                                        final Animation getCoinAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_and_fade_in_anim);
                                        getCoinContainer.startAnimation(getCoinAnim);
                                        getCoinAnim.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // Animating alpha from 1 to 1 changes nothing
                                                // visible; its only effect is a 300 ms pause before
                                                // the pulse.
                                                final ObjectAnimator animCoinContainer = ObjectAnimator.ofFloat(getCoinContainer, "alpha", 1f, 1f);
                                                animCoinContainer.setDuration(300);
                                                animCoinContainer.start();
                                                animCoinContainer.addListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        final Animation coinPulseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.coin_pulse);
                                                        getCoinContainer.startAnimation(coinPulseAnim);
                                                        // The pulse starts and the flags are cleared
                                                        // together, which enables the collect tap and a new
                                                        // playAnim.
                                                        isAnimationEnded = true;
                                                        isGreenBackgroundOpening = false;
                                                        isAnimationPlaying = false;
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animator) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }
                } else {
                    // Below 100 only the ring animates, from 0 to the item's progress, and no
                    // callback waits on it, so the guard is released at once.
                    circularProgressBar.setProgress(0f);
                    circularProgressBar.setProgressWithAnimation(dailyChallengeItemDTO.getProgress(), ANIM_DURATION_LONG);
                    isAnimationPlaying = false;
                }
            } else {
                // Claimed branch: everything except the ring is hidden, the ring fills to 100, the
                // green square fades in at ring size, and then it shrinks onto the icon while the
                // pipe fades in.
                circularProgressBar.setProgress(0f);
                circularProgressBarContainer.setVisibility(VISIBLE);
                plusCoinContainer.setVisibility(INVISIBLE);
                greenBackground.setVisibility(INVISIBLE);
                pipe.setVisibility(INVISIBLE);
                getCoinContainer.setVisibility(INVISIBLE);
                // This animator is used for its end callback, which comes after its 100 ms delay
                // and 600 ms duration; the ring drawing itself comes from
                // setProgressWithAnimation(100f).
                ObjectAnimator progressAnimator = ObjectAnimator.ofInt(circularProgressBar, "progress", 100, ANIM_DURATION_LONG);
                progressAnimator.setDuration(ANIM_DURATION_LONG);
                progressAnimator.setStartDelay(100);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
                progressAnimator.start();
                circularProgressBar.setProgressWithAnimation(100f, ANIM_DURATION_LONG);
                progressAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        final AnimatorSet greenBgAnim = new AnimatorSet();
                        final ArrayList<Animator> greenBgAnimators = new ArrayList<>();
                        // The square is fitted to the ring before it fades in over 300 ms, so the
                        // fade appears exactly over the finished ring.
                        setGreenBackgroundSize(true);
                        greenBackground.setVisibility(VISIBLE);
                        greenBgAnimators.add(ObjectAnimator.ofFloat(greenBackground, "alpha", 0f, 1f));
                        greenBgAnim.setDuration(300);
                        greenBgAnim.playTogether(greenBgAnimators);
                        greenBgAnim.start();
                        greenBgAnim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                circularProgressBarContainer.setVisibility(GONE);
                                // The shrink to icon size starts as the ring is removed.
                                // isAnimationPlaying is cleared right after the pipe animation
                                // starts, not when it finishes.
                                setGreenBackgroundSize(false);

                                final Animation pipeIn = AnimationUtils.loadAnimation(getContext(), R.anim.scale_and_fade_in_anim);
                                pipeIn.setStartOffset(300);
                                pipe.setVisibility(VISIBLE);
                                pipe.startAnimation(pipeIn);
                                isAnimationPlaying = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        }
    }

    /**
     * With true, the square's side is set to the ring's measured height at once and centred in
     * imageContainer. With false, the side animates from ring height to icon height over 300 ms,
     * recentring on every frame. For example, with a container of 120, a ring of 80 and an icon of
     * 60, the left gap moves from 20 to 30.
     */
    public void setGreenBackgroundSize(boolean b) {
        LinearLayout.LayoutParams gBParams = ((LinearLayout.LayoutParams) greenBackground.getLayoutParams());
        if(b) {
            greenBackgroundSize = circularProgressBar.getMeasuredHeight();
            // Width and height are written on the same params object as gBParams, which is applied
            // again at the end of the method.
            greenBackground.getLayoutParams().width = greenBackgroundSize;
            greenBackground.getLayoutParams().height = greenBackgroundSize;
            leftMargin =  (imageContainer.getMeasuredWidth() - circularProgressBar.getMeasuredHeight()) / 2;
            gBParams.setMargins(leftMargin, 0,0,0);
        } else {
            ValueAnimator sizeAnim = ValueAnimator.ofInt(circularProgressBar.getMeasuredHeight(), challengeImage.getMeasuredHeight());
            sizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    LinearLayout.LayoutParams gBParams = ((LinearLayout.LayoutParams) greenBackground.getLayoutParams());
                    gBParams.width = val;
                    gBParams.height = val;
                    // leftMargin follows the animated side on each frame, so after the shrink it
                    // matches the icon-sized square that the collect-close animation returns to.
                    leftMargin =  (imageContainer.getMeasuredWidth() - val) / 2;
                    gBParams.setMargins(leftMargin,  0, 0, 0);
                    greenBackground.setLayoutParams(gBParams);
                }
            });
            sizeAnim.setDuration(ANIM_DURATION_LONG / 2);
            sizeAnim.start();
            sizeAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Stores the final side in greenBackgroundSize. Width and height are written
                    // on the params without calling setLayoutParams, so they take effect at the
                    // next layout pass.
                    greenBackgroundSize = challengeImage.getMeasuredHeight();
                    greenBackground.getLayoutParams().width = greenBackgroundSize;
                    greenBackground.getLayoutParams().height = greenBackgroundSize;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        // In the immediate case this applies the new size and margin. In the animated case it only
        // reapplies the current params right after the resize has started.
        greenBackground.setLayoutParams(gBParams);
        greenBackground.requestLayout();
    }
}
