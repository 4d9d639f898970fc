/*
 * Shows a full-screen dialog offering the Pro subscription from the island screen. After its views
 * are bound, init pads the top for a display notch, puts the call-to-action button and fine print
 * into a loading state, and replaces a keyword in the title with a crown image. The best-deal
 * product is then requested on a background thread, either at once when the island's billing
 * manager is alive or when a shop-ready event arrives. The result comes back on the UI thread to
 * fill in the button label and fine print. Event bus subscriptions last only from onStart to
 * onStop.
 */
package com.application.xeropan.shop.view;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.SalesPopupOnScreenEvent;
import com.application.xeropan.core.event.ShopFailedToConnectEvent;
import com.application.xeropan.core.event.ShopReadyAndConnectedEvent;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.game.BaseIslandActivity;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.shop.helper.CtaTitleHelper;
import com.application.xeropan.shop.helper.FinePrintHelper;
import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.logic.SubscriptionComponent;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.ShopTitleCenteredImageSpan;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.UxMainButtonView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_open_with_pro_offer_dialog)
public class OpenWithProOfferDialogFragment extends DialogFragment {

    @ViewById
    protected FrameLayout notchContainer;

    @ViewById
    protected TextView finePrintLabel;

    @ViewById
    protected UxMainButtonView shopButton;

    @ViewById
    protected TextView titleTextView;

    @Bean
    protected CtaTitleHelper ctaTitleHelper;

    @Bean
    protected SalesFlowManager salesFlowManager;

    @Bean
    protected AnalyticsManager analyticsManager;

    @Bean
    protected SubscriptionComponent baseSubscriptionComponent;

    /**
     * Set as the last step of init; onStart stretches the dialog window to match the parent only
     * once this is true.
     */
    private boolean initialized;

    /**
     * Puts the crown drawable, sized 66sdp wide by 28sdp tall, over the characters from startIndex
     * (inclusive) to endIndex (exclusive). With inclusive-exclusive flags, text inserted at the
     * start joins the image span but text inserted at the end does not.
     */
    private void adjustImageSpan(Spannable spannable, int startIndex, int endIndex) {
        Drawable d = getResources().getDrawable(R.drawable.crown_with_pro_hint);
        int imageHeight = Math.round(getResources().getDimension(R.dimen._28sdp));
        int imageWidth = Math.round(getResources().getDimension(R.dimen._66sdp));
        // The bounds are set here because an image span draws its drawable at the drawable's own
        // bounds.
        d.setBounds(0, 0, imageWidth, imageHeight);
        spannable.setSpan(new ShopTitleCenteredImageSpan(d), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns the start index of the first match of keyWord in parentString, or null when nothing
     * matches. keyWord is compiled as a regular expression, so characters such as '.' or '(' act
     * as pattern syntax. Example: keyWord "KEY" in "get KEY now" gives 4.
     */
    public Integer findTargetTextStartIndex(String keyWord, String parentString) {
        Pattern pattern = Pattern.compile(keyWord);
        Matcher matcher = pattern.matcher(parentString);
        boolean matchFound = matcher.find();
        Integer retrunValue;
        if (matchFound) {
            Log.d("MATCHER-->", "Target String Found");
            retrunValue = matcher.start();
        } else {
            Log.d("MATCHER-->", "Target String Not Found");
            retrunValue = null;
        }
        return retrunValue;
    }

    /**
     * Returns the host only when it is a BaseIslandActivity, otherwise null; every shop path
     * checks this before use.
     */
    protected BaseIslandActivity getBaseIslandActivity() {
        if (getActivity() instanceof BaseIslandActivity) {
            return (BaseIslandActivity) getActivity();
        }
        return null;
    }

    @AfterViews
    protected void init() {

        // Runs after the first layout pass, when the notch size can be read from the activity. The
        // listener removes itself so later layouts do not apply the height again. The null check
        // covers a pass that arrives after the view fields were cleared.
        notchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (notchContainer != null) {
                    notchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (UiUtils.hasNotch(getActivity())) {
                        notchContainer.getLayoutParams().height = UiUtils.getNotchHeight(getActivity());
                        notchContainer.requestLayout();
                    }
                }
            }
        });

        // The dialog is dismissed before the shop opens. An analytics failure is caught, so it
        // cannot stop the purchase path. The purchase type is set before the best-deal purchase
        // command is issued and before the shop is shown.
        shopButton.bind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenWithProOfferDialogFragment.this.dismiss();

                try {
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.ISLAND_EXTRA_OFFER_CLICK);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (getBaseIslandActivity() != null && getBaseIslandActivity().getShop() != null) {
                    getBaseIslandActivity().getShop().getBaseSubscriptionComponent().setPurchaseType(SubscriptionTrackingHelper.PurchaseType.ISLAND_EXTRA_OFFER);
                    getBaseIslandActivity().getShop().provideStartBestDealPurchaseCommand();
                    getBaseIslandActivity().showShop();
                }

            }
        });
        // The button and fine print show loading placeholders until proPopupCTATitleReady or
        // proPopupCTATitleFailedToLoad replaces them.
        shopButton.setForLoading();

        finePrintLabel.setText(FinePrintHelper.getFinePrintLoadingText(
                getContext(),
                salesFlowManager
        ));

        // When billing is already alive, the product is requested now; otherwise the request waits
        // for onShopReadyAndConnectedEvent.
        if (getBaseIslandActivity() != null && getBaseIslandActivity().getShop() != null
                && getBaseIslandActivity().getShop().getBaseSubscriptionComponent() != null
                && getBaseIslandActivity().getShop().getBaseSubscriptionComponent().billingManagerStillAlive()) {
            setBestDealProductForCtaCall();
        }

        // The key word inside the title is replaced by the crown image
        String title = getResources().getString(R.string.open_with_pro_offer_title);
        String keyword =  getResources().getString(R.string.pro_span_image_key);
        // A null index means the keyword is absent, and the title is then shown as plain text.
        Integer imageWordStartIndex = findTargetTextStartIndex(keyword, title);

        if(imageWordStartIndex != null){
            Spannable spannable = new SpannableString(title);
            // Example: for the title "get KEY now" and the keyword "KEY", the image covers
            // characters 4 up to 7.
            adjustImageSpan(spannable, imageWordStartIndex, imageWordStartIndex + keyword.length());
            titleTextView.setText(spannable);
        } else {
            titleTextView.setText(title);
        }

        initialized = true;
    }

    /**
     * A connection failure ends the loading state with the after-trial label. isAdded drops events
     * that reach a fragment no longer attached.
     */
    @Subscribe
    public void onShopFailedToConnectEvent(ShopFailedToConnectEvent shopFailedToConnectEvent) {
        if (isAdded()) {
            handleError();
        }
    }

    /**
     * Only events marked as on-island start a request, and a request can fire here even if init
     * already made one.
     */
    @Subscribe
    public void onShopReadyAndConnectedEvent(ShopReadyAndConnectedEvent shopReadyAndConnectedEvent) {
        if (isAdded() && getBaseIslandActivity() != null && shopReadyAndConnectedEvent.isOnIsland()) {
            setBestDealProductForCtaCall();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A start before init has run leaves the window size as the theme sets it.
        if (initialized) {
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        // Registering here and unregistering in onStop limit event delivery to the started state.
        ServiceBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ServiceBus.unregister(this);
        // Every stop, including one caused by dismissal, posts SalesPopupOnScreenEvent after this
        // fragment has unregistered.
        ServiceBus.triggerEvent(new SalesPopupOnScreenEvent());
    }

    @Override
    public int getTheme() {
        return R.style.Sales_Dialog_Style;
    }

    /**
     * Runs on the UI thread and ends the button's loading state with the after-trial label. The
     * shopButton check covers a call after the view fields were cleared.
     */
    @UiThread
    public void proPopupCTATitleFailedToLoad(String fallbackTitle, boolean bestDeal) {
        if(isAdded()) {
            if (shopButton != null) {
                shopButton.finishButtonLoading(getString(R.string.onboarding_sales_cta_after_trial));
            }

        }
    }

    /**
     * Runs on the UI thread. It checks isAdded and the context because the product arrives
     * asynchronously and the dialog may already be gone.
     */
    @UiThread
    public void proPopupCTATitleReady(BillingVM product, String ctaTitle, boolean bestDealProduct) {
        if(isAdded() && getContext() != null) {
            // The formatted whole price, the trial flag and the month period together make up the
            // fine print text.
            String money = product.getFormattedWholePrice();

            if (finePrintLabel != null) {
                finePrintLabel.setText(FinePrintHelper.getFinePrintText(
                        getContext(),
                        product.getProductInfoDTO().hasTrialPeriod(),
                        money,
                        product.getProductInfoDTO().getMonthPeriod()
                ));
            }

            // The label follows product.isTrial(): the trial-offer string when true, otherwise the
            // after-trial string.
            String title1 = product.isTrial() ? getResources().getString(R.string.open_with_pro_offer_shop_button_with_trial) : getString(R.string.onboarding_sales_cta_after_trial);
            shopButton.finishButtonLoading(title1);
        }
    }

    /**
     * Runs on a background thread. It repeats the host, shop and subscription component checks
     * because it can run after the dialog has detached.
     */
    @Background
    public void setBestDealProductForCtaCall() {
        if (getBaseIslandActivity() != null && getBaseIslandActivity().getShop() != null && getBaseIslandActivity().getShop().getBaseSubscriptionComponent() != null) {
            // Both callbacks forward to the UI-thread methods, so view updates never run on the
            // background thread.
            ctaTitleHelper.provideBestDealProductForCTA(getContext(), getBaseIslandActivity().getShop().getBaseSubscriptionComponent(), new UxShopFragment.CtaTitleCallback() {
                @Override
                public void ctaTitleReady(BillingVM product, String title, boolean isFallback) {
                    proPopupCTATitleReady(product, title, isFallback);
                }

                @Override
                public void onFail(String title, boolean isFallback) {
                    proPopupCTATitleFailedToLoad(title, isFallback);
                }
            });

        }
    }

    /**
     * Routes connection errors into the same UI update as a failed call-to-action lookup.
     */
    protected void handleError() {
        proPopupCTATitleFailedToLoad("", false);
    }

    @Click(R.id.headerCloseButton)
    protected void onCloseClick() {
        dismiss();
    }
}
