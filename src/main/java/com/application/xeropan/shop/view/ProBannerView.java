/*
 * Shows a promotional banner at the top of the screen that opens and closes by animating its own
 * layout height. It has two modes: a sales mode with an optional countdown to the sale end, and a
 * lesson-limit timer mode. bind is the entry point. It wires the call-to-action click, picks the
 * mode from the user's lesson limit, starts the sale countdown and loads a price-based title,
 * sometimes asynchronously. It then calls showProBanner, which adds any notch height before
 * setBannerVisibility starts the height animation. When the countdown finishes, restart refreshes
 * the user and rebinds. The methods share actualVisibilityState, proBannerHeight, countDownTimer
 * and boundAsLessonLimitTimer.
 */
package com.application.xeropan.shop.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.interfaces.ProBannerVisibilityListener;
import com.application.xeropan.models.dto.PromotionDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.IslandRes;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.UxMainButtonView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import androidx.core.graphics.ColorUtils;

import org.jdeferred.impl.DefaultDeferredManager;

@EViewGroup(R.layout.view_pro_banner)
public class ProBannerView extends FrameLayout {

    /**
     * Length of the open/close height animation; bind's counter fade and its delayed layout
     * restore use the same 300 ms as literals.
     */
    public static final int ANIM_DURATION = 300;
    /**
     * Alpha out of 255 applied to the shadow's start color, so 75 gives roughly 29% opacity.
     */
    private static final int SHADOW_ALPHA = 75;
    /**
     * Final alpha of the countdown text after its fade-in, so the counter stays slightly
     * translucent.
     */
    private static final float COUNTER_ALPHA = 0.7f;

    public enum VisibilityState {

        VISIBLE,
        NOT_VISIBLE;
    }

    @ViewById
    protected ConstraintLayout root;
    @ViewById
    protected UxMainButtonView bannerButton;
    @ViewById
    protected AppCompatTextView bannerText;
    @ViewById
    protected AppCompatTextView bannerSecondaryText;
    @ViewById
    protected ImageView bannerIcon;
    @ViewById
    protected FrameLayout notchContainer;
    @ViewById
    protected FrameLayout shadow;
    @ViewById
    protected TextView remainingTimeCounter;
    @ViewById
    protected CircularProgressView progressBar;
    @ViewById
    protected LinearLayout textContainer;
    @App
    protected XeropanApplication app;
    @Bean
    protected SalesFlowManager salesFlowManager;
    /**
     * Holds at most one live sale countdown; bind cancels the previous one before starting
     * another, and pause cancels it when the banner closes.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only through ignoreNotchSize(); when true, showProBanner uses the stored height and
     * skips the notch measurement.
     */
    private boolean ignoreNotchSize;
    /**
     * Full expanded height in pixels, used as the animation target; it covers the banner with its
     * shadow, plus the notch height while a notch is applied.
     */
    private int proBannerHeight;
    /**
     * Starts as NOT_VISIBLE, so a first bind asking for NOT_VISIBLE returns at once, and
     * setBannerVisibility animates only when the requested state differs from this one.
     */
    private VisibilityState actualVisibilityState = VisibilityState.NOT_VISIBLE;
    private LessonTimer lessonTimer;
    /**
     * True while the fade into timer mode runs; it blocks re-entry into startLessonTimerInAnim and
     * text updates from setRemainingTimeUntilSessionRestart.
     */
    private boolean lessonTimerAnimInProgress;
    /**
     * Records whether the layout is currently in lesson-limit timer mode; bind reads it to decide
     * whether to switch back, and the click handler reads it to pick the analytics event.
     */
    private boolean boundAsLessonLimitTimer;
    private ProBannerVisibilityListener proBannerVisibilityListener;

    public ProBannerView(Context context) {
        super(context);
    }

    public ProBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns seconds left until salesEndDate, which is compared with epoch seconds, so a date
     * already past gives a negative value.
     */
    private long calculateRemainingTime(long salesEndDate) {
        long toRet;
        try {

            // getTimeInMillis is milliseconds since the epoch whatever zone the Calendar uses, so
            // dividing by 1000 yields epoch seconds.
            long nowEpocUTCTime = Calendar.getInstance(TimeZone.getTimeZone("Europe/Budapest")).getTimeInMillis() / 1000;
            toRet = salesEndDate - nowEpocUTCTime;
        } catch (Exception ex) {
            // On any failure the counter is hidden and 0 is returned, so countDown gets a
            // zero-length timer.
            if (remainingTimeCounter != null) {
                remainingTimeCounter.setVisibility(GONE);
            }
            toRet = 0;
            ex.printStackTrace();
        }
        return toRet;
    }

    /**
     * Builds the store's subscription-management address from a string resource formatted with the
     * purchased subscription id; with no purchase the id is an empty string.
     */
    private void openPlayStoreAndManageSubscriptions() {
        String subscriptionId = "";
        if (salesFlowManager.getPurchasedSubscriptionId() != null) {
            subscriptionId = salesFlowManager.getPurchasedSubscriptionId();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.open_play_store_and_manage_subscription_link, subscriptionId)));
            getContext().startActivity(intent);
        } catch (Exception ex) {
            Log.d("ProBannerView-->", "Google Play can not open");
            ex.printStackTrace();
        }
    }

    /**
     * Animates only on a real change of state. For example, with proBannerHeight 180 a switch to
     * VISIBLE runs the height from 0 to 180, and a switch back runs it from 180 to 0.
     */
    private void setBannerVisibility(XActivity activity, VisibilityState visibility) {
        if (this.actualVisibilityState != visibility) {
            setProBannerVisibility(visibility.equals(VisibilityState.VISIBLE) ? 0 : proBannerHeight, visibility.equals(VisibilityState.VISIBLE) ? proBannerHeight : 0);
            // pause must run before actualVisibilityState is updated, because it cancels the
            // countdown only while the stored state is still VISIBLE.
            if (visibility.equals(VisibilityState.NOT_VISIBLE)) {
                pause();
            }
            actualVisibilityState = visibility;
        }
    }

    /**
     * On a notched screen the notch spacer is sized first and its height is added to
     * proBannerHeight. If the screen has a notch but the spacer is missing, nothing is shown or
     * hidden.
     */
    private void showProBanner(XActivity activity, VisibilityState visibility) {
        if (ignoreNotchSize || (!UiUtils.hasNotch(activity))) {
            setBannerVisibility(activity, visibility);
        } else if (notchContainer != null) {
            int notchHeight = UiUtils.getNotchHeight(activity);
            notchContainer.getLayoutParams().height = notchHeight;
            // Example: a banner-with-shadow dimension of 150 px and a notch of 80 px give a target
            // height of 230 px.
            proBannerHeight = Math.round(getResources().getDimension(R.dimen.pro_banner_height_with_shadow)) + notchHeight;
            setBannerVisibility(activity, visibility);
        }
    }

    /**
     * Rebuilds the banner for the current user and sales state, then opens or closes it. In every
     * branch except timer mode, the open or close happens once a title has been chosen.
     */
    public void bind(XActivity activity, VisibilityState visibility) {
        if (actualVisibilityState.equals(VisibilityState.NOT_VISIBLE) && visibility.equals(VisibilityState.NOT_VISIBLE)) {
            return;
        }


        if (bannerButton != null) {
            // The analytics event is chosen in priority order: grace period, lesson-limit timer,
            // manual sales, then the plain banner. Any exception while tracking is swallowed so
            // the navigation below still runs.
            bannerButton.bind(click -> {
                try {
                    if (app.getUser_2().getState().getPromotion() != null && app.getUser_2().getState().getPromotion().getProductCtaType().equals(PromotionDTO.BannerAndPopupCtaType.GRACE_PERIOD)) {
                        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.GRACE_PERIOD.setLabel("Top banner"));
                    } else if (isBoundAsLessonLimitTimer()) {
                        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.PRO_BANNER_TIMER.setLabel(app.getUser_2().getState() != null && app.getUser_2().getState().getPromotion() != null ? app.getUser_2().getState().getPromotion().getAnalyticsLabel() : ""));
                    } else if (salesFlowManager.isMUserInManualSales()) {
                        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.MANUAL_BANNER_CLICK);
                    } else {
                        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.PRO_BANNER.setLabel(app.getUser_2().getState().getPromotion() != null ? app.getUser_2().getState().getPromotion().getAnalyticsLabel() : ""));
                    }
                } catch (Exception ex) {
                }
                // A grace-period banner leads to subscription management. Otherwise the shop is
                // told to start the best-deal purchase and then shown, but only if the activity
                // has a shop.
                if (salesFlowManager.getBannerType().equals(PromotionDTO.BannerAndPopupCtaType.GRACE_PERIOD)) {
                    openPlayStoreAndManageSubscriptions();
                } else if (activity.getShop() != null) {
                    activity.getShop().provideStartBestDealPurchaseCommand();
                    activity.showShop();
                }

            });
        }


        // For users with a lesson time limit, the layout mode is decided before any sale content
        // is bound.
        if (app.getUser_2() != null && app.getUser_2().hasTimeInLessonsLimit()) {
            if (lessonTimer == null) {
                lessonTimer = LessonTimer_.getInstance_(getContext());
            }
            // With no lesson time left the banner switches to timer mode and is shown straight
            // away; returning here skips the sale countdown and the price title.
            if (!lessonTimer.hasTimeToSolveLessons()) {
                bindAsLessonLimitTimer();
                showProBanner(activity, visibility);
                return;
            } else if (boundAsLessonLimitTimer) {
                bindAsNormalProBanner();
                if (textContainer != null && (textContainer.getVisibility() != VISIBLE || textContainer.getAlpha() != 1f)) {
                    stopLessonTimerOutAnim();
                }
            }

        }

        // A sale countdown is shown only when sale info exists and the promotion has a non-zero
        // end date; otherwise the counter is hidden.
        if (salesFlowManager.getSaleInfo() != null && salesFlowManager.getUserPromotion().getSalesEndDate() != 0) {
            // Cancels any running timer so repeated binds never leave two timers writing to the
            // counter.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (salesFlowManager.getUserPromotion() != null && visibility.equals(VisibilityState.VISIBLE)) {
                // Fades the counter from 0 to COUNTER_ALPHA; the countdown starts when the fade
                // starts, so the first tick appears while the text becomes visible.
                ObjectAnimator animation = ObjectAnimator.ofFloat(remainingTimeCounter, View.ALPHA, 0f, COUNTER_ALPHA);
                animation.setDuration(300);
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        remainingTimeCounter.setVisibility(VISIBLE);
                        countDown(calculateRemainingTime(salesFlowManager.getUserPromotion().getSalesEndDate()), activity);
                    }
                });
                animation.start();
            }
        } else {
            remainingTimeCounter.setVisibility(GONE);
        }


        // The title comes from one of three sources: the best-deal product price, the trial-mode
        // title without a price, or the highlighted shop product price. For the two product
        // branches the banner opens only in the promise callbacks, after the price is known.
        if (salesFlowManager.hasBestDealProduct()) {
            if (getShopFragment(activity) != null && getShopFragment(activity).getBaseSubscriptionComponent() != null) {
                new DefaultDeferredManager().when(getShopFragment(activity).getBaseSubscriptionComponent().getBestDealProductWithPrice()).done(product -> {
                    // A null product leaves both the title and the visibility untouched.
                    if (product != null) {
                        bannerText.setText(salesFlowManager.getProBannerTitle(getContext(), product.getFormattedMonthlyPrice()));
                        showProBanner(activity, visibility);
                    }
                }).fail(ex -> {
                    // When loading the product fails, a fallback title without a price is used,
                    // and the banner is still shown.
                    bannerText.setText(getResources().getString(R.string.pro_popup_and_banner_title_no_product_without_trial));
                    showProBanner(activity, visibility);
                });
            }
        } else if (salesFlowManager.bindShopScreenInTrialMode()) {
            bannerText.setText(salesFlowManager.getProBannerTitle(getContext(), null));
            showProBanner(activity, visibility);
        } else if (getShopFragment(activity) != null && getShopFragment(activity).getBaseSubscriptionComponent() != null) {
            new DefaultDeferredManager().when(getShopFragment(activity).getBaseSubscriptionComponent().getHighlightedProductOnShop()).done(product -> {
                if (product != null) {
                    if (bannerText != null) {
                        bannerText.setText(salesFlowManager.getProBannerTitle(getContext(), product.getFormattedMonthlyPrice()));
                        showProBanner(activity, visibility);
                    }
                }
            }).fail(ex -> {
                if (bannerText != null) {
                    bannerText.setText(getResources().getString(R.string.pro_popup_and_banner_title_no_product_without_trial));
                    showProBanner(activity, visibility);
                }
            });
        }


        // Safeguard for lesson-limited users: 300 ms later, if the text container was left hidden
        // by a timer animation, the normal controls are forced back and the spinner is hidden.
        if (app.getUser_2() != null && app.getUser_2().hasTimeInLessonsLimit()) {
            new Handler().postDelayed(() -> {
                if (textContainer != null && textContainer.getVisibility() != VISIBLE) {
                    textContainer.setVisibility(VISIBLE);
                    textContainer.setAlpha(1f);
                    bannerButton.setVisibility(VISIBLE);
                    bannerButton.setAlpha(1f);
                    progressBar.setVisibility(GONE);
                    progressBar.setAlpha(0f);
                }
            }, 300);
        }


    }

    /**
     * Switches the layout to timer mode by hiding the counter and icon and showing the secondary
     * text. Nothing changes, and the flag stays false, while remainingTimeCounter is not yet
     * injected.
     */
    public void bindAsLessonLimitTimer() {
        if (remainingTimeCounter != null) {
            remainingTimeCounter.setVisibility(GONE);
            bannerIcon.setVisibility(GONE);
            bannerSecondaryText.setVisibility(VISIBLE);
            // Gives the title a left margin in place of the hidden icon; bindAsNormalProBanner
            // sets it back to 0.
            UiUtils.setMargin(bannerText, Math.round(getResources().getDimension(R.dimen._12sdp)), null, null, null);
            boundAsLessonLimitTimer = true;
            // Requests a layout pass so the new margin and visibilities take effect together.
            root.requestLayout();
        }


    }

    /**
     * Reverses bindAsLessonLimitTimer. It has no null checks, so it needs the injected views to be
     * present.
     */
    public void bindAsNormalProBanner() {
        bannerSecondaryText.setVisibility(GONE);
        bannerIcon.setVisibility(VISIBLE);
        bannerIcon.setAlpha(1f);
        UiUtils.setMargin(bannerText, 0, null, null, null);
        boundAsLessonLimitTimer = false;
    }

    /**
     * Returns null when no activity is given, so callers can chain a null check instead of
     * guarding the activity themselves.
     */
    public UxShopFragment getShopFragment(XActivity activity) {
        if (activity != null) {
            return activity.getShopFragment();
        }
        return null;
    }


    @UiThread
    protected void countDown(long timerMin, XActivity activity) {
        countDownTimer = new CountDownTimer(timerMin * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Example: 3,725,000 ms left is 3725 s, which gives hours 1, raw minutes 62 and
                // raw seconds 3725 before the adjustment below.
                long hours = TimeUnit.SECONDS.toHours(millisUntilFinished / 1000);
                long minutes = TimeUnit.SECONDS.toMinutes(millisUntilFinished / 1000);
                long seconds = TimeUnit.SECONDS.toSeconds(millisUntilFinished / 1000);

                if (remainingTimeCounter != null) {
                    // Removes the whole hours from minutes and the whole minutes from seconds, so
                    // the example becomes 1 h, 62−60=2 min and 3725−3720=5 s.
                    minutes = minutes - (TimeUnit.HOURS.toMinutes(hours));
                    seconds = seconds - (TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(millisUntilFinished / 1000)));

                    Log.d("COUNTER-->", getResources().getString(R.string.pro_banner_remaining_time_count_down, (hours), (minutes), (seconds)));
                    remainingTimeCounter.setText(getResources().getString(R.string.pro_banner_remaining_time_count_down, (hours), (minutes), (seconds)));
                }
            }

            // When the sale time runs out, the countdown is stopped and restart rebinds from a
            // refreshed user, which may hide the banner or show new promotion data.
            public void onFinish() {
                Log.d("COUNTER-->", "onFinish: ");
                if (activity != null && remainingTimeCounter != null) {
                    pause();
                    restart(activity);
                }
            }
        }.start();
    }


    /**
     * Marks the state VISIBLE first so bind's early return for "already hidden" is skipped and a
     * NOT_VISIBLE bind can run the collapse animation.
     */
    public void forceToClose(XActivity activity) {
        if (activity != null) {
            actualVisibilityState = VisibilityState.VISIBLE;
            bind(activity, VisibilityState.NOT_VISIBLE);
        }

    }

    /**
     * Cancels the countdown only while the banner is in the VISIBLE state and the counter is
     * visible; in any other case the timer keeps running.
     */
    public void pause() {
        if (actualVisibilityState.equals(VisibilityState.VISIBLE) && remainingTimeCounter != null && countDownTimer != null && remainingTimeCounter.getVisibility() == VISIBLE) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Restores the default two-color shadow gradient; if the shadow's background is not a
     * GradientDrawable, the cast fails and the error is only logged.
     */
    public void resetShadowColor() {
        if (shadow != null) {
            try {
                GradientDrawable pBackground = (GradientDrawable) shadow.getBackground();
                pBackground.setColors(new int[]{getResources().getColor(R.color.title_bar_shadow_default_start), getResources().getColor(R.color.title_bar_shadow_default_end)});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Acts only while the banner is visible. It refreshes the user, then rebinds with VISIBLE or
     * NOT_VISIBLE depending on whether a banner is still due.
     */
    public void restart(XActivity activity) {
        if (actualVisibilityState.equals(VisibilityState.VISIBLE) && remainingTimeCounter != null) {
            new DefaultDeferredManager().when(salesFlowManager.refreshUser()).done((profile) -> {
                if (salesFlowManager != null) {
                    bind(activity, salesFlowManager.hasProBanner() ? VisibilityState.VISIBLE : VisibilityState.NOT_VISIBLE);
                }
            }).fail(ex -> {
                if (salesFlowManager != null) {
                    // The dialog text is the cause's string form when there is one, and empty
                    // otherwise.
                    String message = ex != null && ex.getCause() != null ? ex.getCause().toString() : "";
                    // Retry calls restart again, so another attempt runs only if the banner is
                    // still visible at that moment.
                    activity.handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            restart(activity);
                        }
                    }));
                }
            });
        }
    }

    /**
     * Uses the same color resource for the banner body and the notch spacer so they read as one
     * strip; nothing happens before views are injected.
     */
    public void setBackgroundColor(IslandRes islandCss) {
        if (root != null) {

            int colorRes = islandCss.getProBannerColorRes();
            root.setBackgroundColor(getResources().getColor(colorRes));
            notchContainer.setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    /**
     * Animates this view's own layout height between the two pixel values over ANIM_DURATION,
     * setting new layout params on each frame, so the view must already have layout params from
     * its parent.
     */
    @UiThread
    protected void setProBannerVisibility(int heightFrom, int heightTo) {
        ValueAnimator animator = ValueAnimator.ofInt(heightFrom, heightTo);
        animator.addUpdateListener(valueAnimator -> {
            int value = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = value;
            setLayoutParams(layoutParams);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A start height of 0 means the banner is opening, so it is made visible before it
                // grows and the "appears" analytics event is sent.
                if (heightFrom == 0) {
                    if (notchContainer != null) {
                        notchContainer.setVisibility(VISIBLE);
                    }
                    ProBannerView.this.setVisibility(VISIBLE);

                    try {
                        if (salesFlowManager.isMUserInManualSales()) {
                            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.MANUAL_BANNER_APPEARS);
                        } else {
                            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.PRO_BANNER_APPEARS);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (proBannerVisibilityListener != null) {
                    // The listener is called as the animation starts, with true when opening and
                    // false when closing.
                    proBannerVisibilityListener.onVisibilityChange(heightFrom == 0);
                }
            }

            public void onAnimationEnd(Animator animation) {
                // The views are hidden only once a close animation has reached 0, so the shrink
                // stays visible until the end.
                if (heightTo == 0) {
                    if (notchContainer != null) {
                        notchContainer.getLayoutParams().height = 0;
                        notchContainer.setVisibility(GONE);
                        // Resets the stored height to the base value without notch; the next
                        // showProBanner on a notched screen adds the notch again.
                        proBannerHeight = Math.round(getResources().getDimension(R.dimen.pro_banner_height_with_shadow));
                    }
                    ProBannerView.this.setVisibility(GONE);
                }
            }
        });
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }

    /**
     * Shows the time until lessons unlock; updates are dropped while the timer fade-in runs.
     */
    public void setRemainingTimeUntilSessionRestart(String remainingTimeUntilSessionRestart) {
        if (bannerText != null && !lessonTimerAnimInProgress) {
            bannerText.setText(getResources().getString(R.string.banner_time_until_unblock, remainingTimeUntilSessionRestart));
        }
    }


    /**
     * color is a resource id that is replaced by its resolved value with alpha SHADOW_ALPHA; the
     * gradient runs from that color to transparent.
     */
    public void setShadowColor(int color) {
        if (shadow != null) {
            try {
                color = ColorUtils.setAlphaComponent(getResources().getColor(color), SHADOW_ALPHA);
                GradientDrawable pBackground = (GradientDrawable) shadow.getBackground();
                pBackground.setColors(new int[]{color, getResources().getColor(R.color.transparent)});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Runs after view injection and sets the base expanded height before any bind uses it.
     */
    @AfterViews
    public void init() {
        proBannerHeight = Math.round(getResources().getDimension(R.dimen.pro_banner_height_with_shadow));
    }

    /**
     * Fades into timer mode: the icon, text and button fade out while the spinner fades in. The
     * mode switch then happens and the text and button return one second later. Without animations
     * the same steps run at once.
     */
    public void startLessonTimerInAnim() {

        // The flag prevents overlapping transitions, and the icon check makes the call a no-op
        // before injection.
        if (!lessonTimerAnimInProgress && bannerIcon != null) {
            lessonTimerAnimInProgress = true;
            if (UiUtils.isAnimationEnabled(getContext())) {
                ObjectAnimator bannerIconFadOut = AnimationHelper.buildAlphaFadeOutAnimation(bannerIcon, 150);
                ObjectAnimator textContainerFadeOut = AnimationHelper.buildAlphaFadeOutAnimation(textContainer, 150);
                ObjectAnimator bannerButtonFadeOut = AnimationHelper.buildAlphaFadeOutAnimation(bannerButton, 150);
                ObjectAnimator bannerTimerFadeIn = AnimationHelper.buildAlphaFadeInAnimation(progressBar, 150);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(bannerIconFadOut, textContainerFadeOut, bannerButtonFadeOut, bannerTimerFadeIn);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // A cancelled fade still completes the switch. It restores the text and
                        // button at once and again after one second.
                        if (root != null) {
                            bindAsLessonLimitTimer();
                            lessonTimerAnimInProgress = false;
                            stopLessonTimerInAnim();
                            new Handler().postDelayed(() -> {
                                if (root != null) {
                                    stopLessonTimerInAnim();
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (root != null) {
                            bindAsLessonLimitTimer();
                            lessonTimerAnimInProgress = false;
                            // The one-second delay keeps the spinner up briefly before the timer
                            // text and button fade back in; the root check skips the step if the
                            // view has lost its layout.
                            new Handler().postDelayed(() -> {
                                if (root != null) {
                                    stopLessonTimerInAnim();
                                }
                            }, 1000);
                        }
                    }
                });
                animSet.start();
            } else {
                // With animations disabled the icon is hidden and the controls are restored
                // synchronously, so the flag clears in the same call.
                bannerIcon.setVisibility(GONE);
                bindAsLessonLimitTimer();
                stopLessonTimerInAnim();
                lessonTimerAnimInProgress = false;
            }

        }

    }

    /**
     * Fades the text and button out and the spinner in. Unlike startLessonTimerInAnim it leaves
     * the icon, the mode flags and the layout mode unchanged.
     */
    public void startLessonTimerOutAnim() {
        Log.d("XTIMER->", "startLessonTimerOutAnim: called");

        if (textContainer != null) {
            if (UiUtils.isAnimationEnabled(getContext())) {
                ObjectAnimator textContainerFadeOut = AnimationHelper.buildAlphaFadeOutAnimation(textContainer, 150);
                ObjectAnimator bannerButtonFadeOut = AnimationHelper.buildAlphaFadeOutAnimation(bannerButton, 150);
                ObjectAnimator bannerTimerFadeIn = AnimationHelper.buildAlphaFadeInAnimation(progressBar, 150);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(textContainerFadeOut, bannerButtonFadeOut, bannerTimerFadeIn);
                animSet.start();
            } else {
                textContainer.setVisibility(GONE);
                textContainer.setAlpha(0f);
                bannerButton.setVisibility(GONE);
                bannerButton.setAlpha(0f);
            }
        }

    }

    /**
     * Fades the text and button back in and the spinner out, leaving the icon as it is. That suits
     * timer mode, where the icon stays hidden.
     */
    public void stopLessonTimerInAnim() {
        if (textContainer != null) {
            if (UiUtils.isAnimationEnabled(getContext())) {

                ObjectAnimator textContainerFadeIn = AnimationHelper.buildAlphaFadeInAnimation(textContainer, 150);
                ObjectAnimator bannerButtonFadeIn = AnimationHelper.buildAlphaFadeInAnimation(bannerButton, 150);
                ObjectAnimator bannerTimerFadeOut = AnimationHelper.buildAlphaFadeOutAnimation(progressBar, 150);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(textContainerFadeIn, bannerButtonFadeIn, bannerTimerFadeOut);
                animSet.start();
            } else {
                textContainer.setVisibility(VISIBLE);
                bannerButton.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
            }
        }

    }

    /**
     * Restores the full normal layout, including the icon; bind calls it when leaving timer mode
     * with the text container not fully shown.
     */
    public void stopLessonTimerOutAnim() {
        Log.d("XTIMER->", "stopLessonTimerOutAnim: called");

        if (bannerIcon != null) {
            if (UiUtils.isAnimationEnabled(getContext())) {
                // These build fade-in animations for the icon, text and button and a fade-out for
                // the spinner.
                ObjectAnimator bannerIconFadOut = AnimationHelper.buildAlphaFadeInAnimation(bannerIcon, 150);
                ObjectAnimator textContainerFadeOut = AnimationHelper.buildAlphaFadeInAnimation(textContainer, 150);
                ObjectAnimator bannerButtonFadeOut = AnimationHelper.buildAlphaFadeInAnimation(bannerButton, 150);
                ObjectAnimator bannerTimerFadeIn = AnimationHelper.buildAlphaFadeOutAnimation(progressBar, 150);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(bannerIconFadOut, textContainerFadeOut, bannerButtonFadeOut, bannerTimerFadeIn);
                animSet.start();
            } else {
                bannerIcon.setVisibility(VISIBLE);
                bannerIcon.setAlpha(1f);
                textContainer.setVisibility(VISIBLE);
                textContainer.setAlpha(1f);
                bannerButton.setVisibility(VISIBLE);
                bannerButton.setAlpha(1f);
                progressBar.setVisibility(GONE);
            }
        }
    }

    /**
     * Must be called before bind to take effect, since showProBanner reads the flag each time it
     * runs.
     */
    public void ignoreNotchSize() {
        ignoreNotchSize = true;
    }

    /**
     * Lets callers such as the click handler tell whether the timer layout is active.
     */
    public boolean isBoundAsLessonLimitTimer() {
        return boundAsLessonLimitTimer;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null stops the
     * callbacks.
     */
    public void setProBannerVisibilityListener(ProBannerVisibilityListener proBannerVisibilityListener) {
        this.proBannerVisibilityListener = proBannerVisibilityListener;
    }
}
