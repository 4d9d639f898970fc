// Plain stand-in for Play Billing's SkuDetailsResponseListener (part of the stand-in billing service, see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
