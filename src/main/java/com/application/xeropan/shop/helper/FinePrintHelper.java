/*
 * Static helpers that produce the fine-print text shown with shop products. The loading text is
 * used before product data is ready: null for a trial product, a lifetime notice when the
 * best-deal product is not a subscription, and otherwise a trial or after-trial loading text. The
 * final text is a string resource chosen by billing period length and trial flag, with the price
 * formatted into it.
 */
package com.application.xeropan.shop.helper;

import android.content.Context;
import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.shop.logic.SalesFlowManager;

public class FinePrintHelper {
    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private FinePrintHelper() {
    }

    public static String getFinePrintLoadingText(final Context context,
                                                 final SalesFlowManager salesFlowManager) {
        return getFinePrintLoadingText(context, salesFlowManager, false);
    }

    public static String getFinePrintText(final Context context,
                                          final boolean hasTrialPeriod,
                                          final String price,
                                          final int numberOfPeriod) {
        // A null context gives an empty string rather than an exception.
        if (context != null) {
            return FinePrintHelper.getFinePrintText(context.getResources(), hasTrialPeriod, price, numberOfPeriod);
        }

        return "";
    }

    public static String getFinePrintLoadingText(final Context context,
                                                 final SalesFlowManager salesFlowManager,
                                                 final boolean productIsTrial) {
        // A trial product gets no loading fine print at all.
        if (productIsTrial) {
            return null;
        }

        // getBestDealProduct is only dereferenced after hasBestDealProduct has confirmed that one
        // exists.
        if (salesFlowManager.hasBestDealProduct() && !salesFlowManager.getBestDealProduct().isSubscription()) {
            return context.getResources().getString(R.string.lifetime_product_fine_print);
        }

        return salesFlowManager.bindShopScreenInTrialMode() ?
                context.getString(R.string.trial_fine_print_loading) :
                context.getString(R.string.after_trial_fine_print_loading);
    }

    public static String getFinePrintText(final Resources resources,
                                          final boolean hasTrialPeriod,
                                          final String price,
                                          final int numberOfPeriod) {
        if (resources != null) {
            final String defaultFinePrint = resources.getString(R.string.pro_popup_and_banner_title_no_product_without_trial);
            // A null or empty price falls back to the default text, whatever the period.
            if (price != null && !price.isEmpty()) {
                // Only periods of 1, 3, 6 and 12 have their own strings. For example, 3 with
                // hasTrialPeriod false and price P gives fine_print_no_trial_3_month_period
                // formatted with P, while 2 or 24 gives the default text.
                switch (numberOfPeriod) {
                    case 1:
                        return hasTrialPeriod ?
                            resources.getString(R.string.fine_print_trial_1_month_period, price) :
                            resources.getString(R.string.fine_print_no_trial_1_month_period, price);

                    case 3:
                        return hasTrialPeriod ?
                                resources.getString(R.string.fine_print_trial_3_month_period, price) :
                                resources.getString(R.string.fine_print_no_trial_3_month_period, price);

                    case 6:
                        return hasTrialPeriod ?
                                resources.getString(R.string.fine_print_trial_6_month_period, price) :
                                resources.getString(R.string.fine_print_no_trial_6_month_period, price);

                    case 12:
                        return hasTrialPeriod ?
                                resources.getString(R.string.fine_print_trial_12_month_period, price) :
                                resources.getString(R.string.fine_print_no_trial_12_month_period, price);
                    default:
                        return defaultFinePrint;
                }
            }

            return defaultFinePrint;
        }
        // Null resources give an empty string, matching the Context overload.
        return "";
    }
}
