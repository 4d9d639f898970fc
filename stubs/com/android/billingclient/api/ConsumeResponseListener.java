// Plain stand-in for Play Billing's ConsumeResponseListener (part of the stand-in billing service, see BillingClient).
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
