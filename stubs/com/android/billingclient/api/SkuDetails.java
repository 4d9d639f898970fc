// Plain stand-in for Play Billing's SkuDetails (part of the stand-in billing service, see BillingClient): a product's
// details as the store lists them, read from the JSON the stand-in store serves.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject details;

    public SkuDetails(String originalJson) throws JSONException {
        this.details = new JSONObject(originalJson);
    }

    public String getSku() {
        return details.optString("productId");
    }

    public String getType() {
        return details.optString("type");
    }

    public String getPrice() {
        return details.optString("price");
    }

    public long getPriceAmountMicros() {
        return details.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return details.optString("price_currency_code");
    }

    public String getSubscriptionPeriod() {
        return details.optString("subscriptionPeriod");
    }

    public String getFreeTrialPeriod() {
        return details.optString("freeTrialPeriod");
    }
}
