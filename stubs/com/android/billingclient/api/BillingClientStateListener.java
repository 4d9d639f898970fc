// Plain stand-in for Play Billing's BillingClientStateListener (part of the stand-in billing service, see BillingClient).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
