// Plain stand-in for Play Billing's Purchase (part of the stand-in billing service, see BillingClient). The stand-in
// service owns no purchases and completes none, so it never makes one.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject purchase;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchase = new JSONObject(originalJson);
    }

    public String getOrderId() {
        return purchase.optString("orderId");
    }

    public String getPackageName() {
        return purchase.optString("packageName");
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray productIds = purchase.optJSONArray("productIds");
        // Reads only the productIds array, while Play Billing also falls back to a single
        // productId field.
        for (int i = 0; productIds != null && i < productIds.length(); i++) {
            skus.add(productIds.optString(i));
        }
        return skus;
    }

    public long getPurchaseTime() {
        return purchase.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return purchase.optString("purchaseToken");
    }

    /** 1 is purchased, 2 pending. */
    public int getPurchaseState() {
        // Returns the stored value as it is, defaulting to 1; Play Billing instead maps a stored 4
        // to PENDING (2) and any other value to PURCHASED (1).
        return purchase.optInt("purchaseState", 1);
    }

    public boolean isAcknowledged() {
        return purchase.optBoolean("acknowledged");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public static class PurchasesResult {

        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
