// Plain stand-in for Play Billing's AcknowledgePurchaseResponseListener (part of the stand-in billing service, see BillingClient).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
