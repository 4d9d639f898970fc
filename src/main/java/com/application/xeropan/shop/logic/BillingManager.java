package com.application.xeropan.shop.logic;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.PurchaseFlowEvent;
import com.application.xeropan.models.dto.ProductInfoDTO;

import java.util.List;

/**
 * Handles foreground tasks through BillingClient callbacks.
 * Provides listener (BillingUpdatesListener) to provide instructions to the UI
 *
 */

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = BillingManager.class.getSimpleName();
    /**
     * Stays in billingClientResponseCode until the first setup callback stores a real code, so
     * callers can tell "never set up" apart from any result code.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;
    /**
     * Only the most recently launched flow is kept, and onPurchasesUpdated credits every purchase
     * in one update to it.
     */
    private SkuDetails skuInPurchaseFlow;
    private ProductInfoDTO productInPurchaseFlow;

    private BillingClient billingClient;
    private Activity activity;
    private BillingUpdatesListener billingUpdatesListener;
    /**
     * Set true only by a setup result of 0 and false on disconnect. The query methods return
     * nothing while it is false.
     */
    private boolean isServiceConnected;
    /**
     * Separates the first successful setup, which reports onBillingClientSetupFinished, from any
     * later run of this runnable, which reports onConnectionStateChange.
     */
    private boolean setupFinished;
    private int billingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * Provide an update on changes to the user's billing-state
     */
    public interface BillingUpdatesListener {
        void onProductPurchased(Purchase purchase, ProductInfoDTO recentPurchase,SkuDetails purchaseDetails);
        void onBillingClientSetupFinished();
        void onPurchaseCancelled(boolean isSubscriptionActive);
        void onConnectionStateChange(boolean state);
        void onError(int resultCode);
    }


    /**
     * Builds the client with this manager as its purchase listener and connects at once.
     */
    public BillingManager(Activity activity, final BillingUpdatesListener updateListener) {
        Log.d(TAG, "Creating Billing client.");
        this.activity = activity;
        this.billingUpdatesListener = updateListener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        Log.d(TAG, "Starting setup.");
        startServiceConnection(() -> {
            if(billingUpdatesListener != null) {
                if(!setupFinished) {
                    billingUpdatesListener.onBillingClientSetupFinished();
                    setupFinished = true;
                    Log.d(TAG, "Setup successful.");
                }else{
                    billingUpdatesListener.onConnectionStateChange(isServiceConnected);
                }
            }
        });
    }


    /**
     * The purchase is reported to the listener only after the consume result is 0. Any other code
     * goes to onError with that code. A null purchase is ignored.
     */
    private void consumeInAppProduct(final Purchase recentPurchase, final ProductInfoDTO product , final SkuDetails skuDetails){
        if(recentPurchase == null){
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(recentPurchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener onConsumeListener = (billingResult, purchaseToken) -> {
            // 0: the consume request succeeded
            if(billingResult.getResponseCode() == 0){
                if(billingUpdatesListener != null) {
                    billingUpdatesListener.onProductPurchased(recentPurchase, product, skuDetails);
                }
            }else{
                if(billingUpdatesListener != null){
                    billingUpdatesListener.onError(billingResult.getResponseCode());
                }
            }
        };
        billingClient.consumeAsync(consumeParams, onConsumeListener);
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        // Nothing is reported once destroy() has cleared the listener. A 0 result with a null or
        // empty list falls through to the last branch and calls onError(0).
        if(billingUpdatesListener != null) {
            if (billingResult.getResponseCode() == 0 && purchases != null && purchases.size() > 0) {
                Log.d(TAG, "onPurchasesUpdated() - user purchased the subscription");

                for (Purchase purchase : purchases) {
                    // Purchases that arrive while no flow was launched by this manager are
                    // skipped.
                    if (skuInPurchaseFlow != null) {
                        final SkuDetails sku = skuInPurchaseFlow;
                        // "inapp" items are consumed before they are reported. Other types are
                        // reported directly.
                        if (sku.getType().equals("inapp")) {
                            consumeInAppProduct(purchase, productInPurchaseFlow, skuInPurchaseFlow);
                        } else {
                            billingUpdatesListener.onProductPurchased(purchase, productInPurchaseFlow,
                                    skuInPurchaseFlow);
                        }
                    }
                }

            } else if (billingResult.getResponseCode() == 1) {
                // Handle an error caused by a user cancelling the purchase flow.
                Log.d(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                // True only when a flow SKU is known and its getFreeTrialPeriod() string is non-empty. With no SKU
                // in flow it is false.
                boolean isSubActive = (skuInPurchaseFlow != null) ?
                        !skuInPurchaseFlow.getFreeTrialPeriod().isEmpty() :
                        false;
                billingUpdatesListener.onPurchaseCancelled(isSubActive);
            } else {
                Log.d(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
                Log.d(TAG, "onPurchasesUpdated() got debug message: " + billingResult.getDebugMessage());
                billingUpdatesListener.onError(billingResult.getResponseCode());
            }
        }
    }


    /**
     * Acts only on purchases whose getPurchaseState() is 1 and whose isAcknowledged() is false. Anything else, including null,
     * is ignored. Each call starts a new connection and sends from its success callback, so if
     * setup fails the acknowledgement listener is never called.
     */
    void acknowledgePurchase(final Purchase purchase, final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
        if(purchase == null){
            return;
        }

        // 1: the purchase is in the purchased state
        if(purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                startServiceConnection(() -> {
                    AcknowledgePurchaseParams ackPurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    if(billingClient != null) {
                        billingClient.acknowledgePurchase(ackPurchaseParams, acknowledgePurchaseResponseListener);
                    }
                });
            }
        }
    }

    /**
     * The client is released, and the listener and activity dropped, only when isReady() returns true.
     * Otherwise all references are kept.
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
            this.billingUpdatesListener = null;
            this.activity = null;
        }
    }

    /**
     * Start a purchase flow
     */
    public void startPurchaseFlow(final SkuDetails sku, final ProductInfoDTO productInfoDTO) {
        Log.d(TAG, "Launching in-app purchase flow.");
        executeServiceRequest(() -> {
            BillingFlowParams purchaseParams =
                    BillingFlowParams.newBuilder()
                            .setSkuDetails(sku)
                            .build();
            // Recorded before launching, so onPurchasesUpdated can match the result to this SKU
            // and product.
            skuInPurchaseFlow = sku;
            productInPurchaseFlow = productInfoDTO;
            if(billingClient != null) {
                int response = billingClient.launchBillingFlow(activity, purchaseParams).getResponseCode();

                // A non-zero launch code goes to onError. A 0 code posts a PurchaseFlowEvent on
                // the service bus.
                if (response != 0) {
                    if (billingUpdatesListener != null) {
                        billingUpdatesListener.onError(response);
                    }
                } else {
                    ServiceBus.triggerEvent(new PurchaseFlowEvent());
                }
            }
        });
    }

    /**
     * Queries the billing client for cached subscription purchases.
     *
     * @return response that needs to be checked before access to result, or null if the client is not connected
     */

    Purchase.PurchasesResult queryCachedSubsPurchase() {
        Purchase.PurchasesResult result = null;

        if (billingClient != null && isServiceConnected) {
            result = billingClient.queryPurchases("subs");
        }

        return result;
    }

    /**
     * Returns null when not connected, without trying to connect.
     */
    public Purchase.PurchasesResult queryInappSubscriptions() {
        Purchase.PurchasesResult result = null;

        if (billingClient != null && isServiceConnected) {
            result = billingClient.queryPurchases("inapp");
        }

        return result;
    }

    /**
     * Does nothing when not connected, and the listener is never called in that case.
     */
    public void queryPurchaseListAsync(PurchasesResponseListener purchasesResponseListener) {
        if (billingClient != null && isServiceConnected) {
            billingClient.queryPurchasesAsync("subs", purchasesResponseListener);
        }
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }



    /**
     * Runs the request right away if the service is connected, otherwise after connecting.
     */
    private void executeServiceRequest(Runnable runnable) {
        // If setup fails, the runnable is dropped and only onError is reported. It is not retried.
        if (isServiceConnected) {
            runnable.run();
        } else {
            // connect first, the runnable is run once the setup succeeds
            startServiceConnection(runnable);
        }
    }

    /**
     *
     * Query Google Play for additional details of the given products.
     * You need to provide a list of skus and the type as inapp or in subscription.
     * The listener is invoked upon completion.
     *
     *@param productIds - list of product ids
     *@param skuType -  denotes if the productIds sku is type inapp or subscription
     *@param completeHandler - listener invoked on completion.
     */

    public void querySkuDetailsAsync(final String skuType, final List<String> productIds, final SkuDetailsResponseListener completeHandler) {


        executeServiceRequest(() -> {
            if(billingClient != null) {
                final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(productIds).setType(skuType);
                    billingClient.querySkuDetailsAsync(params.build(), (responseCode, skuDetailsList) -> {
                        // A null handler means the results are discarded.
                        if(completeHandler != null) {
                            completeHandler.onSkuDetailsResponse(responseCode, skuDetailsList);
                        }
                    });
            }
        });
    }

    /**
     * Each call registers a new state listener, and every setup result is stored, failures
     * included. On 0 the connected flag is set before executeOnSuccess runs, so requests made from
     * it see the client as connected.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        if(billingClient != null) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    BillingResult billingManagerResponse = billingResult;
                    Log.d(TAG, "Setup finished. Response code: " + billingManagerResponse.getResponseCode());
                    Log.d(TAG, "Setup finished. Debug message: " + billingManagerResponse.getDebugMessage());
                    billingClientResponseCode = billingResult.getResponseCode();

                    if (billingManagerResponse.getResponseCode() == 0) {
                        isServiceConnected = true;
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }

                    } else if (billingUpdatesListener != null) {
                        billingUpdatesListener.onError(billingResult.getResponseCode());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only the flag is cleared. Reconnection happens on the next
                    // executeServiceRequest or acknowledgePurchase.
                    isServiceConnected = false;
                    if (billingUpdatesListener != null) {
                        billingUpdatesListener.onConnectionStateChange(false);
                    }
                }
            });
        }
    }
}
