/*
 * Runs an abstract subscription shop screen: it lays out titles, FAQ entries, product tiles and
 * buy buttons, shows or strips sections according to the user's base or pro status, and drives
 * purchases through baseSubscriptionComponent. View setup happens in init, and billing setup in
 * onActivityCreated, whose adapter callbacks run the queued pendingCommands, post bus events and
 * complete a pro popup that was waiting for billing. fetchProductsWithPrice either asks billing
 * for priced products at once or queues a FetchProductsCommand until setup finishes, and
 * bindScreen then fills the views, but only while the screen is shown. showShopScreen and
 * hideShopScreen animate the host container and end in handleOnScreenState, which keeps the
 * onScreen flag, shimmer and auto-swipe, and the delayed best-deal purchase in step. The rest
 * builds the pro, purchase-cancelled, grace-period, resubscription, price and full-screen sale
 * popups through simplePopupHelper.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.ClosePurchaseCancelPopup;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.ShopFailedToConnectEvent;
import com.application.xeropan.core.event.ShopReadyAndConnectedEvent;
import com.application.xeropan.core.event.ShowProBannerEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.UxDialogProVM;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.PriceCommunicationManager;
import com.application.xeropan.shop.command.FetchProductsCommand;
import com.application.xeropan.shop.command.SetShopScreenCommand;
import com.application.xeropan.shop.command.StartBestDealProductPurchaseCommand;
import com.application.xeropan.shop.event.ShopToBaseEvent;
import com.application.xeropan.shop.event.ShopToProEvent;
import com.application.xeropan.shop.helper.CtaTitleHelper;
import com.application.xeropan.shop.helper.FinePrintHelper;
import com.application.xeropan.shop.helper.ShopScreenInvoker;
import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.logic.ShopProvider;
import com.application.xeropan.shop.logic.SubscriptionComponent;
import com.application.xeropan.shop.logic.SubscriptionManagerAdapter;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.shop.view.AlreadyProUserView;
import com.application.xeropan.shop.view.SalesPopupFragment_;
import com.application.xeropan.shop.view.ShopButton;
import com.application.xeropan.shop.view.ShopCommonQuestionView;
import com.application.xeropan.shop.view.ShopProductionsView;
import com.application.xeropan.shop.view.ShopSectionTitleView;
import com.application.xeropan.shop.view.SupportUsView;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.Command;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.CompareTableView;
import com.application.xeropan.views.ProFunctionsViewPager;
import com.application.xeropan.views.SocialReferenceView;
import com.application.xeropan.views.SocialReferenceView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.res.StringArrayRes;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import org.jdeferred.impl.DefaultDeferredManager;

@EFragment
public abstract class UxShopFragment extends XFragment {

    /**
     * Delay in milliseconds that executeBestDealProductPurchaseCommand waits, through
     * Handler.postDelayed, before it starts the best-deal purchase.
     */
    private static final int PURCHASE_DELAY = 600;
    /**
     * Length in milliseconds of both the slide and the fade animation used by showShopScreen and
     * hideShopScreen.
     */
    private static final int SHOP_ANIM_DURATION = 600;
    /**
     * Becomes true when bindScreen accepts a non-empty list on screen, when a product fetch fails,
     * or when a pending billing error is shown; onStart, onStop and resetShop do their refresh
     * work only once it is set.
     */
    protected boolean shopAlreadyInitialized;

    /**
     * Called by the close button, after the unsuccessful-payment dialog closes, and from
     * onCloseDialog when a trial was started and canDismiss returns true.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Passed to ctaTitleHelper.provideBestDealProductForCTA; ctaTitleReady carries the priced
     * product, while onFail carries only a title, and its defaultTitle flag decides whether
     * proPopupCTATitleFailedToLoad ends the button's loading state.
     */
    public interface CtaTitleCallback {
        void ctaTitleReady(BillingVM product, String ctaTitle, boolean defaultTitle);
        void onFail(String ctaTitle, boolean defaultTitle);
    }

    /**
     * Title pieces used when the main title is in trial mode, paired with highlightedTrialWords in
     * bindMainTitle and provideMainTitleText.
     */
    @StringArrayRes(R.array.shop_screen_trial_title_partials)
    protected String[] shopScreenTrialTitlePartials;

    @StringArrayRes(R.array.shop_screen_trial_title_highlighted_words)
    protected String[] highlightedTrialWords;

    /**
     * Highlighted words for the non-trial title, shared by the main title and by buttonsTitle in
     * init.
     */
    @StringArrayRes(R.array.shop_screen_title_highlighted_words)
    protected String[] highlightedWords;

    /**
     * Billing entry point for prices, purchases and error popups; it is wired to this fragment in
     * initBaseSubscriptionComponent and cleared in onDispose.
     */
    @Bean
    protected SubscriptionComponent baseSubscriptionComponent;
    @Bean
    ResourceManager resourceManager;
    @Bean
    protected CtaTitleHelper ctaTitleHelper;
    @ViewById
    protected NestedScrollView scrollView;
    @ViewById
    protected ShopSectionTitleView mainTitle;
    @ViewById
    protected ProFunctionsViewPager proViewPager;
    @ViewById
    protected ShopProductionsView productsView;
    @ViewById
    protected CompareTableView compareTableView;
    @ViewById
    protected TextView alreadyPROUserHint;
    @ViewById
    protected LinearLayout buttonsContainer;
    @ViewById
    protected ShopSectionTitleView buttonsTitle;
    /**
     * Injected in the order listed, so in initShopButtons list index i pairs button i with product
     * i of the sorted product list.
     */
    @ViewsById({
            R.id.buttonOne,
            R.id.buttonTwo,
            R.id.buttonThree,
            R.id.buttonFour})
    protected List<ShopButton> buttons;
    @ViewById
    protected TextView commonQuestionsTitle;
    @ViewById
    protected ShopCommonQuestionView commonQuestionOne;
    @ViewById
    protected ShopCommonQuestionView commonQuestionTwo;
    @ViewById
    protected ShopCommonQuestionView commonQuestionThree;
    @ViewById
    protected ShopCommonQuestionView commonQuestionFour;
    @ViewById
    protected ShopCommonQuestionView commonQuestionFive;
    @ViewById
    protected SupportUsView supportUsView;
    @ViewById
    protected FrameLayout closeButton;
    @ViewById
    protected FrameLayout notchContainer;
    /**
     * Made visible by setScreenEnabledOrDisabled(false) to catch touches while a purchase step
     * runs, and hidden again on enable.
     */
    @ViewById
    protected View clickTrap;
    @ViewById
    protected AlreadyProUserView alreadyProUserView;
    @ViewById
    protected ViewGroup socialRefViewContainer;
    @ViewById
    protected ScrollingPagerIndicator indicator;
    /**
     * Stays hidden unless bindScreen finds a best-deal product with a discount above zero.
     */
    @ViewById
    protected TextView discountCommunicationText;

    @Bean
    protected PriceCommunicationManager priceCommunicationManager;
    @Bean
    protected SessionManager sessionManager;

    @Bean
    protected SalesFlowManager salesFlowManager;

    /**
     * Built in init only when the user's AB info asks for a social reference, so every use of it
     * is guarded by a null check.
     */
    protected SocialReferenceView socialReferenceView;
    protected DismissCallback dismissCallback;
    /**
     * One-shot purchase trigger: created by provideStartBestDealPurchaseCommand, run after
     * PURCHASE_DELAY once the screen is on, and set to null after running, when the screen is
     * hidden, and on dispose.
     */
    protected Command startBestDealProductPurchaseCommand;
    protected boolean enablePurchaseFromMoreAboutPro = true;

    /**
     * Set through setShopProvider; told that the shop is ready once billing setup finishes.
     */
    protected ShopProvider shopProvider;
    /**
     * When this is ADVERTISEMENT, init queues the best-deal purchase and the component tracks
     * purchases as ADVERTISEMENT; setShopProvider therefore has to be called before the views are
     * built for both to apply.
     */
    protected ShopProvider.ProvideFor provideFor;
    /**
     * Starts from the sales flow's trial flag and is replaced by whether the highlighted product
     * has a trial; setMainTitle receives the previous value, so the title can tell that the mode
     * changed.
     */
    protected boolean mainTitleInTrialMode;
    /**
     * Recorded by doOnPurchaseCancelled just before showPurchaseCancelledPopup reads it to pick
     * the popup's title and message.
     */
    protected boolean cancelledPurchaseHasTrial;

    /**
     * Obtained lazily in startLookingForRestartTime; onStart resumes the countdown only once it
     * exists.
     */
    private LessonTimer lessonTimer;

    @Bean
    protected ShopScreenInvoker shopScreenInvoker;
    /**
     * Work that needs a live billing client; doOnBillingClientSetupFinished executes the queued
     * commands, hiding the screen clears them, and onDispose sets the list to null.
     */
    protected List<Command> pendingCommands;
    /** A pro popup shown before billing was set up waits for it to ask for its CTA and fine print. */
    private boolean proPopupCtaAwaitsBilling;
    /**
     * Written at the end of handleOnScreenState; bindScreen drops product lists while it is false,
     * and resetShop refetches only while it is true.
     */
    protected boolean onScreen;
    protected String[] shopScreenTitlePartials;
    /**
     * Keeps the social-reference analytics event to one send per product fetch;
     * fetchProductsWithPrice resets it.
     */
    protected boolean socialRefOnScreenAnalyticsSent;
    protected SimplePopupHelper simplePopupHelper;
    /**
     * Guards initProViewPager so the transformer, listener, mode and binding are applied once.
     */
    protected boolean viewPagerInitialized;
    /**
     * Product shown in price communication; set from the highlighted product, from a ready CTA
     * title, or from the resubscription fetch, and the price popup does nothing while it is null.
     */
    private BillingVM currentBestDealProduct;

    /**
     * Runs after view injection and before onActivityCreated sets up billing, so the lists,
     * helpers and titles made here exist before any billing callback can use them.
     */
    @AfterViews
    protected void init() {
        // Loaded first because bindMainTitle and buttonsTitle.bind below both read these title
        // pieces.
        shopScreenTitlePartials = resourceManager.getShopScreenTitlePartials(getContext());
        simplePopupHelper = new SimplePopupHelper();
        // Initial trial-mode flag for the title; bindScreen later replaces it with the highlighted
        // product's real trial state.
        mainTitleInTrialMode = salesFlowManager.bindShopScreenInTrialMode();
        // Created before billing starts so fetchProductsWithPrice can queue a FetchProductsCommand
        // while the billing client is not ready.
        pendingCommands = new ArrayList<>();
        // Each link is null-checked, so a missing user or missing AB info simply means no social
        // reference section.
        boolean showSocialRef = app.getUser_2() != null &&  app.getUser_2().getAbInfo() != null &&  app.getUser_2().getAbInfo().showSocialReference();
        if(showSocialRef) {
            socialReferenceView = SocialReferenceView_.build(getContext());
            socialRefViewContainer.setVisibility(View.VISIBLE);
            socialRefViewContainer.addView(socialReferenceView);
            socialReferenceView.bind(getChildFragmentManager());
        }
        bindMainTitle();
        commonQuestionOne.bind(getString(R.string.shop_common_question_have_to_do_title), getString(R.string.shop_common_question_have_to_do_text));
        commonQuestionTwo.bind(getString(R.string.shop_common_question_what_support_title), getString(R.string.shop_common_question_what_support_text));
        commonQuestionThree.bind(getString(R.string.shop_common_question_what_include_title), getString(R.string.shop_common_question_what_include_text));
        commonQuestionFour.bind(getString(R.string.shop_common_question_when_charched_title), getString(R.string.shop_common_question_when_charched_text));
		commonQuestionFive.bind(getString(R.string.shop_common_question_what_do_you_have_to_do_title), getString(R.string.shop_common_question_what_do_you_have_to_do_text));
        buttonsTitle.bind(shopScreenTitlePartials, highlightedWords);
        // When a subclass allows dismissing, the close button is shown and the main title's top
        // padding becomes _37sdp, keeping its other paddings.
        if (canDismiss()) {
            closeButton.setVisibility(View.VISIBLE);
            mainTitle.setPadding(mainTitle.getPaddingLeft(),
                    Math.round(getResources().getDimension(R.dimen._37sdp)),
                    mainTitle.getPaddingRight(),
                    mainTitle.getPaddingBottom());
        }

        // Rebinds the title in the simple form without the crown image, again driven by the sales
        // flow's trial flag.
        mainTitle.bindSimpleTitleWithoutCrownImage(salesFlowManager.bindShopScreenInTrialMode());
        compareTableView.bind(salesFlowManager.bindShopScreenInTrialMode());

        // Collects the sections whose visibility depends on status, plus the island and
        // lesson-timer flags, for shopScreenInvoker.
        SetShopScreenCommand.Builder commandBuilder = new SetShopScreenCommand.Builder()
                .setMainTitle(mainTitle)
                .setProViewPager(proViewPager)
                .setProductsView(productsView)
                .setAlreadyPROUserHint(alreadyPROUserHint)
                .setButtonsTitle(buttonsTitle)
                .setButtonsContainer(buttonsContainer)
                .setBottomView(supportUsView)
                .setCloseButton(closeButton)
                .setCompareTableView(compareTableView)
                .setAlreadyProUserView(alreadyProUserView)
                .setOnIsland(onIsland()).setHasTimeInLessonsLimit(hasTimer())
                .setSalesFlowManager(salesFlowManager);

        // Binding comes before the next call, which applies visibility from the status worked out
        // from this builder.
        shopScreenInvoker.bind(commandBuilder);
        shopScreenInvoker.setScreenComponentsVisibilityAccordingStatus();

        // For BASE_STATUS the already-pro hint is made clickable and, on an island, the pager is
        // set up now; for PRO_STATUS product tiles and pager are torn down, and members reported
        // by sessionManager.isDktMember also lose the social reference, compare table, support and
        // FAQ sections. Any other status changes nothing here.
        switch (shopScreenInvoker.getScreenStatus()) {
            case BASE_STATUS:
                initAlreadyProUserHint();
                if(onIsland()) {
                    initProViewPager();
                }
                break;
            case PRO_STATUS:
                if(sessionManager.isDktMember()) {
                    removeSocialReferenceView();
                    removeCompareTableView();
                    removeSupportUsView();
                    removeCommonQuestions();
                }
                removeProductsView();
                removeProViewPager();
                break;
        }

        // An advertisement-opened shop prepares its purchase right away; it runs when
        // handleOnScreenState reports the screen as shown.
        if (provideFor != null && provideFor.equals(ShopProvider.ProvideFor.ADVERTISEMENT)) {
            provideStartBestDealPurchaseCommand();
        }

        // Waits for the first layout pass, removes itself so it runs once, then sets the notch
        // spacer's height to the device's notch height.
        notchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (notchContainer!= null) {
                    notchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    notchContainer.getLayoutParams().height = UiUtils.getNotchHeight(getXActivity());
                    notchContainer.requestLayout();
                }
            }
        });

        // Scroll tracking for the social reference analytics is attached only when that view was
        // built.
        if (socialReferenceView != null) {
            setSocialRefVisibilityCheck();
        }
    }

    /**
     * Ignores null or empty lists and calls while the screen is hidden, leaving
     * shopAlreadyInitialized untouched in those cases. Tiles and buttons are filled only in BASE
     * status, each from its own sortProducts copy with the best deal first.
     */
    private void bindScreen(List<BillingVM> productList) {
        if(productList != null && productList.size() > 0 && onScreen) {
            shopAlreadyInitialized = true;
            if (shopScreenInvoker.getScreenStatus().equals(ShopScreenInvoker.ScreenStatus.BASE_STATUS)) {
                initProductsView(sortProducts(productList));
                initShopButtons(sortProducts(productList));
            }

            // Asks for the product highlighted on the shop; the title, compare table and discount
            // text follow from whether it has a trial and a discount.
            new DefaultDeferredManager()
                    .when(baseSubscriptionComponent.getHighlightedProductOnShop())
                    .done(highlightedBillingVM -> {
                        // Only an attached fragment with a non-null product updates the views; the
                        // visibility refresh further down runs in every case.
                        if (isAdded() && highlightedBillingVM != null) {
                            currentBestDealProduct = highlightedBillingVM;
                            boolean isTrialAvailableForBestDeal = highlightedBillingVM.getProductInfoDTO().hasTrialPeriod();
                            compareTableView.bind(isTrialAvailableForBestDeal);
                            // The old trial mode is passed along with the new one, so
                            // mainTitleInTrialMode must be updated after this call and not before
                            // it.
                            shopScreenInvoker.setMainTitle(mainTitle, productsView,
                                    provideMainTitleText(isTrialAvailableForBestDeal),
                                    provideMainTitleHighlightedWords(isTrialAvailableForBestDeal), mainTitleInTrialMode, isTrialAvailableForBestDeal);
                            mainTitleInTrialMode = isTrialAvailableForBestDeal;
                            // Discount text needs both a best-deal product in the sales flow and a
                            // discount above zero; for example, 0 percent hides it and 20 percent
                            // shows it.
                            if(salesFlowManager.hasBestDealProduct() && highlightedBillingVM.getProductInfoDTO().getDiscountPercentage() > 0) {
                                initPriceCommunicationOnShopScreen(isTrialAvailableForBestDeal);
                                productsView.setExtraBottomMargin(salesFlowManager.bindShopScreenInTrialMode());
                            }else {
                                discountCommunicationText.setVisibility(View.GONE);
                            }
                        }
                        if (shopScreenInvoker != null) {
                            shopScreenInvoker.setScreenComponentsVisibilityAccordingStatus();
                        }
                    })
                    .fail(error -> {
                        getXActivity().handleError(new DialogMessage(error, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (isAdded()) {
                                    bindScreen(productList);
                                }
                            }
                        }));
                    });
        }
    }

    private void removeCompareTableView() {
        if(compareTableView != null) {
            compareTableView.setVisibility(View.GONE);
        }
    }

    private void removeCommonQuestions() {
        if(commonQuestionOne != null) {
            commonQuestionOne.setVisibility(View.GONE);
        }
        if(commonQuestionTwo != null) {
            commonQuestionTwo.setVisibility(View.GONE);
        }
        if(commonQuestionThree != null) {
            commonQuestionThree.setVisibility(View.GONE);
        }
        if(commonQuestionFour != null) {
            commonQuestionFour.setVisibility(View.GONE);
        }
        if(commonQuestionFive != null) {
            commonQuestionFive.setVisibility(View.GONE);
        }
        if(commonQuestionsTitle != null) {
            commonQuestionsTitle.setVisibility(View.GONE);
        }
    }

    private void removeProductsView() {
        if(isAdded() && productsView != null) {
            productsView.clear();
        }
    }

    /**
     * Auto-swipe is stopped before disposing; viewPagerInitialized is left true, so a later
     * initProViewPager skips setup.
     */
    private void removeProViewPager() {
        if(isAdded() && proViewPager != null) {
            proViewPager.stopAutoSwipe();
            proViewPager.dispose();
        }
    }

    /**
     * Releases the social reference view and hides it; the view stays in its container.
     */
    private void removeSocialReferenceView() {
        if(socialReferenceView != null) {
            socialReferenceView.dispose();
            socialReferenceView.setVisibility(View.GONE);
        }
    }

    private void removeSupportUsView() {
        if(supportUsView != null) {
            supportUsView.setVisibility(View.GONE);
        }
    }

    /**
     * The whole hint text becomes a link whose dialog has one button that closes it again.
     */
    private void initAlreadyProUserHint() {
        if (isAdded() && alreadyPROUserHint != null) {
            setClickableText(getString(R.string.shop_already_pro_user_hint), () -> {

                UXDialogManager dialogManager = new UXDialogManager.Builder()
                        .setTitle(getResources().getString(R.string.shop_already_pro_popup_title))
                        .setMessage(getResources().getString(R.string.shop_already_pro_popup_message))
                        .setNextButtonText(getResources().getString(R.string.shop_already_pro_popup_button_title))
                        .setNextButtonListener(model -> {
                            simplePopupHelper.closeDialogs();
                        })
                        .showCloseButton()
                        .build();
                // The click can come long after setup, so attachment and context are checked again
                // before showing.
                if (isAdded() && getContext() != null) {
                    simplePopupHelper.showUXDialog(getContext(), dialogManager, true);
                }
            }, alreadyPROUserHint);
        }
    }

    /**
     * With a trial the text sits at the trial translation offset, otherwise at the plain one; the
     * underline flag is added to the existing paint flags.
     */
    private void initPriceCommunicationOnShopScreen(boolean isTrialAvailableForBestDeal) {
        if (isAdded() && currentBestDealProduct != null) {
            if (isTrialAvailableForBestDeal) {
                discountCommunicationText.setTranslationY(getResources().getDimension(R.dimen.shop_price_communication_translation_with_trial));
            } else {
                discountCommunicationText.setTranslationY(getResources().getDimension(R.dimen.shop_price_communication_translation));
            }
            discountCommunicationText.setVisibility(View.VISIBLE);
            discountCommunicationText.setPaintFlags(discountCommunicationText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            discountCommunicationText.setOnClickListener(v -> {
                if (isAdded()) {
                    launchPriceCommunicationPopup();
                }
            });
        }
    }

    /**
     * priceCommunicationManager builds the dialog for the current best-deal product; its item
     * listener closes the helper's dialogs, and the dialog is shown when the promise resolves.
     */
    private void launchPriceCommunicationPopup() {
        if (isAdded() && currentBestDealProduct != null) {
            new DefaultDeferredManager()
                    .when(priceCommunicationManager.getDialog(requireActivity(), baseSubscriptionComponent, currentBestDealProduct, dialogItemVMS -> {
                        simplePopupHelper.closeDialogs();
                    }))
                    .done(dialog -> {
                        simplePopupHelper.showUXDialog(requireContext(), dialog, true);
                    });
        }
    }

    /**
     * One-time pager setup, which also attaches the product tile listener, so tiles do not react
     * to taps until this has run.
     */
    private void initProViewPager() {
        if (isAdded() && proViewPager != null && !viewPagerInitialized) {
            proViewPager.setPageTransformer(false, (page, position) -> {
                View imageContainer = page.findViewById(R.id.imageContainer);
                if(imageContainer != null) {
                    // scales from 0.5 (one page away) up to 1 (page centered or two pages away)
                    float transformValue = 0.5f + (Math.abs(Math.abs(position) -1)) / 2;
                    imageContainer.setScaleX(transformValue);
                    imageContainer.setScaleY(transformValue);
                }

            });
            // Non-pro users start the purchase flow for the tapped product; users already pro get
            // the unsuccessful-payment popup.
            productsView.setShopProductionListener((position, billingVM) -> {
                if(!salesFlowManager.isUserPro()) {
                    baseSubscriptionComponent.startPurchaseFlow(billingVM);
                }else {
                    baseSubscriptionComponent.showUnsuccessfulPaymentPopup();
                }
            });
            // Users with a time limit on lessons get the timer variant of the pager.
            proViewPager.setMode(hasTimer() ? ProFunctionsViewPager.Mode.SHOP_WITH_TIMER : ProFunctionsViewPager.Mode.SHOP);
            proViewPager.bind(getChildFragmentManager());
            viewPagerInitialized = true;
        }
    }

    /**
     * The discounted price is set after bindIt, once the tiles exist.
     */
    private void initProductsView(List<BillingVM> billingVMList) {
        if (isAdded() && productsView != null) {
            productsView.bindIt(billingVMList);
            productsView.setDiscountedProductPrice(baseSubscriptionComponent.getDiscountedProductPrice());
        }
    }

    /**
     * Loops over the four buttons, not the products: button i gets product i and the first button
     * is flagged as the lead one. With three products the fourth lookup throws
     * IndexOutOfBoundsException and buttonFour is hidden; an empty list changes no button.
     */
    private void initShopButtons(List<BillingVM> billingVMList) {
        if (isAdded() && billingVMList != null && billingVMList.size() != 0) {
            for (int i = 0; i < buttons.size(); i++) {
                try {
                    BillingVM billingVM = billingVMList.get(i);
                    ShopButton button = buttons.get(i);
                    // Same pro check as the tile listener: purchase for non-pro users,
                    // unsuccessful-payment popup otherwise.
                    button.bind((buttonModel, billingVM1, position) -> {
                        if(!salesFlowManager.isUserPro()) {
                            baseSubscriptionComponent.startPurchaseFlow(billingVM1);
                        }else {
                            baseSubscriptionComponent.showUnsuccessfulPaymentPopup();
                        }
                    }, billingVM, i, i == 0);
                } catch (IndexOutOfBoundsException e) {
                    buttons.get(i).setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Button shimmer and pager auto-swipe start together and are stopped together in
     * stopButtonsShimming.
     */
    protected void startButtonsShimming() {
        if (buttons != null) {
            for (ShopButton button : buttons) {
                button.startShimming();
            }
        }
        if(proViewPager != null) {
            proViewPager.startAutoSwipe();
        }
    }

    protected void stopButtonsShimming() {
        if (buttons != null) {
            for (ShopButton button : buttons) {
                button.stopShimming();
            }
        }
        if(proViewPager != null) {
            proViewPager.stopAutoSwipe();
        }
    }

    /**
     * Closes whatever dialogs simplePopupHelper is showing, not just the cancel popup, and only
     * while attached.
     */
    public void clearPurchaseCancelPopup() {
        if(isAdded()) {
            simplePopupHelper.closeDialogs();
        }
    }

    /**
     * Called from handleOnScreenState before the onScreen field is updated, so during this hook
     * the field still holds the previous state.
     */
    protected abstract void onScreen(boolean onScreen);

    /**
     * Returning true shows the close button and lets onCloseDialog dismiss after a started trial.
     */
    protected boolean canDismiss() {
        return false;
    }

    /**
     * Returning true sets up the pager in BASE status, prepares billing for refresh on stop, and
     * is reported in ShopReadyAndConnectedEvent and the screen builder.
     */
    protected boolean onIsland() {
        return false;
    }

    /**
     * AndroidAnnotations posts this to the main thread when it is called from another thread; the
     * local highlightedWords hides the field, hence this.highlightedWords.
     */
    @UiThread
    protected void bindMainTitle() {
        if (mainTitle != null) {
            String[] partialWords = salesFlowManager.bindShopScreenInTrialMode() ? shopScreenTrialTitlePartials : shopScreenTitlePartials;
            String[] highlightedWords = salesFlowManager.bindShopScreenInTrialMode() ? highlightedTrialWords : this.highlightedWords;
            mainTitle.bind(partialWords, highlightedWords);
            productsView.setFreeTrialCancelHintVisibility(salesFlowManager.bindShopScreenInTrialMode());
        }
    }

    /**
     * Billing is wired here, after the views exist, so the adapter callbacks can rely on
     * pendingCommands and the views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBaseSubscriptionComponent();
    }

    /**
     * Registering on ServiceBus enables the ShopToPro and ShopToBase handlers; a shop already
     * shown once refetches prices and restarts shimmer when it comes back.
     */
    @Override
    public void onStart() {
        super.onStart();
        ServiceBus.register(this);
        if(shopAlreadyInitialized) {
            fetchProductsWithPrice();
            startButtonsShimming();
        }
        // The countdown resumes only if a timer was created earlier, the helper exists and the
        // user still has a lesson time limit.
        if (lessonTimer != null && simplePopupHelper != null && hasTimeInLessonsLimit()) {
            startLookingForRestartTime();
        }
    }

    /**
     * Unregistering stops the bus handlers until the next onStart; island shops also prepare
     * billing to refresh.
     */
    @Override
    public void onStop() {
        super.onStop();
        ServiceBus.unregister(this);
        if (shopAlreadyInitialized) {
            stopButtonsShimming();
            if (onIsland()) {
                baseSubscriptionComponent.prepareForRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases resources before the framework's own teardown.
        onDispose();
        super.onDestroy();
    }

    /**
     * Disposes the pager, the invoker and the social view, empties and drops the queued commands
     * and callbacks, clears billing and removes the scroll view's children;
     * baseSubscriptionComponent is used without a null check here.
     */
    public void onDispose() {
        if(proViewPager != null) {
            proViewPager.dispose();
        }
        if(shopScreenInvoker != null) {
            shopScreenInvoker.clear();
        }

        if(pendingCommands != null) {
            pendingCommands.clear();
        }
        if(socialReferenceView != null) {
            socialReferenceView.dispose();
        }
        shopProvider = null;
        dismissCallback = null;
        pendingCommands = null;
        startBestDealProductPurchaseCommand = null;
        baseSubscriptionComponent.clear();
        if (scrollView != null) {
            scrollView.removeAllViews();
        }
    }

    /**
     * Puts fallback products back, readies billing for a refresh and resets tiles and buttons; a
     * new fetch starts now only when the screen is visible.
     */
    public void resetShop() {
        if (isAdded() && shopAlreadyInitialized) {
            baseSubscriptionComponent.createFallbackProducts();
            baseSubscriptionComponent.prepareForRefresh();
            productsView.reset();
            for (ShopButton button : buttons) {
                button.reset();
            }
            if(onScreen) {
                fetchProductsWithPrice();
            }
        }
    }
    /**
     * Restarting social reference pagers and clearing the sent flag lets the on-screen analytics
     * event fire again for this fetch.
     */
    protected void fetchProductsWithPrice() {
        if (socialReferenceView != null) {
            socialReferenceView.resetPagersPosition();
            socialRefOnScreenAnalyticsSent = false;
        }
        // With a live billing client prices are requested at once; a failure only marks the shop
        // initialized, with no popup on this path.
        if (baseSubscriptionComponent.billingManagerStillAlive()) {
            new DefaultDeferredManager()
                    .when(baseSubscriptionComponent.getProductsWithPrice())
                    .done(productsWithPrice -> {
                        bindScreen(productsWithPrice);
                    })
                    .fail(error -> {
                        shopAlreadyInitialized = true;
                    });
        } else {
            // Without a live client the fetch is queued and billing is set up again; the command
            // runs from doOnBillingClientSetupFinished, and its failure marks the shop initialized
            // and shows the play service error.
            Command fetchProductsCommand = new FetchProductsCommand(baseSubscriptionComponent,
                    new FetchProductsCommand.FetchProductCommandCallback() {
                @Override
                public void onSuccess(List<BillingVM> productsWithPrice) {
                    bindScreen(productsWithPrice);
                }

                @Override
                public void onFail() {
                    shopAlreadyInitialized = true;
                    baseSubscriptionComponent.handlePlayServiceError();
                }
            });
            pendingCommands.add(fetchProductsCommand);
            initBaseSubscriptionComponent();
        }
    }

    /**
     * Chooses ADVERTISEMENT tracking when the shop was provided for an advertisement and SHOP
     * otherwise, then hands billing an adapter that feeds its events back into this fragment.
     */
    private void initBaseSubscriptionComponent() {
        if(baseSubscriptionComponent != null) {
            SubscriptionTrackingHelper.PurchaseType purchaseType = SubscriptionTrackingHelper.PurchaseType.SHOP;
            if(provideFor != null && provideFor.equals(ShopProvider.ProvideFor.ADVERTISEMENT)) {
                purchaseType = SubscriptionTrackingHelper.PurchaseType.ADVERTISEMENT;
            }
            baseSubscriptionComponent.initComponent(new SubscriptionManagerAdapter() {
                @Override
                public void doOnBillingClientSetupFinished() {
                    if (shopProvider != null) {
                        shopProvider.shopReadyAndConnected(provideFor);
                    }
                    if (pendingCommands != null && pendingCommands.size() > 0) {
                        for (Command command : pendingCommands) {
                            command.execute();
                        }
                    }
                    // The flag is cleared before the request so a second setup callback does not
                    // ask again.
                    if (proPopupCtaAwaitsBilling) {
                        proPopupCtaAwaitsBilling = false;
                        setBestDealProductForCtaCall();
                    }
                    ServiceBus.triggerEvent(new ShopReadyAndConnectedEvent(onIsland()));
                }

                @Override
                public void doOnPlayServiceError(int code) {
                    if (shopAlreadyInitialized) {
                        baseSubscriptionComponent.handlePlayServiceError();
                    } else {
                        baseSubscriptionComponent.setPendingError(true);
                    }
                    // A waiting pro popup still asks for its CTA, so the popup is not left waiting
                    // for a billing client that failed.
                    if (proPopupCtaAwaitsBilling) {
                        proPopupCtaAwaitsBilling = false;
                        setBestDealProductForCtaCall();
                    }
                    ServiceBus.triggerEvent(new ShopFailedToConnectEvent());
                }

                @Override
                public void doOnPurchaseCancelled(boolean hadTrial) {
                    cancelledPurchaseHasTrial = hadTrial;
                    initializePurchaseCancelledFlow();
                }

                @Override
                public void onCloseDialog(boolean trialWasStarted) {
                    // Dismisses only when a callback is set, the subclass allows dismissing and a
                    // trial was started.
                    if(UxShopFragment.this.dismissCallback != null && canDismiss() && trialWasStarted) {
                        UxShopFragment.this.dismissCallback.onDismiss();
                    }
                }

                @Override
                public void onUnSuccessfulPaymentDialogClosed() {
                    if(dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                }

                @Override
                public void userRefreshedAfterSuccessfulPayment() {
                    if(isAdded()) {
                        resetShop();
                    }
                }

                @Override
                public void setScreenEnabled(boolean enable) {
                    setScreenEnabledOrDisabled(enable);
                }
            }, purchaseType, getXActivity());
        }
    }

    /**
     * Shows the cancel popup first, then tells the sales flow that a purchase was cancelled.
     */
    private void initializePurchaseCancelledFlow() {
        showPurchaseCancelledPopup();
        baseSubscriptionComponent.triggerProPopupSalesFlow(UserActionType.USER_ACTION_PURCHASE_CANCEL, null);
    }

    /**
     * Disabling shows the click trap and blocks back presses; enabling reverses both and hides the
     * loading indicator. Nothing happens without the trap or an activity.
     */
    public void setScreenEnabledOrDisabled(boolean enable) {
        if(clickTrap != null && getXActivity() != null) {
            clickTrap.setVisibility(enable ? View.GONE : View.VISIBLE);
            getXActivity().setBackPressEnabled(enable);
            if(enable) {
                hideXLoading();
            }
        }
    }

    /**
     * If lesson time remains the popup shows the fallback text at once; otherwise a callback
     * registered under "pro_popup" writes the countdown until the session restarts, and the
     * fallback text again when it restarts.
     */
    private void startLookingForRestartTime() {
        if(isAdded()) {
            if(lessonTimer == null) {
                lessonTimer = LessonTimer_.getInstance_(getContext());
            }
            if(lessonTimer.hasTimeToSolveLessons()) {
                TextView textView = simplePopupHelper.getRemainingTimeTextView();
                if(textView != null) {
                    // The remaining-time view exists only while a popup that has one is shown, so
                    // its absence is skipped.
                    textView.setText(getResources().getString(R.string.pro_popup_time_fallback));
                }
            }else {
                LessonTimer.LessonTimerCallback lessonTimerCallback = new LessonTimer.LessonTimerCallback() {
                    @Override
                    public void provideInitialAvailableTime(String time) {
                        if(isAdded() && simplePopupHelper != null) {
                            TextView textView = simplePopupHelper.getRemainingTimeTextView();
                            if(textView != null) {
                                textView.setText(getResources().getString(R.string.pro_popup_time_fallback));
                            }
                        }
                    }

                    @Override
                    public void onAvailableTimeTick(String time) {
                    }

                    @Override
                    public void onRemainingTimeUntilSessionRestartTick(String time) {
                        if(isAdded() && simplePopupHelper != null) {
                            TextView textView = simplePopupHelper.getRemainingTimeTextView();
                            if(textView != null) {
                                textView.setText(getResources().getString(R.string.pro_popup_time_until_unblock, time));
                            }
                        }
                    }

                    @Override
                    public void onSessionRestarted() {
                        if(isAdded() && simplePopupHelper != null) {
                            TextView textView = simplePopupHelper.getRemainingTimeTextView();
                            if(textView != null) {
                                textView.setText(getResources().getString(R.string.pro_popup_time_fallback));
                            }
                        }
                    }

                };
                lessonTimer.addLessonTimerCallback(lessonTimerCallback, "pro_popup");
            }
        }
    }

    /**
     * Reapplies status-based visibility and scrolls to the top; pro popup buttons call it right
     * before opening the shop.
     */
    public void prepareScreen() {
        if(isAdded() && mainTitle != null) {
            if (shopScreenInvoker != null) {
                shopScreenInvoker.setScreenComponentsVisibilityAccordingStatus();
            }
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    /**
     * One ClickableSpan covers the whole message, from 0 to its length; LinkMovementMethod is
     * required for the span to receive clicks. A null message leaves the view untouched.
     */
    private void setClickableText(final String message, final ClickableStringCallback clickableStringCallback, TextView textView) {
        if (message != null) {
            SpannableString spannableString = new SpannableString(message);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (clickableStringCallback != null) {
                        clickableStringCallback.execute();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Underlines the span text; the other drawing attributes are not set here.
                    ds.setUnderlineText(true);
                }
            }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
        }
    }

    /**
     * Runs on the main thread and sets up the pager if needed; the container slides up from the
     * screen height to 0 while fading in, and the shown state is reported when the animation ends.
     */
    @UiThread
    public void showShopScreen(final View shopContainer) {
        if (isAdded() && getContext() != null) {
            initProViewPager();
            if (UiUtils.isAnimationEnabled(getContext())) {
                ObjectAnimator shopContainerAnim = ObjectAnimator.ofFloat(shopContainer, View.TRANSLATION_Y, UiUtils.getHeight(getContext()), 0f);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(shopContainer, View.ALPHA, 0f, 1f);
                AnimatorSet set = new AnimatorSet();
                set.play(shopContainerAnim).with(alphaAnim);
                set.setDuration(SHOP_ANIM_DURATION);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The container is made visible only when the animation starts, already
                        // placed at the off-screen starting point.
                        if (isAdded() && getContext() != null) {
                            shopContainer.setVisibility(View.VISIBLE);
                            shopContainer.setTranslationY(UiUtils.getHeight(getContext()));
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isAdded() && getContext() != null) {
                            handleOnScreenState(true);
                        }
                    }
                });
                set.start();
            } else {
                shopContainer.setTranslationY(0);
                shopContainer.setAlpha(1);
                shopContainer.setVisibility(View.VISIBLE);
                handleOnScreenState(true);
            }
        }
    }

    /**
     * The queued purchase is dropped first so it cannot start while the shop leaves; the container
     * then slides down and fades out.
     */
    public void hideShopScreen(final View shopContainer, final SimpleSuccessCallback callback) {
        if (isAdded() && getContext() != null) {
            startBestDealProductPurchaseCommand = null;
            if (UiUtils.isAnimationEnabled(getContext())) {
                ObjectAnimator shopContainerAnim = ObjectAnimator.ofFloat(shopContainer, View.TRANSLATION_Y, 0f, UiUtils.getHeight(getContext()));
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(shopContainer, View.ALPHA, 1f, 0f);
                AnimatorSet set = new AnimatorSet();
                set.play(shopContainerAnim).with(alphaAnim);
                set.setDuration(SHOP_ANIM_DURATION);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If the fragment detached during the animation, neither the state change
                        // nor the callback happens.
                        if (isAdded() && getContext() != null) {
                            shopContainer.setVisibility(View.GONE);
                            handleOnScreenState(false);
                            if (callback != null) {
                                callback.success();
                            }
                        }
                    }
                });
                set.start();
            } else {
                shopContainer.setVisibility(View.GONE);
                handleOnScreenState(false);
                if (callback != null) {
                    callback.success();
                }
            }
        }
    }

    /**
     * The shown state also carries out deferred work: a pending play service error, the queued
     * purchase and shimmer. The hidden state stops shimmer, drops queued commands and resets
     * purchase tracking to SHOP.
     */
    public void handleOnScreenState(boolean isOnScreen) {
        if(isOnScreen) {
            // The first time a shop with a pending error appears, only the error is shown; the
            // early return skips the purchase, shimmer, the hook and the onScreen update.
            if(!shopAlreadyInitialized && baseSubscriptionComponent.hasPendingError()) {
                baseSubscriptionComponent.handlePlayServiceError();
                shopAlreadyInitialized = true;
                return;
            }
            // Run with a delay instead of at once, as executeBestDealProductPurchaseCommand below
            // schedules it.
            if (startBestDealProductPurchaseCommand != null) {
                executeBestDealProductPurchaseCommand();
            }
            startButtonsShimming();
        }else {
            stopButtonsShimming();
            if(pendingCommands != null) {
                pendingCommands.clear();
            }
        }
        if(!isOnScreen && baseSubscriptionComponent != null) {
            baseSubscriptionComponent.setPurchaseType(SubscriptionTrackingHelper.PurchaseType.SHOP);
        }
        // The subclass hook runs before the field changes, so it can compare the new state with
        // the old one.
        onScreen(isOnScreen);
        this.onScreen = isOnScreen;
    }

    private void executeBestDealProductPurchaseCommand() {
        // Posts to the calling thread's looper; after the delay the command is checked again,
        // because hiding the shop or disposing may have cleared it, and it is cleared after its
        // single run.
        new Handler().postDelayed(() -> {
            if(startBestDealProductPurchaseCommand != null) {
                startBestDealProductPurchaseCommand.execute();
                startBestDealProductPurchaseCommand = null;
            }
        }, PURCHASE_DELAY);
    }

    /**
     * Lifetime products get no best-deal purchase; otherwise the command waits for the shop to
     * appear, or runs after the delay if it is already shown.
     */
    public void provideStartBestDealPurchaseCommand() {
        if(!salesFlowManager.isLifetimeProduct()) {
            startBestDealProductPurchaseCommand = new StartBestDealProductPurchaseCommand(baseSubscriptionComponent);
            if (onScreen) {
                executeBestDealProductPurchaseCommand();
            }
        }
    }

    public void setPurchaseType(SubscriptionTrackingHelper.PurchaseType purchaseType) {
        if(baseSubscriptionComponent != null) {
            baseSubscriptionComponent.setPurchaseType(purchaseType);
        }
    }

    /**
     * Same popup with no extra argument, which selects the non-argument CTA and fine print.
     */
    public void showProPopup(XActivity xActivity, ProPopUpFactory.Type type) {
        showProPopup(xActivity, type, null);
    }

    /**
     * A user with a lesson time limit gets the TIMER_PRO popup whatever type is asked for. Its
     * main button opens the shop and queues the best-deal purchase, and the other opens the shop
     * without it.
     */
    public void showProPopup(XActivity xActivity, ProPopUpFactory.Type type, String arg) {
        if (getContext() != null) {
            boolean timeLimited = hasTimeInLessonsLimit();
            try {
                // Analytics errors are swallowed, including failures anywhere in the user, state
                // or promotion chain used for the label.
                AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.PRO_POPUP
                        .setAction(hasTimeInLessonsLimit() ? ProPopUpFactory.Type.TIMER_PRO.name() : type.name())
                        .setCategory(hasTimeInLessonsLimit() ? ProPopUpFactory.Type.TIMER_PRO.name() : type.name())
                        .setLabel(app.getUser_2().getState().getPromotion().getAnalyticsLabel()));
            } catch (Exception ignored) {
            }
            // The popup opens with a loading CTA and loading fine print; an argument switches both
            // to their argument variants.
            UXDialogManager uxDialogManager = ProPopUpFactory.createDialogVM(
                    timeLimited ? ProPopUpFactory.Type.TIMER_PRO : type,
                    getContext(),
                ctaTitleHelper.getCtaTitle(getContext(), arg != null), FinePrintHelper.getFinePrintLoadingText(getContext(), salesFlowManager, arg != null), arg,
                    (model) -> {
                if (xActivity != null) {
                    prepareScreen();
                    provideStartBestDealPurchaseCommand();
                    xActivity.showShop();
                }
                simplePopupHelper.closeDialogs();
            }, () -> {
                if (xActivity != null) {
                    prepareScreen();
                    xActivity.showShop();
                }
                simplePopupHelper.closeDialogs();
            });
            if (uxDialogManager != null && getContext() != null) {
                simplePopupHelper.showUXDialog(getContext(), uxDialogManager, true);
                // Purchase tracking follows the requested type, not the TIMER_PRO override used
                // for the dialog.
                baseSubscriptionComponent.setPurchaseType(SubscriptionTrackingHelper.getPurchaseTypeByProPopupType(type));
                baseSubscriptionComponent.triggerProPopupSalesFlow(UserActionType.USER_ACTION_OPEN_PRO_FUNCTION_POPUP, null);
            }
            // The popup opens with a loading CTA and fine print. This request fills them in
            // through proPopupCTATitleReady or proPopupCTATitleFailedToLoad; a shop made for
            // this popup asks once its billing is set up.
            if (baseSubscriptionComponent.billingManagerStillAlive()) {
                setBestDealProductForCtaCall();
            } else {
                proPopupCtaAwaitsBilling = true;
            }
            if (timeLimited) {
                startLookingForRestartTime();
            }
        }
    }

    /**
     * Forwards the caller's callback unchanged, so unlike setBestDealProductForCtaCall it neither
     * stores the product nor updates a popup.
     */
    public void getTitleForPopupCTA(final CtaTitleCallback ctaTitleCallback) {
        if (ctaTitleHelper != null) {
            ctaTitleHelper.provideBestDealProductForCTA(getContext(), baseSubscriptionComponent, ctaTitleCallback);
        }
    }

    /**
     * On success the product is kept for price communication before the popup is updated; on
     * failure only the fallback title is applied.
     */
    public void setBestDealProductForCtaCall() {
        ctaTitleHelper.provideBestDealProductForCTA(getContext(), baseSubscriptionComponent, new CtaTitleCallback() {
            @Override
            public void ctaTitleReady(BillingVM product, String ctaTitle, boolean defaultTitle) {
                currentBestDealProduct = product;
                proPopupCTATitleReady(product, ctaTitle, defaultTitle);
            }

            @Override
            public void onFail(String ctaTitle, boolean defaultTitle) {
                proPopupCTATitleFailedToLoad(ctaTitle, defaultTitle);
            }
        });
    }

    /**
     * Does nothing unless a popup with a CTA is shown. Products without a trial end the button's
     * loading state with the new title; the fine print comes from the trial flag, the whole price
     * and the month period.
     */
    @UiThread
    public void proPopupCTATitleReady(BillingVM product, String ctaTitle, boolean defaultTitle) {
        if (simplePopupHelper != null && simplePopupHelper.getPopUpCta() != null) {
            TextView infoLabel = (TextView) simplePopupHelper.findViewById(R.id.nextButtonInfoLabelText);
            String wholePrice = product.getFormattedWholePrice();
            if(!product.getProductInfoDTO().hasTrialPeriod()) {
                simplePopupHelper.getPopUpCta().finishButtonLoading(ctaTitle);
            }
            if (infoLabel != null) {
                infoLabel.setText(FinePrintHelper.getFinePrintText(getContext(), product.getProductInfoDTO().hasTrialPeriod(), wholePrice, product.getProductInfoDTO().getMonthPeriod()));
            }
            setDiscountLabel();
        }
    }

    /**
     * The button's loading state ends only when the fallback title is a default one; the discount
     * label is updated in either case.
     */
    @UiThread
    public void proPopupCTATitleFailedToLoad(String ctaTitle, boolean defaultTitle) {
        if (simplePopupHelper != null && simplePopupHelper.getPopUpCta() != null) {
            if(defaultTitle) {
                simplePopupHelper.getPopUpCta().finishButtonLoading(ctaTitle);
            }
            setDiscountLabel();
        }
    }

    /**
     * A best deal that is not a lifetime product shows its discount percentage, fades the label in
     * over 500 ms and adds the price link; otherwise the label is hidden.
     */
    public void setDiscountLabel() {
        if (simplePopupHelper != null && simplePopupHelper.getDiscountLabel() != null && isAdded()) {
            if (baseSubscriptionComponent.hasBestDealProduct() && !salesFlowManager.isLifetimeProduct()) {
                simplePopupHelper.getDiscountLabel().bind(getResources().getString(R.string.short_discount_label, salesFlowManager.getBestDealProduct().getDiscountPercentage()));
                AnimationHelper.alphaFadeInAnimation(simplePopupHelper.getDiscountLabel(), 500);
                initPriceCommunicationOnProPopup();
            } else {
                simplePopupHelper.getDiscountLabel().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the popup's discount text, underlines it and opens the price communication popup on
     * tap.
     */
    public void initPriceCommunicationOnProPopup() {
        if (simplePopupHelper != null && simplePopupHelper.getDiscountCommunicationText() != null && isAdded()) {
            simplePopupHelper.getDiscountCommunicationText().setVisibility(View.VISIBLE);
            simplePopupHelper.getDiscountCommunicationText().setPaintFlags(discountCommunicationText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            simplePopupHelper.getDiscountCommunicationText().setOnClickListener(view -> {
                launchPriceCommunicationPopup();
            });
        }
    }

    /**
     * Null-safe check; without a user there is no time limit.
     */
    private boolean hasTimer() {
        return app.getUser_2() != null && app.getUser_2().hasTimeInLessonsLimit();
    }

    /**
     * Creates the sale popup fragment and binds it to the sales flow's sale info and the
     * activity's fragment manager.
     */
    @UiThread
    protected void showFullScreenSalePopup(XActivity xActivity) {
        if (xActivity != null) {
            FragmentManager fragmentManager = xActivity.getSupportFragmentManager();
            SalesPopupFragment_.builder().build().bind(salesFlowManager.getSaleInfo(), fragmentManager);
        }
    }

    /**
     * Shown only while attached, with an activity that is started and a best deal that is not a
     * lifetime product. The trial flag from the cancelled purchase picks the title and message;
     * the fine print loads through the CTA request at the end.
     */
    public void showPurchaseCancelledPopup() {
        if (isAdded() && getContext() != null && !salesFlowManager.isLifetimeProduct() && getXActivity() != null && getXActivity().isStarted()) {
            UxDialogProVM uxDialogItemVM = new UxDialogProVM(DialogItemVM.DialogItemType.ITEM_PRO, R.drawable.crown_with_pro_hint, cancelledPurchaseHasTrial ? getResources().getString(R.string.try_pro_popup_title) : getResources().getString(R.string.pro_popup_and_banner_title_no_product_without_trial_pro_popup),
                    cancelledPurchaseHasTrial ? StringUtils.parseEmoji(getResources().getString(R.string.try_pro_popup_message)).toString() : resourceManager.getPurchaseCancelPopupAfterTrialText(getContext()));
            UXDialogManager dialogVM = new UXDialogManager.Builder()
                    .addDialogItem(uxDialogItemVM)
                    .setNextButtonText(ctaTitleHelper.getCtaTitle(getContext()))
                    .setCancelButtonText(getResources().getString(R.string.pro_popup_skip))
                    .setCustomBgRes(R.drawable.pro_popup_bg)
                    .setCustomFontColor(R.color.white)
                    .setNextButtonBottomMargin(Math.round(getResources().getDimension(R.dimen.pro_popup_next_button_bottom_margin)))
                    .setNextButtonListener(model -> {
                        simplePopupHelper.closeDialogs();
                        // The highlighted product is looked up after the popup closes; the close
                        // event is posted and the purchase started only if it arrives while
                        // attached.
                        new DefaultDeferredManager()
                                .when(baseSubscriptionComponent.getHighlightedProductOnShop())
                                .done(billingVM -> {
                                    if (isAdded() && billingVM != null) {
                                        ServiceBus.triggerEvent(new ClosePurchaseCancelPopup());
                                        baseSubscriptionComponent.startPurchaseFlow(billingVM);
                                    }
                                });
                    })
                    .setCancelCallback(() -> {
                        if (isAdded()) {
                            ServiceBus.triggerEvent(new ClosePurchaseCancelPopup());
                        }
                    })
                    .setBottomMargin(Math.round(getResources().getDimension(R.dimen.pro_popup_bottom_margin)))
                    .setTitleTopPadding(0)
                    .setNextButtonBgRes(R.drawable.pro_button_selector)
                    .setNextButtonTextColorRes(R.color.pro_popup_cta_text_color)
                    .setNextButtonInfoLabelText(FinePrintHelper.getFinePrintLoadingText(getContext(), salesFlowManager))
                    .setNextButtonInfoLabelContainerVisibility(true)
                    .build();
            if (getContext() != null) {
                simplePopupHelper.showUXDialog(getContext(), dialogVM, true);
            }
            // Analytics failures are logged and do not stop the CTA request below.
            try {
                AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.PURCHASE_CANCELLATION_POPUP);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setBestDealProductForCtaCall();
        }
    }

    /**
     * The accept button closes the dialog and opens the Play Store's subscription management.
     */
    @UiThread
    protected void showGracePeriodStartPopup() {
        if (isAdded() && getContext() != null) {
            UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                    .setTitle(getResources().getString(R.string.grace_period_popup_title))
                    .setMessage(getResources().getString(R.string.grace_period_popup_message))
                    .setNextButtonText(getResources().getString(R.string.grace_period_popup_accept_button))
                    .setCancelButtonText(getResources().getString(R.string.grace_period_popup_cancel_button))
                    .setNextButtonListener(model -> {
                        simplePopupHelper.closeDialogs();
                        baseSubscriptionComponent.openPlayStoreAndManageSubscriptions();
                    })
                    .showCloseButton()
                    .build();
            if (getContext() != null) {
                simplePopupHelper.showUXDialog(getContext(), uxDialogManager, true);
            }
        }
    }

    /**
     * A null price switches both the message and the button to the no-product fallback; the
     * discount label follows the same rules as setDiscountLabel but without the lifetime check.
     */
    @UiThread
    protected void showReSubscriptionPopup(String price, String priceWithCurrency, String monthPeriod) {
        if (isAdded() && getContext() != null) {
            UxDialogProVM uxDialogProVM = new UxDialogProVM(
                    DialogItemVM.DialogItemType.ITEM_PRO,
                    getResources().getString(R.string.resubscribe_popup_title),
                    price != null ? getResources().getString(R.string.resubscribe_popup_message, price, monthPeriod) : getResources().getString(R.string.pro_popup_and_banner_title_no_product_without_trial));
            UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                    .addDialogItem(uxDialogProVM)
                    .setNextButtonText(price != null ? getResources().getString(R.string.resubscribe_popup_button_text, price) : getResources().getString(R.string.pro_popup_and_banner_title_no_product_without_trial))
                    .setCancelButtonText(getResources().getString(R.string.resubscribe_popup_cancel_text))
                    .setCustomBgRes(R.drawable.pro_popup_bg)
                    .setCustomFontColor(R.color.white)
                    .setNextButtonBottomMargin(Math.round(getResources().getDimension(R.dimen.pro_popup_next_button_bottom_margin)))
                    .setNextButtonListener(model -> {
                        if (simplePopupHelper != null && getXActivity() != null) {
                            simplePopupHelper.closeDialogs();
                            getXActivity().showShop();
                        }
                    })
                    .setBottomMargin(Math.round(getResources().getDimension(R.dimen.pro_popup_bottom_margin)))
                    .setTitleTopPadding(0)
                    .setNextButtonBgRes(R.drawable.pro_button_selector)
                    .setNextButtonTextColorRes(R.color.pro_popup_cta_text_color)
                    .setUpperImageRes(R.drawable.professor_pro_cancelled)
                    .setNextButtonInfoLabelText(FinePrintHelper.getFinePrintLoadingText(getContext(), salesFlowManager))
                    .setNextButtonInfoLabelContainerVisibility(true)
                    .build();
            if (simplePopupHelper != null && getContext() != null) {
                simplePopupHelper.showUXDialog(getContext(), uxDialogManager, true);
                TextView infoLabel = (TextView) simplePopupHelper.findViewById(R.id.nextButtonInfoLabelText);
                // An empty month period skips the fine print; any other value must parse as an
                // integer, so "12" becomes 12 months, and monthPeriod must not be null.
                if (infoLabel != null && !monthPeriod.isEmpty()) {
                    infoLabel.setText(FinePrintHelper.getFinePrintText(getContext(), false, priceWithCurrency, Integer.parseInt(monthPeriod)));
                }
                if(simplePopupHelper.getDiscountLabel() != null) {
                    if (baseSubscriptionComponent.hasBestDealProduct()) {
                        simplePopupHelper.getDiscountLabel().bind(getResources().getString(R.string.short_discount_label, salesFlowManager.getBestDealProduct().getDiscountPercentage()));
                        AnimationHelper.alphaFadeInAnimation(simplePopupHelper.getDiscountLabel(), 500);
                        initPriceCommunicationOnProPopup();
                    } else {
                        simplePopupHelper.getDiscountLabel().setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public boolean isEnablePurchaseFromMoreAboutPro() {
        return enablePurchaseFromMoreAboutPro;
    }
    public void setEnablePurchaseFromMoreAboutPro(boolean enablePurchaseFromMoreAboutPro) {
        this.enablePurchaseFromMoreAboutPro = enablePurchaseFromMoreAboutPro;
    }

    /**
     * Analytics failures are only logged.
     */
    private void sendSocialRefOnScreenAnalytics() {
        try {
            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.SOCIAL_REF_ON_SCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the fetched product is stored, tracked and shown with its monthly and whole price
     * and the best deal's month period; on failure the popup gets null prices and the period or an
     * empty string, which skips the fine print.
     */
    private void setPriceAndMontPeriodForReSubscriptionPopup() {
        new DefaultDeferredManager()
                .when(baseSubscriptionComponent.getBestDealProductWithPrice())
                .done(billingVM -> {
                    currentBestDealProduct = billingVM;
                    try {
                        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.RE_SUBSCRIPTION.setCategory(salesFlowManager.getBestDealAnalitycId()).setLabel(salesFlowManager.getBestDealAnalitycId()));
                    } catch (Exception ignored) {
                    }
                    showReSubscriptionPopup(billingVM.getFormattedMonthlyPrice(), billingVM.getFormattedWholePrice(), String.valueOf(salesFlowManager.getBestDealProduct().getMonthPeriod()));
                })
                .fail(error -> {
                    showReSubscriptionPopup(null, null, salesFlowManager.getBestDealProduct() != null ? String.valueOf(salesFlowManager.getBestDealProduct().getMonthPeriod()) : "");
                });

    }

    private void setSocialRefVisibilityCheck() {
        if (!isAdded() || scrollView == null || getContext() == null) {
            return;
        }
        // The visible area is the full screen width by the screen height minus the bottom bar and
        // the laurel threshold, so a view hidden behind the bar does not count.
        Rect ractScreen = new Rect(0, 0, UiUtils.getWidth(getContext()), (UiUtils.getHeight(getContext())
                - Math.round(getResources().getDimension(R.dimen.ux_bottom_bar_height)) - Math.round(getResources().getDimension(R.dimen.main_laurel_threshold))));
        Rect rectSocialRef = new Rect();
        // The same rectangle is refilled on each scroll; the event is sent the first time the view
        // overlaps the area since the last reset of the flag.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, xOld, yOld) -> {
            if (checkSocialRefOnScreen(rectSocialRef,ractScreen)  && !socialRefOnScreenAnalyticsSent) {
                socialRefOnScreenAnalyticsSent = true;
                sendSocialRefOnScreenAnalytics();
            }

        });
    }

    private boolean checkSocialRefOnScreen(Rect rct, Rect rctScreen) {
        if (isAdded() && socialReferenceView != null) {
            // getGlobalVisibleRect refills rct with the view's on-screen bounds, and intersect
            // returns true on any overlap with the screen area.
            socialReferenceView.getGlobalVisibleRect(rct);
           return rct.intersect(rctScreen);
        }
        return false;
    }

    // moves the first best-deal product to the front, keeping the order of the rest
    private List<BillingVM> sortProducts(List<BillingVM> billingVMList) {
        List<BillingVM> sortedList = new ArrayList<>();
        boolean bestDealAhead = false;
        // Example: for [A, B*, C*, D], where B and C are best deals, B goes to index 0 and the
        // result is [B, A, C, D]; with no best deal the order is unchanged.
        for(int i = 0; i < billingVMList.size(); i++) {
            if(!bestDealAhead && billingVMList.get(i).getProductInfoDTO().isBestDeal()) {
                sortedList.add(0, billingVMList.get(i));
                bestDealAhead = true;
            }else {
                sortedList.add(billingVMList.get(i));
            }
        }
        return sortedList;
    }

    /**
     * Trial title pieces when the highlighted product has a trial, regular pieces otherwise.
     */
    private String[] provideMainTitleText(boolean isTrialAvailableForBestDeal) {
        return isTrialAvailableForBestDeal ? shopScreenTrialTitlePartials : shopScreenTitlePartials;
    }

    /**
     * Highlighted words chosen by the same trial rule, so they match the pieces above.
     */
    private String[] provideMainTitleHighlightedWords(boolean isTrialAvailableForBestDeal) {
        return isTrialAvailableForBestDeal ? highlightedTrialWords : highlightedWords;
    }

    /**
     * The close button only forwards to the dismiss callback, if one is set.
     */
    @Click({R.id.closeButton})
    protected void onCloseClick() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    /**
     * Bus events arrive only between onStart and onStop; switching to pro removes the pager and
     * the product tiles.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onShopToProEvent(ShopToProEvent shopToProEvent) {
        removeProViewPager();
        removeProductsView();
    }

    /**
     * Switching back to base makes the already-pro hint clickable again and sets up the pager if
     * it was never set up.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onShopToBaseEvent(ShopToBaseEvent shopToBaseEvent) {
        initAlreadyProUserHint();
        initProViewPager();
    }

    /**
     * Both values are read in init and when billing is wired, so they have to be set before the
     * views are built.
     */
    public void setShopProvider(ShopProvider shopProvider, ShopProvider.ProvideFor provideFor) {
        this.shopProvider = shopProvider;
        this.provideFor = provideFor;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public SubscriptionComponent getBaseSubscriptionComponent() {
        return baseSubscriptionComponent;
    }

    /**
     * Refreshes the user first; if attached, it loads the resubscription prices and posts the
     * banner and non-pro events. On failure the dialog shows the error's cause, or an empty
     * message, and retry repeats the whole call.
     */
    public void handleReSubscriptionPopup() {
        new DefaultDeferredManager()
                .when(salesFlowManager.refreshUser())
                .done(userDTO -> {
                    if (isAdded()) {
                        setPriceAndMontPeriodForReSubscriptionPopup();
                        ServiceBus.triggerEvent(new ShowProBannerEvent());
                        ServiceBus.triggerEvent(new ProSubscriptionEvent(false));
                    }
                })
                .fail(error -> {
                    final String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                    getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (isAdded()) {
                                handleReSubscriptionPopup();
                            }
                        }
                    }));
                });
    }

    /**
     * Same refresh-then-show pattern as the resubscription handler, opening the full-screen sale
     * popup and posting the banner event.
     */
    public void handleFullScreenSalesPopup() {
        new DefaultDeferredManager()
                .when(salesFlowManager.refreshUser())
                .done(userDTO -> {
                    if (isAdded()) {
                        showFullScreenSalePopup(getXActivity());
                        ServiceBus.triggerEvent(new ShowProBannerEvent());
                    }
                })
                .fail(error -> {
                    final String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                    getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (isAdded()) {
                                handleFullScreenSalesPopup();
                            }
                        }
                    }));
                });
    }

    /**
     * Skips the user refresh and posts the banner event before showing the sale popup.
     */
    public void handleFullScreenSalesPopupWithoutUserRefresh() {
        ServiceBus.triggerEvent(new ShowProBannerEvent());
        showFullScreenSalePopup(getXActivity());
    }

    /**
     * Refreshes the user, then shows the grace period popup and the banner; failures offer a retry
     * of the whole call.
     */
    public void handleStartGracePeriodPopup() {
        new DefaultDeferredManager()
                .when(salesFlowManager.refreshUser())
                .done(userDTO -> {
                    if (isAdded()) {
                        showGracePeriodStartPopup();
                        ServiceBus.triggerEvent(new ShowProBannerEvent());
                    }
                })
                .fail(error -> {
                    final String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                    getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (isAdded()) {
                                handleStartGracePeriodPopup();
                            }
                        }
                    }));
                });
    }

    /**
     * Rebinds the already-pro view so it reflects the subscription's current cancel state.
     */
    public void refreshSubscriptionCancelState() {
        if(isAdded()) {
            if(alreadyProUserView != null) {
                alreadyProUserView.bind();
            }
        }
    }
}
