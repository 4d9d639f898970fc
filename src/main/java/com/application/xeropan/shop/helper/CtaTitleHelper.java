/*
 * Works out the text for the shop's call-to-action button from state held by the sales flow
 * manager. getCtaTitle answers at once with either the trial popup text or a trial-mode title.
 * provideBestDealProductForCTA instead waits on a product promise from the subscription component
 * and reports the result through the callback: a title carrying the monthly price on success, or a
 * default title on failure. The boolean passed to the callback tells whether the best-deal product
 * was the one queried. The static manager must be set before any method runs.
 */
package com.application.xeropan.shop.helper;

import android.content.Context;

import com.application.xeropan.R;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.logic.SubscriptionComponent;
import com.application.xeropan.shop.model.BillingVM;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DefaultDeferredManager;

@EBean
public class CtaTitleHelper {

    /**
     * The field is static, so it is shared by every instance, and each instance that sets it
     * replaces the value for all the others.
     */
    @Bean
    protected static SalesFlowManager salesFlowManager;

    /**
     * Same as the two-argument form with inTrialProposedPopup false, so the result is null unless
     * the shop is in trial mode.
     */
    public String getCtaTitle(Context context) {
        return getCtaTitle(context, false);
    }

    public void provideBestDealProductForCTA(final Context context,
                                             final SubscriptionComponent subscrComp,
                                             final UxShopFragment.CtaTitleCallback callback) {
        // The default title is computed once with no price, so every failure branch below reports
        // the same text.
        final String defaultCtaTitle = salesFlowManager.getProductCtaTitle(context, null);

        // Without a live billing manager no promise is started, and the callback fails at once;
        // its flag then reflects only whether a best-deal product id is set.
        if (subscrComp != null && subscrComp.billingManagerStillAlive()) {
            final DefaultDeferredManager promiseBuilder = new DefaultDeferredManager();

            // Picks which product to query; the callbacks on this branch pass true, and those on
            // the else branch pass false.
            if (salesFlowManager.hasBestDealProduct()) {
                promiseBuilder.when(subscrComp.getBestDealProductWithPrice())
                        .done((BillingVM element) -> {
                            // A promise that resolves to null is treated the same as a rejected
                            // one.
                            if (element != null) {
                                if (callback != null) {
                                    final String price = element.getFormattedMonthlyPrice();
                                    // Products with a trial period get no price in the title
                                    callback.ctaTitleReady(element,
                                            salesFlowManager.getProductCtaTitle(context, element.getProductInfoDTO().hasTrialPeriod() ? null : price), true);
                                }
                            } else if (callback != null) {
                                callback.onFail(defaultCtaTitle, true);
                            }
                        })
                        .fail((String s) -> {
                            // The rejection message is ignored; the caller only gets the default
                            // title.
                            if (callback != null) {
                                callback.onFail(defaultCtaTitle, true);
                            }
                        });
            } else {
                // With no best-deal product, the product highlighted on the shop screen is used
                // instead.
                promiseBuilder.when(subscrComp.getHighlightedProductOnShop())
                        .done((BillingVM element) -> {
                            if (element != null) {
                                if (callback != null) {
                                    // Products with a trial period get no price in the title
                                    callback.ctaTitleReady(element,
                                            salesFlowManager.getProductCtaTitle(context, element.getProductInfoDTO().hasTrialPeriod() ? null : element.getFormattedMonthlyPrice()), false);
                                }
                            } else if (callback != null) {
                                callback.onFail(defaultCtaTitle, false);
                            }
                        })
                        .fail((String s) -> {
                            if (callback != null) {
                                callback.onFail(defaultCtaTitle, false);
                            }
                        });
            }

        } else if (callback != null) {
            callback.onFail(defaultCtaTitle, salesFlowManager.getBestDealProductId() != null);
        }
    }

    /**
     * The popup case needs no manager state; otherwise a title exists only in trial mode, and null
     * is returned outside it.
     */
    public String getCtaTitle(Context context, final boolean inTrialProposedPopup) {
        if (inTrialProposedPopup) {
            return context.getResources().getString(R.string.try_pro_popup_button_text);
        }
        return salesFlowManager.bindShopScreenInTrialMode() ?
                salesFlowManager.getProductCtaTitle(context, null) : null;
    }
}
