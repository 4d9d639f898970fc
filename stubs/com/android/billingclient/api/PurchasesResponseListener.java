// Plain stand-in for Play Billing's PurchasesResponseListener (part of the stand-in billing service, see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
