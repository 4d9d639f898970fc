/*
 * Shows a full-screen advertisement with a subscription call-to-action and returns RESULT_OK when
 * the user takes the offer and RESULT_CANCELED when they skip it. After the views are bound, the
 * billing component is started. Once it is ready, the best-deal product fills the header, the fine
 * print and the button; if it fails, or 10 s pass with the progress bar still visible, default
 * texts are used instead. Either way, the advertisement is set up 300 ms later. It is one of three
 * kinds: a run-out-time countdown, a self advertisement, or a native ad that falls back to a
 * default self advertisement if it fails. Each kind plays its own animation, and the screen can
 * close only after the pro button has slid in at the end of that animation.
 */
package com.application.xeropan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.TimerClickEvent;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.models.dto.AdvertisementDTO;
import com.application.xeropan.models.dto.SelfAdvertisementDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.UxAdListener;
import com.application.xeropan.presentation.UxAdManager;
import com.application.xeropan.shop.PriceCommunicationManager;
import com.application.xeropan.shop.helper.CtaTitleHelper;
import com.application.xeropan.shop.helper.FinePrintHelper;
import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.logic.SubscriptionComponent;
import com.application.xeropan.shop.logic.SubscriptionManagerAdapter;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.RunOutTimeAdvertisementView;
import com.application.xeropan.views.RunOutTimeAdvertisementView_;
import com.application.xeropan.views.UxProfileImage;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.nostra13.universalimageloader.core.assist.FailReason;

import org.greenrobot.eventbus.Subscribe;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;
import org.jdeferred.impl.DefaultDeferredManager;

/**
 * Activity showing a self, default, Google or run-out-time advertisement.
 */

@EActivity(R.layout.activity_advertisement)
public class AdvertisementActivity extends XActivity {

    //--------------------------------------------------------- Inner Classes --------------------------------------------------------

    public enum AdvertisementType {SELF_AD, GOOGLE_AD, RUN_OUT_TIME};

    //---------------------------------------------------------- Constants -----------------------------------------------------------

    public static final int FOR_ADVERTISEMENT = 9889;

    /**
     * Base duration for the alpha animators, the pro button slide-in and several 300 ms delays;
     * most alpha animators are later stretched to SLOW_ANIM_DURATION.
     */
    private static final int ANIM_DURATION = 300;

    /**
     * Length in ms of every step in the intro animation, so each type's sequence runs in whole
     * seconds.
     */
    private static final int SLOW_ANIM_DURATION = 1000;

    /**
     * Width to height ratio given to the native ad's media view on tablets when it is resized;
     * with a width of 1000 px the height becomes 430 px.
     */
    private static final String AD_RESIZED_TABLET_RATIO = "100:43";

    /**
     * Ratio used on phones when resizing; with a width of 1000 px the media view becomes 630 px
     * tall.
     */
    private static final String AD_RESIZED_RATIO = "100:63";

    /**
     * Fraction of the height from UiUtils.getHeight that the ad container may fill before its
     * media view is shrunk.
     */
    private static final float AD_RESIZE_THRESHOLD = 0.50f;

    /**
     * Delay in ms after which the product lookup is treated as failed if the progress bar is still
     * showing.
     */
    private static final int BILLING_LIB_TIME_OUT = 10000;

    //======================================================================================================================================
    //----------------------------------------------------------- Views  -----------------------------------------------------------------
    //======================================================================================================================================

    @ViewById
    protected ConstraintLayout root;

    //App bar on the top of the screen.
    @FragmentById
    protected TitleBar titleBar;

    //CardView which contains the google advertisement.
    @ViewById
    protected CardView googleAdContainer;

    /**
     * Holds the run-out-time countdown view; it is made visible only for that advertisement type.
     */
    @ViewById
    protected FrameLayout runOutAdvertisementContainer;

    //Text views.
    @ViewById
    protected TextView closeHint;
    /**
     * Header above the advertisement, filled by setTopTitle or showDefaultAdvertisement.
     */
    @ViewById
    protected TextView headerText;
    /**
     * Title of the self or default advertisement.
     */
    @ViewById
    protected TextView advertisementTitle;
    /**
     * Description of the self or default advertisement.
     */
    @ViewById
    protected TextView advertisementDescription;

    //View which contains the {self, default} advertisement.
    @ViewById
    protected RelativeLayout selfAdvertisementView;

    //Call-to-action button; a click closes the screen with a positive result.
    @ViewById
    protected ButtonView proButton;

    //Image behind the {self, default} advertisement texts.
    @ViewById
    protected RoundedImageView advertisementBg;

    //Profile image of the current user above {self, default} advertisement.
    @ViewById
    protected UxProfileImage selfUserImage;

    //Progress bar shown while the advertisement is loading.
    @ViewById
    protected CircularProgressView progressBar;

    //Self made texts for the advertisements.
    @ViewById
    protected LinearLayout advertisementTextContainer;

    /**
     * Crown image bound from the layout.
     */
    @ViewById
    protected ImageView crownImage;

    //======================================================================================================================================
    //--------------------------------------------------------- Extras -------------------------------------------------------------------
    //======================================================================================================================================

    //Title which will show up on the title bar if shown on the screen.
    @Extra
    protected String title;

    /**
     * Decides which advertisement is shown: its self advertisement and top title are read here,
     * and a missing self advertisement leads to the native ad path.
     */
    @Extra
    protected AdvertisementDTO advertisement;

    /**
     * When true, the run-out-time countdown is shown instead of either advertisement, and the root
     * gets the default background.
     */
    @Extra
    protected boolean runOutTimeAdvertisement;

    //======================================================================================================================================
    //-------------------------------------------------------- Beans ---------------------------------------------------------------------
    //======================================================================================================================================

    //Builds the price communication dialog.
    @Bean
    protected PriceCommunicationManager priceCommunicationManager;

    //Subscription component connected to the billing client.
    @Bean
    protected SubscriptionComponent baseSubscriptionComponent;

    //Provides the best deal product.
    @Bean
    protected SalesFlowManager salesFlowManager;

    //Provides the CTA title for the best deal product.
    @Bean
    protected CtaTitleHelper ctaTitleHelper;

    //Manage the available time in lesson and show it to the user.
    private LessonTimer lessonTimer;
    /**
     * Set once the restart timer has been started; onPause and onResume use it to stop and restart
     * the timer only after it exists.
     */
    private boolean timerInitialized;

    //Google advertisement helper.
    private UxAdManager adManager;

    // Resource manager for init default ads strings.
    @Bean
    ResourceManager resourceManager;

    //Once the pro button animation is finished the user will be able to close the screen.
    private boolean navigationBackAllowed;

    /**
     * Created only for the run-out-time advertisement; the restart-timer callback writes the
     * remaining time into it.
     */
    private RunOutTimeAdvertisementView runOutTimeAdvertisementView;

    /**
     * Set when the default advertisement replaces the native ad, so a native ad that loads
     * afterwards is not shown over it.
     */
    private boolean fallbackActive;

    //Clicking on the advertisement closes the screen with a positive result.
    @Click(R.id.advertisementContainer)
    public void onAdvertisementViewClick() {
        // Does nothing until navigationBackAllowed is set, so taps during the intro animation are
        // ignored.
        closeScreen(true);
    }

    //Resizes the media view of the google advertisement to a fixed ratio.
    private void resizeGoogleAd(ConstraintLayout adRoot, MediaView adMediaView) {
        // Both views come from the native ad's layout and may be missing, in which case nothing
        // changes.
        if(adRoot != null && adMediaView != null) {
            ConstraintSet set = new ConstraintSet();
            set.clone(adRoot);
            // ConstraintSet.PARENT_ID has the value 0, the same as match-constraint, so both
            // dimensions become 0dp and the ratio below decides the size.
            set.constrainWidth(adMediaView.getId(), ConstraintSet.PARENT_ID);
            set.constrainHeight(adMediaView.getId(), ConstraintSet.PARENT_ID);
            set.setDimensionRatio(adMediaView.getId(), UiUtils.isTablet(this) ? AD_RESIZED_TABLET_RATIO : AD_RESIZED_RATIO);
            set.applyTo(adRoot);
        }
    }

    //Decides whether the ad takes up more of the screen height than the threshold.
    private boolean needToResizeAd(float adHeight) {
        // A zero or negative height never triggers a resize. For example, 1000 / 1800 ≈ 0.56 is
        // above 0.5, so the ad is resized; 800 / 1800 ≈ 0.44 leaves it unchanged.
        return adHeight > 0f && adHeight / UiUtils.getHeight(this) > AD_RESIZE_THRESHOLD;
    }

    /**
     * The handler and runnable for the billing timeout are kept together so stopLookingForTimeOut
     * can cancel the pending check and clear both.
     */
    private Handler timeOutHandler;
    private Runnable timeOutRunnable;

    @Override
    protected void onDestroy() {
        // Releases the native ad and the billing connection and cancels any pending timeout, so no
        // callback runs on a destroyed screen.
        super.onDestroy();
        if(adManager != null) {
            adManager.destroy();
        }
        if(baseSubscriptionComponent != null) {
            baseSubscriptionComponent.clear();
            baseSubscriptionComponent = null;
        }
        stopLookingForTimeOut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the countdown updates while the screen is hidden; they are only running once
        // timerInitialized is set.
        if(timerInitialized && lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(timerInitialized && lessonTimer != null) {
            // Registers a new countdown callback after the screen returns, because onPause stopped
            // the previous one.
            startLookingForRestartTimer();
        }
    }

    //Sets up the title bar, the pro button and the close hint, then initializes the subscription component.
    @AfterViews
    protected void init() {
        // The title bar shows the remaining lesson time only for users with a time-in-lessons
        // limit; other users keep the default title bar actions.
        titleBar.init(this, title);
        titleBar.setBackIcon(R.drawable.bezaras);
        titleBar.setUpAndDownTransition(false);
        proButton.getButton().setBackground(getResources().getDrawable(R.drawable.pro_button_selector));
        proButton.getButton().setTextColor(getResources().getColor(R.color.pro_popup_cta_text_color), getResources().getColor(R.color.pro_popup_cta_text_color));
        // The skip link closes with a negative result, and only after the intro animation has
        // finished.
        setClickableHint(getResources().getString(R.string.pro_popup_skip), () -> closeScreen(false));
        if(app.getUser_2() != null && app.getUser_2().hasTimeInLessonsLimit()) {
            lessonTimer = LessonTimer_.getInstance_(this);
            titleBar.setRemainingTimeUntilBlockInTestVisibility(true);
            titleBar.setRemainingTimeUntilBlockInTest(lessonTimer.getFormattedAvailableTime());
            titleBar.hideMoreIcons();
            titleBar.setAdvertisementScreen(true);
        }

        if(runOutTimeAdvertisement)
            root.setBackground(getResources().getDrawable(R.drawable.default_advertisement_bg));
        // Starts the billing connection; its callbacks lead to fetchSpecialProduct or
        // handleInitError, and both end by scheduling initializeAdvertisement.
        initBaseSubscriptionComponent();
    }

    //Method for initializing and calculating the advertisement.
    @UiThread
    protected void initializeAdvertisement() {
        // The run-out-time flag takes priority over any self advertisement in the extra.
        if(runOutTimeAdvertisement) {
            SelfAdvertisementDTO selfAdvertisement = advertisement.getSelfAdvertisement();
            if(lessonTimer == null)
                lessonTimer = LessonTimer_.getInstance_(this);
            runOutTimeAdvertisementView = RunOutTimeAdvertisementView_.build(this);
            runOutTimeAdvertisementView.bind(selfAdvertisement);
            runOutAdvertisementContainer.addView(runOutTimeAdvertisementView);
            // Starts the restart countdown so the view shows the time left, and sets
            // timerInitialized for the lifecycle handlers.
            startLookingForRestartTimer();
            startAnimation(AdvertisementType.RUN_OUT_TIME, null);
        }
        else if(advertisement.getSelfAdvertisement() != null) {
            SelfAdvertisementDTO selfAdvertisement = advertisement.getSelfAdvertisement();
            advertisementTitle.setText(selfAdvertisement.getTitle());
            advertisementDescription.setText(selfAdvertisement.getDescription());
            // The user's profile image and level are shown above the advertisement text.
            selfUserImage.bind(app.getUser_2().getProfileImageUrl(), false, app.getUser_2().getLevel().getLevel());
            // The animation waits for the background image; fetchAdvertisementBg resolves on
            // success and on failure, so the ad appears either way.
            new org.jdeferred.impl.DefaultDeferredManager()
                .when(fetchAdvertisementBg(selfAdvertisement.getBackgroundImageUrl()))
                    .done(result -> startAnimation(AdvertisementType.SELF_AD, null));
        } else {
            // With no self advertisement, a native ad is requested; each failure callback falls
            // back to the default advertisement.
            adManager = new UxAdManager(this, UxAdManager.Type.EVALUATION_AD);
            adManager.fetchAdvertisement(new UxAdListener() {
                @Override
                public void onAdLoaded(NativeAdView adView) {
                    // A null proButton means the views are gone. An ad that arrives after the
                    // fallback started is dropped.
                    if(proButton != null && !fallbackActive && adView != null) {
                        googleAdContainer.removeAllViews();
                        googleAdContainer.addView(adView);
                        startAnimation(AdvertisementType.GOOGLE_AD, adView);
                    }
                }

                @Override
                public void onAdBlocked() {
                    // The closeHint null check keeps the fallback from running when the views are
                    // no longer bound.
                    if(closeHint != null) {
                        showDefaultAdvertisement();
                    }
                }

                @Override
                public void onAdClosed() {
                    // Waits one animation step before closing with a negative result; closeScreen
                    // still requires the intro animation to be finished.
                    RunTask.statTask(ANIM_DURATION, () -> {
                        if(closeHint != null) {
                            closeScreen(false);
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if(closeHint != null) {
                        showDefaultAdvertisement();
                    }
                }

                @Override
                public void onAdTimeOut() {
                    if(closeHint != null) {
                        showDefaultAdvertisement();
                    }

                }
            });
        }
    }

    //Creates an animation for the advertisement logic.
    @UiThread
    protected void startAnimation(AdvertisementType type, NativeAdView adView) {
        // The alpha animators are built at 300 ms and then stretched to 1000 ms below; timerAnim
        // is built directly at 1000 ms.
        ObjectAnimator progressBarAnim = AnimationHelper.buildAlphaFadeOutAnimation(progressBar, ANIM_DURATION);
        ObjectAnimator selfAdAnim = AnimationHelper.buildAlphaFadeInAnimation(selfAdvertisementView, ANIM_DURATION);
        ObjectAnimator googleAdAnim = AnimationHelper.buildAlphaFadeInAnimation(googleAdContainer, ANIM_DURATION);
        ObjectAnimator selfAdTextWrapperTranslation = ObjectAnimator.ofFloat(advertisementTextContainer, View.TRANSLATION_Y, 0);
        ObjectAnimator selfAdTextWrapperAlpha = ObjectAnimator.ofFloat(advertisementTextContainer, View.ALPHA, 1);
        ObjectAnimator headerTextAnim = AnimationHelper.buildAlphaFadeInAnimation(headerText, ANIM_DURATION);
        ObjectAnimator closeAnim = AnimationHelper.buildAlphaFadeInAnimation(closeHint, ANIM_DURATION);
        ObjectAnimator timerAnim = AnimationHelper.buildAlphaFadeInAnimation(runOutAdvertisementContainer, SLOW_ANIM_DURATION);
        //Starts the showing of the pro button.
        closeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(proButton != null) {
                    showProButton();
                }
            }
        });
        progressBarAnim.setDuration(SLOW_ANIM_DURATION);
        selfAdAnim.setDuration(SLOW_ANIM_DURATION);
        googleAdAnim.setDuration(SLOW_ANIM_DURATION);
        selfAdTextWrapperTranslation.setDuration(SLOW_ANIM_DURATION);
        selfAdTextWrapperAlpha.setDuration(SLOW_ANIM_DURATION);
        headerTextAnim.setDuration(SLOW_ANIM_DURATION);
        closeAnim.setDuration(SLOW_ANIM_DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        switch (type) {
            // Timeline: the progress bar fades out with the header fading in (0–1 s), then the ad,
            // its text slide and text fade run (1–2 s), then the close hint fades in (2–3 s). The
            // pro button starts sliding at 2 s and navigation opens at about 2.3 s.
            case SELF_AD:
                animatorSet.play(progressBarAnim).with(headerTextAnim).before(selfAdAnim);
                animatorSet.play(selfAdAnim).with(selfAdTextWrapperTranslation);
                animatorSet.play(selfAdAnim).with(selfAdTextWrapperAlpha);
                animatorSet.play(closeAnim).after(selfAdTextWrapperAlpha);
                break;
            case GOOGLE_AD:
                // Places the close hint below the ad container and the header above it, so both
                // follow the native ad's height.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(root);
                constraintSet.connect(R.id.closeHint, ConstraintSet.TOP, R.id.googleAdContainer, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.headerText, ConstraintSet.BOTTOM, R.id.googleAdContainer, ConstraintSet.TOP);
                constraintSet.applyTo(root);
                animatorSet.play(progressBarAnim).with(headerTextAnim).before(googleAdAnim);
                animatorSet.play(googleAdAnim).before(closeAnim);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if(googleAdContainer != null) {
                            // Hides the container as the set starts, so the newly added ad is not
                            // seen before its fade-in.
                            googleAdContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                if(adView != null) {
                    googleAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener is removed on its first call, so the size check runs
                            // only once per ad.
                            googleAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            validateGoogleAdSize(adView);
                            // The size is checked again 300 ms later, when the container height
                            // may differ from the first layout pass.
                            new Handler().postDelayed(() -> validateGoogleAdSize(adView), ANIM_DURATION);
                        }
                    });
                }
                break;
            case RUN_OUT_TIME:
                ConstraintSet set = new ConstraintSet();
                set.clone(root);
                // With the top constraint cleared, the close hint is placed by its bottom
                // constraint and margin only.
                set.clear(R.id.closeHint, ConstraintSet.TOP);
                set.setMargin(R.id.closeHint, ConstraintSet.BOTTOM, Math.round(getResources().getDimension(R.dimen._9sdp)));
                set.applyTo(root);
                runOutAdvertisementContainer.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.GONE);
                selfAdvertisementView.setVisibility(View.GONE);
                googleAdContainer.setVisibility(View.GONE);
                closeHint.setTextColor(getResources().getColor(R.color.white));
                // The countdown fades in together with the progress bar fading out, and the close
                // hint follows after it.
                animatorSet.play(progressBarAnim).with(timerAnim);
                animatorSet.play(closeAnim).after(timerAnim);
                break;
        }
        animatorSet.start();
    }

    //Closes the screen once navigation back is allowed, tracking the CTA event on a positive close.
    @UiThread
    protected void closeScreen(boolean purchaseMade) {
        // Before the pro button animation ends, every close request (back, skip link, ad click,
        // button) is ignored.
        if(navigationBackAllowed) {
            if(purchaseMade) {
                // Any exception from the user, state or promotion lookup is printed and skipped,
                // so tracking problems never block closing.
                try {
                    // A self advertisement tracks the general pro-ad event; the native and default
                    // ad paths track the no-ad event.
                    if(advertisement.getSelfAdvertisement() != null) {
                        AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.PRO_AD_GENERAL.setLabel(app.getUser_2().getState().getPromotion().getAnalyticsLabel()));
                    } else {
                        AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.PRO_AD_NO_AD.setLabel(app.getUser_2().getState().getPromotion().getAnalyticsLabel()));
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
            setResult(purchaseMade ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            finish();
            // Replaces the default exit transition so the screen slides down.
            overridePendingTransition(R.anim.activity_no_change, R.anim.advertisement_slide_down);
        }
    }

    //Back press closes the screen like the close hint does.
    @Override
    public void onBackPressed() {
        closeScreen(false);
    }

    @UiThread
    protected void showFallbackAdsAsDefault() {
        showDefaultAdvertisement();
    }

    //Asynchronously download the advertisement background image.
    public Promise<Boolean, Object, Object> fetchAdvertisementBg(String imageUrl) {
        // Resolves with true on success and on failure, so the caller only waits for the image
        // load to finish, not for it to succeed.
        Deferred<Boolean, Object, Object> deferred = new DeferredObject<>();
        UiUtils.displayImage(imageUrl, advertisementBg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed download shows the bundled default background instead.
                advertisementBg.setImageDrawable(getResources().getDrawable(R.drawable.default_advertisement_bg));
                deferred.resolve(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                deferred.resolve(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        return deferred.promise();
    }

    @UiThread
    protected void showProButton() {
        // Slides the button from its current offset back to its laid-out position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(proButton, View.TRANSLATION_Y, proButton.getTranslationY(), 0);

        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only after this runs can closeScreen finish the activity.
                navigationBackAllowed = true;
            }
        });
        animator.start();
    }

    @UiThread
    protected void fetchSpecialProduct() {
        // Starts the 10 s timeout before the lookup, so a lookup that never calls back still
        // reaches handleInitError.
        startLookingForTimeOut();
        ctaTitleHelper.provideBestDealProductForCTA(this, baseSubscriptionComponent, new UxShopFragment.CtaTitleCallback() {

            @Override
            public void ctaTitleReady(BillingVM billingVM, String ctaTitle, boolean isInitialPriceAligned) {
                // The fine print is built from the trial flag, the whole formatted price and the
                // month period of the best-deal product.
                String finePrintText = FinePrintHelper.getFinePrintText(AdvertisementActivity.this, billingVM.getProductInfoDTO().hasTrialPeriod(), billingVM.getFormattedWholePrice(), billingVM.getProductInfoDTO().getMonthPeriod());
                setTopTitle(billingVM);
                setButtonAndFinePrintText(finePrintText, ctaTitle);

                // price communication is only offered when the best deal product has a discount
                if(proButton != null && salesFlowManager.getBestDealProduct().getDiscountPercentage() > 0) {
                    // Tapping the price communication opens a dialog for the same product; the
                    // dialog's callback closes all open popups.
                    proButton.initPriceCommunication(() -> {
                        final SimplePopupHelper simplePopupHelper = new SimplePopupHelper();
                        // Skipped while finishing, so no dialog is shown on a closing activity.
                        if(!isFinishing()) {
                            new DefaultDeferredManager()
                                    .when(priceCommunicationManager.getDialog(AdvertisementActivity.this, baseSubscriptionComponent, billingVM, payload -> simplePopupHelper.closeDialogs()))
                                    .done(uxDialog -> simplePopupHelper.showUXDialog(AdvertisementActivity.this, uxDialog, true));
                        }
                    });
                }
            }

            @Override
            public void onFail(String profileId, boolean isFatal) {
                handleInitError();
            }
        });
    }

    /**
     * Shared fallback for billing setup errors, product lookup failures and the timeout: the
     * default header and button title with no fine print, after which the advertisement is still
     * shown.
     */
    private void handleInitError() {
        String defaultTitle = getResources().getString(R.string.default_ad_button);
        setTopTitle(null);
        setButtonAndFinePrintText(null, defaultTitle);
    }

    /**
     * Only setup-finished and Play-service-error act here; the enable and cancel callbacks do
     * nothing on this screen.
     */
    private void initBaseSubscriptionComponent() {
        if (baseSubscriptionComponent != null) {
            baseSubscriptionComponent.initComponent(new SubscriptionManagerAdapter() {
                @Override
                public void setScreenEnabled(boolean enabled) {
                }

                @Override
                public void doOnPlayServiceError(int responseCode) {
                    //error with the init of the billing client
                    handleInitError();
                }

                @Override
                public void doOnBillingClientSetupFinished() {
                    fetchSpecialProduct();
                }

                @Override
                public void doOnPurchaseCancelled(boolean withExplicitError) {
                }
            }, SubscriptionTrackingHelper.PurchaseType.ADVERTISEMENT, this);
        }
    }

    /**
     * Shows the default header unless both a top title and a product are present. If the top title
     * contains the placeholder string, every occurrence is replaced with the formatted monthly
     * price; otherwise the top title is used as is.
     */
    private void setTopTitle(BillingVM monthProductBillingVM) {
        String finalText = resourceManager.getDefaultAdHeader(this);

        //Override with the advertisement's own top title.
        if(advertisement != null && advertisement.getTopTitle() != null && monthProductBillingVM != null) {
            String placeholderText = getResources().getString(R.string.advertisement_price_placeholder);

            if(advertisement.getTopTitle().contains(placeholderText)) {
                finalText = advertisement.getTopTitle().replace(placeholderText, monthProductBillingVM.getFormattedMonthlyPrice());
            } else {
                finalText = advertisement.getTopTitle();
            }
        }

        // headerText may already be unbound when a late billing callback arrives.
        if(headerText != null) {
            headerText.setText(finalText);
        }
    }

    /**
     * Called both after a successful product lookup and from handleInitError; it stops the timeout
     * and schedules initializeAdvertisement 300 ms later.
     */
    private void setButtonAndFinePrintText(String finePrintText, String buttonText) {
        if(baseSubscriptionComponent.hasBestDealProduct()) {
            //show the discount bubble
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(proButton != null) {
                        // The discount label is added 300 ms later and only if the button still
                        // exists.
                        proButton.setDiscountLabel(salesFlowManager.getBestDealProduct().getDiscountPercentage());
                    }
                }
            }, ANIM_DURATION);
        }

        proButton.setFinePrintLabel(finePrintText);
        // Pressing the button counts as taking the offer and closes with a positive result.
        proButton.bind(buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen(true);
            }
        });
        stopLookingForTimeOut();
        RunTask.statTask(ANIM_DURATION, () -> initializeAdvertisement());
    }

    /**
     * Skipped while finishing; the casts and lookups are wrapped so an unexpected view type in the
     * ad layout is printed, not thrown.
     */
    private void validateGoogleAdSize(NativeAdView nativeAdView) {
        if(!isFinishing() && nativeAdView != null) {
            try {
                ConstraintLayout adRoot = (ConstraintLayout) nativeAdView.findViewById(R.id.root);
                MediaView adMediaView = (MediaView) nativeAdView.findViewById(R.id.adMediaView);
                if(adRoot != null && adMediaView != null) {
                    // Uses the height of the outer container, not of the media view, against the
                    // threshold.
                    if(needToResizeAd(googleAdContainer.getHeight())) {
                        resizeGoogleAd(adRoot, adMediaView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null text leaves the close hint unchanged.
     */
    private void setClickableHint(String text, ClickableStringCallback callback) {
        if(text != null) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if(callback != null) {
                        callback.execute();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    ds.setUnderlineText(true); // set to false to remove underline
                }
            };
            Spannable spannable = new SpannableString(text);
            // The span covers the whole text, so a tap anywhere on it runs the callback.
            spannable.setSpan(clickableSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight keeps the text from being tinted when tapped.
            closeHint.setHighlightColor(Color.TRANSPARENT);
            // ClickableSpan receives taps only when the TextView has a link movement method.
            closeHint.setMovementMethod(LinkMovementMethod.getInstance());
            closeHint.setText(spannable);
        }
    }

    /**
     * Replaces a failed native ad with bundled texts, the default background and the user's
     * profile image, then plays the self-ad animation. It sets fallbackActive so a later ad load
     * is ignored.
     */
    protected void showDefaultAdvertisement() {
        fallbackActive = true;
        headerText.setText(resourceManager.getDefaultAdHeader(this));
        advertisementTitle.setText(getResources().getString(R.string.default_ad_title));
        advertisementDescription.setText(getResources().getString(R.string.default_ad_message));
        proButton.setText(getResources().getString(R.string.default_ad_button));
        advertisementBg.setImageDrawable(getResources().getDrawable(R.drawable.default_advertisement_bg));
        selfUserImage.bind(app.getUser_2().getProfileImageUrl(), false, app.getUser_2().getLevel().getLevel());
        startAnimation(AdvertisementType.SELF_AD, null);
        // Cancels the billing timeout so it cannot trigger handleInitError after the default ad is
        // showing.
        stopLookingForTimeOut();
    }

    /**
     * Safe to call repeatedly: after the first call both fields are null and later calls do
     * nothing.
     */
    public void stopLookingForTimeOut() {
        if(timeOutHandler != null && timeOutRunnable != null) {
            timeOutHandler.removeCallbacks(timeOutRunnable);
            timeOutRunnable = null;
            timeOutHandler = null;
        }
    }

    /**
     * Each call creates a new handler and posts the check 10 s ahead. The check acts only while
     * the progress bar is visible, which means nothing has been shown yet.
     */
    private void startLookingForTimeOut() {
        timeOutHandler = new Handler();
        timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                if(!isFinishing() && progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    handleInitError();
                }
            }
        };
        timeOutHandler.postDelayed(timeOutRunnable, BILLING_LIB_TIME_OUT);
    }

    /**
     * Needs the run-out-time view, so it does nothing for the other advertisement types and
     * timerInitialized stays false there.
     */
    private void startLookingForRestartTimer() {
        if(runOutTimeAdvertisementView != null && lessonTimer != null) {
            LessonTimer.LessonTimerCallback callback = new LessonTimer.LessonTimerCallback() {
                @Override
                public void provideInitialAvailableTime(String initialTime) {

                }

                @Override
                public void onAvailableTimeTick(String time) {

                }

                @Override
                public void onRemainingTimeUntilSessionRestartTick(String time) {
                    // Only the restart countdown is shown here; the other timer callbacks are left
                    // empty.
                    if (runOutTimeAdvertisementView != null) {
                        runOutTimeAdvertisementView.setRemainingTimeUntilRestart(time);
                    }
                }

                @Override
                public void onSessionRestarted() {

                }
            };
            // Registers the callback under the "advertisement" tag; onPause stops it through
            // stopLookingForRestartTimer.
            lessonTimer.startLookingForRestartTimer(callback, "advertisement");
            timerInitialized = true;
        }
    }

    @Subscribe
    public void onTimerClickEvent(TimerClickEvent timerClick) {
        // Reacts only to timer clicks from the advertisement screen. It treats the click as taking
        // the offer and tracks the timer label as both action and category; tracking errors are
        // printed and skipped.
        if(timerClick != null && timerClick.getPlace().equals(TimerClickEvent.Place.ADVERTISEMENT)) {
            closeScreen(true);
            try {
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.TIMER_CLICK.setAction(timerClick.getLabel()).setCategory(timerClick.getLabel()));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

}
