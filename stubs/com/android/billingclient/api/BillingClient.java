// Plain stand-in for Play Billing's BillingClient, whose store service can't be had here. It lets the app's shop run
// and answers unpaid: the user owns no purchases, and every purchase flow ends as cancelled by the user (there is no
// payment sheet), so nothing is bought, consumed or acknowledged. Product details are the store's listing served by
// the stand-in backend (GET /play/skus at the address in the system property xeropan.backend.address); when it can't
// be reached the query answers SERVICE_UNAVAILABLE. Listeners are called on the main looper, as the library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** How many purchase flows the store has been asked to open (as the store would count them). */
    public static int purchaseFlows;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        main.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        new Thread(() -> {
            BillingResult result;
            List<SkuDetails> skuDetails = null;
            try {
                StringBuilder address = new StringBuilder(System.getProperty("xeropan.backend.address", ""))
                        .append("/play/skus?type=").append(URLEncoder.encode(params.skuType, "UTF-8"));
                for (String sku : params.skus) {
                    address.append("&sku=").append(URLEncoder.encode(sku, "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                JSONArray listing = new JSONArray(body.toString("UTF-8"));
                skuDetails = new ArrayList<>();
                for (int i = 0; i < listing.length(); i++) {
                    skuDetails.add(new SkuDetails(listing.getJSONObject(i).toString()));
                }
                result = new BillingResult(BillingResponseCode.OK, "");
            } catch (Exception e) {
                result = new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "The store can't be reached: " + e);
            }
            BillingResult answer = result;
            List<SkuDetails> answerList = skuDetails;
            main.post(() -> listener.onSkuDetailsResponse(answer, answerList));
        }).start();
    }

    /** Nothing is owned here. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        main.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    /** The flow starts, and ends as closed by the user: no payment is taken. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        purchaseFlows++;
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "No payment is taken here"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        main.post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Not owned"), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        main.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Not owned")));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
