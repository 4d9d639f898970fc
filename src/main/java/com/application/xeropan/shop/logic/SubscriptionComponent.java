/*
 * Sells the shop's products through the Play billing client. It connects to billing, loads the
 * product list from the web server, prices those products with Play SKU queries, and starts
 * purchases. Each purchase is sent to the server to be verified before it is acknowledged and a
 * result popup is shown. initComponent must run first: it stores the activity, the adapter and a
 * popup helper, then creates the BillingManager, whose setup callback silently re-verifies
 * purchases Play already holds. Async steps are chained with jdeferred promises, and the pricing
 * methods share cachedProducts, fallbackProducts and discountedProductPrice. clear() destroys the
 * billing manager and drops these references.
 */
package com.application.xeropan.shop.logic;

import com.android.billingclient.api.PurchasesResponseListener;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.view.OutlinedInput;
import com.application.xeropan.classroom.view.OutlinedInput_;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.ShowProBannerEvent;
import com.application.xeropan.interfaces.DialogCallback;
import com.application.xeropan.models.dto.PaymentTokenDTO;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.models.dto.ProductListDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;
import com.application.xeropan.models.dto.VerifySubscriptionRequestDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.models.request.EmailRequest;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.shop.helper.BillingVMWrapper;
import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.SizeDimension;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;

import com.badoo.mobile.util.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.DeferredManager;

import org.jdeferred.impl.DeferredObject;
import org.jdeferred.impl.DefaultDeferredManager;

import entitlements.EntitlementsManager;

import com.kochava.tracker.events.Event;

import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;

@EBean
public class SubscriptionComponent {

    /**
     * Used by triggerProPopupSalesFlow. onSuccess runs only when sendUserAction yields a valid
     * profile, and onFail runs when that promise fails; an invalid profile calls neither.
     */
    public interface TriggerProPopupSalesFlowCallback {
        void onSuccess();

        void onFail();
    }

    private static final String TAG = SubscriptionComponent.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and survives clear().
     * checkIfPlayUserHasConsumedTrialAlready sets it to true when Play reports any purchase at
     * all.
     */
    private static boolean hasPlayUserConsumedTrialAlready = false;
    /**
     * Delay in milliseconds before cancelPlayServiceErrorPopupIfIsGetStuck checks the error
     * popup's button.
     */
    private static final int CHECK_ERROR_POPUP_BUTTON_TIME = 3000;

    /**
     * Only used to post the delayed stuck-button check.
     */
    protected WeakHandler weakHandler;

    @Bean
    protected SalesFlowManager salesFlowManager;
    @Bean
    protected WebServerService webServerService;
    @App
    protected XeropanApplication app;

    /**
     * Created by startContact and null before initComponent and after clear(). Price queries and
     * purchases also require billingManagerStillAlive().
     */
    private BillingManager billingManager;
    /**
     * Defaults to SHOP. It is sent with each verification request, except that SPECIAL_OFFER is
     * reported to the server as SHOP.
     */
    private SubscriptionTrackingHelper.PurchaseType purchaseType;
    private SubscriptionManagerAdapter shopManagerAdapter;
    private SimplePopupHelper simplePopupHelper;
    /**
     * Only this flag is kept here; it is set from outside, and handlePlayServiceError and clear()
     * reset it to false.
     */
    private boolean hasPendingError;

    private XActivity activity;
    /**
     * The priced products from the last successful load. getProductsWithPrice returns this same
     * list while it is non-empty, and each new pricing replaces it with a new list.
     */
    protected List<BillingVM> cachedProducts;
    /**
     * Formatted price of the discounted SKU, filled once by removeDiscountedProductFromList. While
     * it is null, the discounted id is added to the next subscription query.
     */
    protected String discountedProductPrice;
    /**
     * Snapshot taken by createFallbackProducts. getProductsAsync resolves with it when the server
     * returns an empty product list.
     */
    protected List<BillingVM> fallbackProducts;

    public SubscriptionComponent() {
        weakHandler = new WeakHandler();
        this.purchaseType = SubscriptionTrackingHelper.PurchaseType.SHOP;
    }

    /**
     * The lists are emptied in place, so lists that earlier promises resolved with are emptied
     * too. The static trial flag and discountedProductPrice are not reset.
     */
    public void clear() {
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }

        if (cachedProducts != null) {
            cachedProducts.clear();
        }

        if (fallbackProducts != null) {
            fallbackProducts.clear();
        }

        shopManagerAdapter = null;
        activity = null;
        simplePopupHelper = null;
        hasPendingError = false;
    }

    public boolean hasPendingError() {
        return hasPendingError;
    }

    public void setPendingError(boolean hasPendingError) {
        this.hasPendingError = hasPendingError;
    }

    public void setPurchaseType(SubscriptionTrackingHelper.PurchaseType purchaseType) {
        this.purchaseType = purchaseType;
    }

    /**
     * Call this before any purchase or popup method. A new SimplePopupHelper is created on each
     * call, and startContact creates the billing manager only when the activity is non-null.
     */
    public void initComponent(SubscriptionManagerAdapter shopManagerAdapter, SubscriptionTrackingHelper.PurchaseType purchaseType, XActivity activity) {
        this.shopManagerAdapter = shopManagerAdapter;
        this.purchaseType = purchaseType;
        this.activity = activity;
        simplePopupHelper = new SimplePopupHelper();
        startContact();
    }

    private void startContact() {
        if (activity != null) {
            // The callbacks of this listener drive the purchase path: setup, a finished purchase,
            // cancellation, and errors.
            billingManager = new BillingManager(activity, new BillingManager.BillingUpdatesListener() {
                @Override
                public void onBillingClientSetupFinished() {
                    Log.d(TAG, "onBillingClientSetupFinished: Billing ready");
                    // Cached purchases are re-verified before the adapter is told that setup
                    // finished; the trial check runs last.
                    queryCachedPurchase();
                    if (shopManagerAdapter != null) {
                        shopManagerAdapter.doOnBillingClientSetupFinished();
                    }
                    checkIfPlayUserHasConsumedTrialAlready();
                }

                @Override
                public void onError(int errorCode) {
                    if (shopManagerAdapter != null) {
                        shopManagerAdapter.doOnPlayServiceError(errorCode);
                    }
                }

                @Override
                public void onProductPurchased(Purchase purchase, ProductInfoDTO productInfoDTO, SkuDetails skuDetails) {
                    // The loading overlay is shown only when the shop fragment exists and is
                    // attached. It covers the time the server verification takes.
                    if (activity.getShopFragment() != null && activity.getShopFragment().isAdded()) {
                        activity.getShopFragment().showXLoading(200, 0.5f);
                    }
                    // Only the first entry of getSkus() is put into the payment token.
                    VerifySubscriptionRequestDTO verifySubscriptionRequestDTO = new VerifySubscriptionRequestDTO(new PaymentTokenDTO(purchase.getOrderId(), purchase.getPackageName(), purchase.getSkus().get(0), purchase.getPurchaseTime(), purchase.getPurchaseToken()));
                    // showUIError is true here, so a failed verification opens an error dialog
                    // with retry.
                    verifySubscriptionWithServer(purchase, verifySubscriptionRequestDTO, productInfoDTO, skuDetails, true);
                }

                @Override
                public void onPurchaseCancelled(boolean userCancelled) {
                    if (shopManagerAdapter != null) {
                        // Re-enables the screen that startPurchaseFlow disabled.
                        shopManagerAdapter.setScreenEnabled(true);
                        shopManagerAdapter.doOnPurchaseCancelled(userCancelled);
                    }
                }

                @Override
                public void onConnectionStateChange(boolean connected) {
                    Log.d(TAG, "onConnectionStateChange: ");
                }
            });
        }
    }

    // Verifies the purchases already cached by Play Store without showing errors to the user.
    private void queryCachedPurchase() {
        // Runs only while the client's response code is OK. Subscription and in-app results are
        // merged into one list and each purchase is verified on its own. Product info and SKU
        // details are null here, so no price or currency is sent, no popup or analytics follow,
        // and a failed request shows nothing.
        if (billingManager != null && billingManagerStillAlive()) {
            Log.d(TAG, "query purchased subscriptions call...");
            Purchase.PurchasesResult subscriptionsResult = billingManager.queryCachedSubsPurchase();
            Purchase.PurchasesResult inAppResult = billingManager.queryInappSubscriptions();
            Log.d(TAG, "query purchased subscriptions called");
            List<Purchase> purchases = new ArrayList<>();
            if (subscriptionsResult != null && subscriptionsResult.getPurchasesList() != null && subscriptionsResult.getPurchasesList().size() != 0) {
                purchases.addAll(subscriptionsResult.getPurchasesList());
            }
            if (inAppResult != null && inAppResult.getPurchasesList() != null && inAppResult.getPurchasesList().size() != 0) {
                purchases.addAll(inAppResult.getPurchasesList());
            }
            Log.d(TAG, "query purchased subscriptions called");
            if (purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    // As in onProductPurchased, only the first SKU of the purchase goes into the
                    // token.
                    VerifySubscriptionRequestDTO verifySubscriptionRequestDTO = new VerifySubscriptionRequestDTO(new PaymentTokenDTO(purchase.getOrderId(), purchase.getPackageName(), purchase.getSkus().get(0), purchase.getPurchaseTime(), purchase.getPurchaseToken()));
                    Log.d(TAG, "query purchased subscriptions execute");
                    verifySubscriptionWithServer(purchase, verifySubscriptionRequestDTO, null, null, false);
                }
            }
        }
    }

    /**
     * Emptying the cache makes the next getProductsWithPrice call fetch and price the products
     * again, because it reloads whenever the cache is null or empty.
     */
    public void prepareForRefresh() {
        if (cachedProducts != null) {
            cachedProducts.clear();
        }
    }

    /**
     * True only when the manager exists and its stored billing client response code equals OK.
     */
    public boolean billingManagerStillAlive() {
        return billingManager != null && (billingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK);
    }

    public static boolean isHasPlayUserConsumedTrialAlready() {
        return hasPlayUserConsumedTrialAlready;
    }

    /**
     * A shallow copy of the current cache. If cachedProducts is null this does nothing, and any
     * earlier fallback list stays.
     */
    public void createFallbackProducts() {
        if (cachedProducts != null) {
            fallbackProducts = new ArrayList<>(cachedProducts);
        }
    }

    /**
     * Each text change validates the input with StringUtils.isEmail. A valid address clears the
     * error and enables the popup's CTA; anything else shows the format error and disables it. The
     * watcher reads simplePopupHelper, so the popup must be shown through that helper before
     * typing starts.
     */
    private OutlinedInput getEmailInput() {
        OutlinedInput emailInput = OutlinedInput_.build(activity);
        emailInput.bind(activity.getString(R.string.email_input_hint));
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmail(s.toString())) {
                    simplePopupHelper.getPopUpCta().enableButton();
                    emailInput.clearError();
                } else {
                    if (emailInput.getContext() != null) {
                        emailInput.setError(emailInput.getContext().getString(R.string.email_input_error_wrong_email_format));
                    }

                    simplePopupHelper.getPopUpCta().disableButton(true);
                }
            }
        });
        return emailInput;
    }

    public String getDiscountedProductPrice() {
        return discountedProductPrice;
    }

    /**
     * Does nothing without an activity. withTrail only selects the trial or non-trial description.
     */
    public void showEmailInputPopup(boolean withTrail) {
        if (activity == null) {
            return;
        }
        OutlinedInput emailInput = getEmailInput();
        // The same 20sdp dimension fills three of the four margin values, and the second is zero.
        SizeDimension margin = new SizeDimension(Math.round(activity.getResources().getDimension(R.dimen._20sdp)), 0, Math.round(activity.getResources().getDimension(R.dimen._20sdp)), Math.round(activity.getResources().getDimension(R.dimen._20sdp)));
        UXDialogManager emailInputDialog = new UXDialogManager.Builder()
                .setTitle(StringUtils.parseEmoji(activity.getResourcesForString().getString(R.string.email_input_popup_title)).toString())
                .setMessage(StringUtils.parseEmoji(getDescriptionForEmailRequestPopup(withTrail)).toString())
                .setRequestKeyboardForEditText(true)
                .setNextButtonText(activity.getResourcesForString().getString(R.string.email_input_popup_cta))
                .setMiddleCustomViewMargins(margin)
                .setNextButtonListener(dialogInterface -> {
                    emailInput.clearError();
                    // updateEmail is @Background, so the request leaves the UI thread. On success
                    // it closes the popups, and on failure it resets the CTA.
                    updateEmail(emailInput.getText());
                })
                .setMiddleCustomView(emailInput)
                .setShowKeyboardOnEditTextClick(true)
                .showCloseButton()
                .build();
        // The helper is registered with salesFlowManager so that its closeDialogs also closes this
        // popup.
        simplePopupHelper.showUXDialog(activity, emailInputDialog, false);
        salesFlowManager.addPopupHelper(simplePopupHelper);
        // The CTA starts disabled, so an empty field cannot be submitted until the watcher sees a
        // valid address.
        simplePopupHelper.getPopUpCta().disableButton(true);
    }

    /**
     * If the billing manager is null, nothing is queried and the listener is never called.
     */
    public void getPurchaseListAsync(PurchasesResponseListener purchaseListCallback) {
        if (billingManager != null) {
            billingManager.queryPurchaseListAsync(purchaseListCallback);
        }
    }

    /**
     * Rejects at once for a null or empty id list or when billing is not alive. Otherwise the
     * outcome is settled on the UI thread when Play answers. If the activity is null by then, the
     * deferred is left pending.
     */
    public Promise<List<SkuDetails>, String, Object> getSubscriptionPriceFromGoogleStore(List<String> subscriptionList) {
        Deferred<List<SkuDetails>, String, Object> deferred = new DeferredObject<>();

        if (subscriptionList != null && subscriptionList.size() != 0) {
            if (billingManagerStillAlive()) {
                billingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, subscriptionList, (responseCode, skuDetailsList) -> {

                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            // Three outcomes: OK with a non-empty list resolves, OK with an empty
                            // list rejects with "Empty sku list!", and any other response code or
                            // a null list rejects with "Google error".
                            if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                if (skuDetailsList.size() != 0) {
                                    if (deferred.isPending() && !deferred.isResolved()) {
                                        deferred.resolve(skuDetailsList);
                                    }
                                } else {
                                    if (deferred.isPending() && !deferred.isRejected()) {
                                        deferred.reject("Empty sku list!");
                                    }
                                }
                            } else {
                                if (deferred.isPending() && !deferred.isRejected()) {
                                    deferred.reject("Google error");
                                }
                            }
                        });
                    }
                });
            } else {
                if (deferred.isPending() && !deferred.isRejected()) {
                    deferred.reject("Billing manager is not alive!");
                }
            }
        } else {
            if (deferred.isPending() && !deferred.isRejected()) {
                deferred.reject("Empty or missing product list can't be queried from PlayStore!");
            }
        }

        return deferred.promise();
    }

    /**
     * Tries the cache first and loads the priced products only when nothing is found there. After
     * a load the promise can resolve with null when no product qualifies. Any load failure becomes
     * the generic "Error" rejection.
     */
    public Promise<BillingVM, String, Object> getHighlightedProductOnShop() {
        Deferred<BillingVM, String, Object> deferred = new DeferredObject<>();
        BillingVM billingVM = findHighlightedProduct(cachedProducts);
        if (billingVM != null) {
            if (deferred.isPending() && !deferred.isResolved()) {
                deferred.resolve(billingVM);
            }
        } else {
            new DefaultDeferredManager()
                    .when(getProductsWithPrice())
                    .done(billingVMS -> {
                        BillingVM highlightedProduct = findHighlightedProduct(billingVMS);
                        if (deferred.isPending() && !deferred.isResolved()) {
                            deferred.resolve(highlightedProduct);
                        }
                    })
                    .fail(s -> {
                        if (deferred.isPending() && !deferred.isRejected()) {
                            deferred.reject("Error");
                        }
                    });
        }

        return deferred.promise();
    }

    /**
     * The user is refreshed before every product lookup, and a failed refresh rejects. After a
     * refresh, a non-empty cache is returned as is; otherwise getProductsAsync fills the same
     * deferred. Its retries reuse that deferred, so the first attempt that succeeds settles it.
     */
    public Promise<List<BillingVM>, String, Object> getProductsWithPrice() {
        Deferred<List<BillingVM>, String, Object> deferred = new DeferredObject<>();
        new DefaultDeferredManager()
                .when(salesFlowManager.refreshUser())
                .done(profileDTO -> {
                    if (cachedProducts == null || cachedProducts.size() == 0) {
                        getProductsAsync(deferred);
                    } else {
                        // The deferred was created in this call and nothing else settles it before
                        // this point, so no pending check is needed.
                        deferred.resolve(cachedProducts);
                    }
                })
                .fail(s -> {
                    if (deferred.isPending() && !deferred.isRejected()) {
                        deferred.reject("Something wrong with user refresh");
                        Log.d(TAG, "onFail: ");
                    }
                });

        return deferred.promise();
    }

    /**
     * Takes the best-deal path only when hasBestDealProduct() also sees a non-empty id; otherwise
     * it falls back to the highlighted product. A null product from either path becomes the "There
     * is no product!" rejection, and upstream rejection texts are passed on unchanged.
     */
    public Promise<BillingVM, String, Object> getSpecialProduct() {
        Deferred<BillingVM, String, Object> deferred = new DeferredObject<>();
        DeferredManager promiseChain = new DefaultDeferredManager();

        if (hasBestDealProduct()) {
            promiseChain
                    .when(getBestDealProductWithPrice())
                    .done(billingVM -> {
                        if (billingVM != null) {
                            if (deferred.isPending() && !deferred.isResolved()) {
                                deferred.resolve(billingVM);
                            }
                        } else {
                            if (deferred.isPending() && !deferred.isRejected()) {
                                deferred.reject("There is no product!");
                            }
                        }
                    })
                    .fail(s -> {
                        if (deferred.isPending() && !deferred.isRejected()) {
                            deferred.reject(s);
                        }
                    });
        } else {
            promiseChain
                    .when(getHighlightedProductOnShop())
                    .done(billingVM -> {
                        if (billingVM != null) {
                            if (deferred.isPending() && !deferred.isResolved()) {
                                deferred.resolve(billingVM);
                            }
                        } else {
                            if (deferred.isPending() && !deferred.isRejected()) {
                                deferred.reject("There is no product!");
                            }
                        }
                    })
                    .fail(s -> {
                        if (deferred.isPending() && !deferred.isRejected()) {
                            deferred.reject(s);
                        }
                    });
        }
        return deferred.promise();

    }


    /**
     * Checks only salesFlowManager.hasBestDealProduct(), not the id. A cached match is returned
     * directly; otherwise only that one id is priced. The promise resolves only when the wrapper
     * builds at least one BillingVM, and then with the first.
     */
    public Promise<BillingVM, String, Object> getBestDealProductWithPrice() {
        Deferred<BillingVM, String, Object> deferred = new DeferredObject<>();
        if (salesFlowManager.hasBestDealProduct()) {
            BillingVM bestDealBillingVM = findBestDealProductInCachedProducts();
            if (bestDealBillingVM != null) {
                if (deferred.isPending() && !deferred.isResolved()) {
                    deferred.resolve(bestDealBillingVM);
                }
            } else {
                List<String> productIds = new ArrayList<>();
                productIds.add(salesFlowManager.getBestDealProductId());

                com.android.billingclient.api.SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.SUBS);

                new DefaultDeferredManager()
                        .when(getSubscriptionPriceFromGoogleStore(productIds))
                        .done(skuDetailsList -> {
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                // The best-deal product is paired with the returned SKU details as
                                // a one-element list.
                                List<BillingVM> bestDeals = createBillingVM(Collections.singletonList(salesFlowManager.getBestDealProduct()), skuDetailsList);
                                if (bestDeals != null && bestDeals.size() > 0) {
                                    if (deferred.isPending() && !deferred.isResolved()) {
                                        deferred.resolve(bestDeals.get(0));
                                    }
                                }
                            }
                        })
                        .fail(s -> {
                            if (deferred.isPending() && !deferred.isRejected()) {
                                deferred.reject(s);
                            }
                        });
            }
        } else {
            if (deferred.isPending() && !deferred.isRejected()) {
                deferred.reject("There is no best deal product!");
            }
        }

        return deferred.promise();
    }

    /**
     * Changes the list it is given: the lifetime entry is removed and the rest is sorted by
     * BillingVM's natural order before the first is returned. When the list is cachedProducts, the
     * cache itself loses the lifetime product. An exception from remove or sort is only printed.
     */
    private BillingVM findHighlightedProductWithLifetime(List<BillingVM> billingVMS, BillingVM lifeTime) {
        try {
            billingVMS.remove(lifeTime);
            Collections.sort(billingVMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return billingVMS.get(0);
    }

    /**
     * Linear search by Play Store id against salesFlowManager's best-deal id; it returns the first
     * match, or null when none matches or the cache is empty.
     */
    private BillingVM findBestDealProductInCachedProducts() {
        if (cachedProducts != null && cachedProducts.size() > 0) {
            for (BillingVM billingVM : cachedProducts) {
                if (billingVM.getProductInfoDTO().getPlayStoreId().equals(salesFlowManager.getBestDealProductId())) {
                    return billingVM;
                }
            }
        }
        return null;
    }

    /**
     * Scans in list order, and the first entry of either kind decides. For [monthly(bestDeal),
     * lifetime] it returns monthly. For [lifetime, monthly, yearly] the lifetime entry is dropped
     * and the first of the sorted remainder is returned. It returns null for an empty list or when
     * no entry matches.
     */
    private BillingVM findHighlightedProduct(List<BillingVM> billingVMS) {
        if (billingVMS != null && billingVMS.size() > 0) {
            for (BillingVM billingVM : billingVMS) {
                if (!billingVM.getProductInfoDTO().isSubscription()) {
                    return findHighlightedProductWithLifetime(billingVMS, billingVM);
                } else if (billingVM.getProductInfoDTO().isBestDeal()) {
                    return billingVM;
                }
            }
        }
        return null;
    }

    /**
     * Only the first SKU whose getSku() equals the discounted id is removed, and its formatted price is
     * stored before removal. The method returns right after remove, so the for-each loop never
     * continues over the changed list.
     */
    private void removeDiscountedProductFromList(List<SkuDetails> skuDetailsList, String discountedProductId) {
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.getSku().equals(discountedProductId)) {
                    discountedProductPrice = UiUtils.formatPriceFromPlayStore(skuDetails, null, false);
                    skuDetailsList.remove(skuDetails);
                    return;
                }
            }
        }
    }

    /**
     * Runs on the UI thread. Products are split by isSubscription into two Play queries, which run
     * together; if either rejects, the combined promise fails.
     */
    @UiThread
    protected void getProductsPriceWithDiscountedProductId(List<ProductInfoDTO> playStoreIDs, Deferred<List<BillingVM>, String, Object> deferred) {
        List<String> inApproductIdList = new ArrayList<>();
        List<String> subscriptionList = new ArrayList<>();
        // Only the first product's discounted id is used for the whole list. The caller,
        // getProductsAsync, passes the list only when it is non-empty, so get(0) has an element.
        String discountedProductId = playStoreIDs.get(0).getDiscountedProductId();

        for (ProductInfoDTO productInfoDTO : playStoreIDs) {
            if (productInfoDTO.isSubscription()) {
                subscriptionList.add(productInfoDTO.getPlayStoreId());
            } else {
                inApproductIdList.add(productInfoDTO.getPlayStoreId());
            }
        }

        // The discounted product's id is put at the front of the subscription query only while its
        // price is not yet known. Its SKU is taken out again after the query, so it never becomes a
        // BillingVM; it only supplies discountedProductPrice.
        if (discountedProductPrice == null) {
            subscriptionList.add(0, discountedProductId);
        }

        // The in-app query resolves with null when there are no in-app ids, so an all-subscription
        // list does not fail the combined promise.
        new DefaultDeferredManager()
                .when(getSubscriptionPriceFromGoogleStore(subscriptionList), getInnAppProductPriceFromGoogleStore(inApproductIdList))
                .done(multipleSkuDetailsResult -> {

                    // Each result is used only if it is an ArrayList, which skips the null from an
                    // empty in-app query. The SKU details of both queries are merged into one
                    // list.
                    if (multipleSkuDetailsResult != null && multipleSkuDetailsResult.size() > 0) {
                        List<SkuDetails> skuDetailsList = new ArrayList<>();

                        for (int index = 0; index < multipleSkuDetailsResult.size(); index++) {
                            if (multipleSkuDetailsResult.get(index) != null && multipleSkuDetailsResult.get(index).getResult() instanceof ArrayList) {
                                //noinspection unchecked
                                List<SkuDetails> tempSkuDetails = (List<SkuDetails>) multipleSkuDetailsResult.get(index).getResult();
                                skuDetailsList.addAll(tempSkuDetails);
                            }
                        }

                        // This check also treats an empty string as "not yet known", while the check
                        // before the query tests for null only. An empty price therefore triggers removal without
                        // the id having been added to the query.
                        if (discountedProductPrice == null || discountedProductPrice.isEmpty()) {
                            removeDiscountedProductFromList(skuDetailsList, discountedProductId);
                        }

                        // The cache is replaced by a new list built from all server products and
                        // the remaining SKU details, and the deferred resolves with that same
                        // list.
                        cachedProducts = createBillingVM(playStoreIDs, skuDetailsList);

                        if (deferred != null && deferred.isPending()) {
                            deferred.resolve(cachedProducts);
                        }
                    }
                }).fail(error -> {
            if (deferred != null && deferred.isPending()) {
                deferred.reject("There is an error during fetch play store products.");
            }
            Log.d(TAG, "There is an error during fetch play store products.");
        });
    }

    /**
     * Does nothing, without any callback, if the product, its SKU details or its product info is
     * null, or if billing is not alive. After the flow starts the screen is disabled. Cancellation
     * and the verification handlers enable it again.
     */
    public void startPurchaseFlow(BillingVM billingVM) {
        if (billingVM != null && billingVM.getSkuDetails() != null && billingVM.getProductInfoDTO() != null) {
            if (billingManagerStillAlive()) {
                billingManager.startPurchaseFlow(billingVM.getSkuDetails(), billingVM.getProductInfoDTO());
                if (shopManagerAdapter != null) {
                    shopManagerAdapter.setScreenEnabled(false);
                }
                try {
                    // Analytics failures are swallowed so they cannot interrupt a purchase already
                    // started.
                    trackAnalytics(billingVM.getProductInfoDTO().getAnalyticKey());
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * A rejection's message is shown in an error dialog, and retry reruns the whole chain,
     * including the special product lookup.
     */
    public void startBestDealOrHighlightedProductAutoPurchaseFlow() {
        new DefaultDeferredManager()
                .when(getSpecialProduct())
                .done(billingVM -> {
                    if (billingVM != null) {
                        startPurchaseFlow(billingVM);
                    }
                })
                .fail(s -> {
                    if (activity != null) {
                        activity.handleError(new DialogMessage(s, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (activity != null) {
                                    startBestDealOrHighlightedProductAutoPurchaseFlow();
                                }
                            }
                        }));
                    }
                });
    }

    /**
     * Runs on a background thread. On success the user is stored and the popups are closed with
     * getNextProductToPay true. On failure an error dialog offers a retry with the same address,
     * and the popup CTA leaves its loading state.
     */
    @Background
    protected void updateEmail(String email) {
        webServerService.updateEmailForSubscription(new EmailRequest(email), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                app.setUser(profileDTO.getUser());
                closeDialog(true);
                salesFlowManager.closeDialogs();
            }

            @Override
            public void failure(RetrofitError error) {
                // The error's cause text is shown, or an empty message when there is none.
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                activity.handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        updateEmail(email);
                    }
                }));
                simplePopupHelper.getPopUpCta().resetButton();
            }
        });
    }

    /**
     * Runs on a background thread. Only a non-null, valid profile updates the user, calls
     * onSuccess and posts ShowProBannerEvent. Retry from the error dialog repeats the whole call
     * with the same callback.
     */
    @Background
    public void triggerProPopupSalesFlow(UserActionType userActionType, TriggerProPopupSalesFlowCallback triggerProPopupSalesFlowCallback) {
        new DefaultDeferredManager()
                .when(salesFlowManager.sendUserAction(userActionType))
                .done(profileDTO -> {
                    if (profileDTO != null && profileDTO.isValid()) {
                        app.setUser(profileDTO);
                        if (triggerProPopupSalesFlowCallback != null) {
                            triggerProPopupSalesFlowCallback.onSuccess();
                        }
                        ServiceBus.triggerEvent(new ShowProBannerEvent());
                    }
                })
                .fail(throwable -> {
                    if (triggerProPopupSalesFlowCallback != null) {
                        triggerProPopupSalesFlowCallback.onFail();
                    }
                    String errorMessage = "";
                    // The cause text is used when present, otherwise an empty message.
                    if (throwable != null && throwable.getCause() != null) {
                        errorMessage = throwable.getCause().toString();
                    }
                    activity.handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            triggerProPopupSalesFlow(userActionType, triggerProPopupSalesFlowCallback);
                        }
                    }));
                });
    }

    /**
     * Price, currency and purchase type are added only when SKU details exist, which is the case
     * for purchases made through the listener. The Retrofit call with a Callback returns at once.
     * The SPECIAL_OFFER analytics event below is therefore tracked without waiting for the
     * server's answer.
     */
    @Background
    protected void verifySubscriptionWithServer(Purchase purchase, VerifySubscriptionRequestDTO verifySubscriptionRequestDTO, ProductInfoDTO productInfoDTO, SkuDetails skuDetails, boolean showUIError) {
        if (skuDetails != null) {
            verifySubscriptionRequestDTO.setCurrency(skuDetails.getPriceCurrencyCode());
            // The value of getPriceAmountMicros() is divided by 1,000,000 before it is sent as the price; for
            // example, 4990000 becomes 4.99.
            verifySubscriptionRequestDTO.setPrice((double) skuDetails.getPriceAmountMicros() / 1000000);
            // The server receives SHOP instead of SPECIAL_OFFER; any other type, or null, is sent
            // as it is.
            verifySubscriptionRequestDTO.setPurchaseType(purchaseType != null && purchaseType.equals(SubscriptionTrackingHelper.PurchaseType.SPECIAL_OFFER) ? SubscriptionTrackingHelper.PurchaseType.SHOP : purchaseType);
        }

        webServerService.verifySubscription(verifySubscriptionRequestDTO, new retrofit.Callback<SubscriptionPurchaseDTO>() {
            @Override
            public void success(SubscriptionPurchaseDTO subscriptionPurchaseDTO, Response response) {
                handleVerificationSuccessful(purchase, verifySubscriptionRequestDTO, subscriptionPurchaseDTO, productInfoDTO, skuDetails, showUIError);
            }

            @Override
            public void failure(RetrofitError error) {
                // With showUIError false, as for cached purchases, a network failure is dropped
                // without feedback.
                if (showUIError) {
                    String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : "";
                    handleVerificationFailed(purchase, verifySubscriptionRequestDTO, productInfoDTO, skuDetails, errorMessage);
                }
            }
        });

        if (purchaseType != null && purchaseType.equals(SubscriptionTrackingHelper.PurchaseType.SPECIAL_OFFER)) {
            try {
                AnalyticsManager_.getInstance_(activity).trackEvent(AnalyticsManager.CTAEvent.SPECIAL_OFFER);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on the UI thread. A valid verification is acknowledged with Play. The callback then
     * updates the user, shows the success popup when product info is known, and posts
     * ProSubscriptionEvent. The acknowledge result code is not checked.
     */
    @UiThread
    protected void handleVerificationSuccessful(Purchase purchase, VerifySubscriptionRequestDTO verifySubscriptionRequestDTO, SubscriptionPurchaseDTO subscriptionPurchaseDTO, ProductInfoDTO productInfoDTO, SkuDetails skuDetails, boolean showUIError) {
        if (subscriptionPurchaseDTO.isValid()) {
            billingManager.acknowledgePurchase(purchase, billingResult -> {
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        app.setUser(subscriptionPurchaseDTO.getUser());
                        if (productInfoDTO != null) {
                            showSuccessfulPaymentPopup(productInfoDTO.hasTrialPeriod());
                        }
                        ServiceBus.triggerEvent(new ProSubscriptionEvent(true));
                    });
                }
            });

            // Entitlement registration and purchase analytics need both product info and SKU
            // details, so they run only for purchases made in this session, not for re-verified
            // cached ones.
            if (productInfoDTO != null && skuDetails != null) {
                try {
                    // Only in the production environment does the purchase's original JSON and
                    // signature go to the entitlements store.
                    if (XeropanApplication.env == XeropanApplication.Env.PRODUCTION) {
                        String priceWithCurrency = purchase.getOriginalJson();
                        String productIdentifier = purchase.getSignature();
                        EntitlementsManager.getInstance().getStore().registerIdentity(priceWithCurrency, productIdentifier);
                    }
                    AnalyticsManager_.getInstance_(activity).trackIap(productInfoDTO, skuDetails, subscriptionPurchaseDTO);
                } catch (Exception e) {
                }

                // Trial purchases also send a trial event to both attribution SDKs; exceptions
                // there are printed and ignored.
                if (productInfoDTO.hasTrialPeriod()) {
                    try {
                        Event.buildWithEventName(AnalyticsManager.CTAEvent.TRIAL_SUBSCRIPTION.name()).send();
                        new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
                                .setDescription("trial_subscription")
                                .setTransactionID(subscriptionPurchaseDTO.getTransactionId())
                                .addCustomDataProperty("product_Id", productInfoDTO.getAnalyticKey())
                                .logEvent(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The screen is enabled here without waiting for the acknowledgement callback.
            if (shopManagerAdapter != null) {
                shopManagerAdapter.setScreenEnabled(true);
            }
        } else {
            // A purchase the server rejects is still acknowledged here unless isAcknowledged() is true. No
            // result is acted on.
            if (!purchase.isAcknowledged()) {
                billingManager.acknowledgePurchase(purchase, billingResult -> {
                });
            }

            // The server's error message is shown when present, otherwise an empty one.
            if (showUIError) {
                handleVerificationFailed(purchase, verifySubscriptionRequestDTO, productInfoDTO, skuDetails, (subscriptionPurchaseDTO.getErrorMessage() != null ? subscriptionPurchaseDTO.getErrorMessage() : ""));
            }
        }
    }

    // If the error popup's button still shows loading after a while, it is reset so the popup can be closed.
    private void cancelPlayServiceErrorPopupIfIsGetStuck(final String buttonText) {
        // The check runs CHECK_ERROR_POPUP_BUTTON_TIME ms after scheduling. If the CTA is still
        // loading, loading stops with the given text and a click handler is bound that only closes
        // the dialogs. A button that left loading state is untouched.
        if (weakHandler != null) {
            weakHandler.postDelayed(() -> {
                if (simplePopupHelper != null && simplePopupHelper.getPopUpCta() != null && simplePopupHelper.getPopUpCta().isInLoadingState()) {
                    simplePopupHelper.getPopUpCta().finishButtonLoading(buttonText);
                    simplePopupHelper.getPopUpCta().bind(view -> {
                        if (simplePopupHelper != null) {
                            simplePopupHelper.closeDialogs();
                        }
                    });
                }
            }, CHECK_ERROR_POPUP_BUTTON_TIME);
        }
    }

    /**
     * Shows the message in an error dialog whose retry re-sends the same request with UI errors
     * on, as long as the activity is still set. The screen is enabled at once so the user is not
     * blocked.
     */
    protected void handleVerificationFailed(Purchase purchase, VerifySubscriptionRequestDTO verifySubscriptionRequestDTO, ProductInfoDTO productInfoDTO, SkuDetails skuDetails, String errorMessage) {
        activity.handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                if (activity != null) {
                    verifySubscriptionWithServer(purchase, verifySubscriptionRequestDTO, productInfoDTO, skuDetails, true);
                }
            }
        }));

        if (shopManagerAdapter != null) {
            shopManagerAdapter.setScreenEnabled(true);
        }
    }

    /**
     * Does nothing without an activity. The analytics label comes from the current user's payment
     * product info, and any failure along that chain is swallowed. OK also calls
     * closeDialog(true), while closing only closes salesFlowManager's dialogs. Both then show the
     * email popup if the user has no email.
     */
    private void showSuccessfulPaymentPopup(boolean hasTrialPeriod) {
        if (activity == null) {
            return;
        }

        try {
            AnalyticsManager_.getInstance_(activity).trackEvent(AnalyticsManager.CTAEvent.SUCCESSFUL_PRO_PURCHASE.setLabel(app.getCurrentUser().getState().getPayment().getProductInfo().getAnalyticKey()));
        } catch (Exception e) {
        }
        UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                .setTitle(StringUtils.parseEmoji(activity.getResourcesForString().getString(R.string.shop_successful_payment_popup_title)).toString())
                .setMessage(getMessageForSuccessfulPaymentPopup(hasTrialPeriod))
                .setNextButtonText(activity.getResourcesForString().getString(R.string.successful_payment_popup_ok))
                .setNextButtonListener(dialogInterface -> {
                    closeDialog(true);
                    salesFlowManager.closeDialogs();
                    if (shopManagerAdapter != null) {
                        shopManagerAdapter.onSuccessfulPaymentDialogOkClicked();
                    }
                    if (hasToShowEmailInputPopup()) {
                        showEmailInputPopup(hasTrialPeriod);
                    }
                })
                .setCancelCallback(() -> {
                    salesFlowManager.closeDialogs();
                    if (shopManagerAdapter != null) {
                        shopManagerAdapter.onSuccessfulPaymentDialogCancelClicked();
                    }
                    if (hasToShowEmailInputPopup()) {
                        showEmailInputPopup(hasTrialPeriod);
                    }
                })
                .showCloseButton()
                .build();
        simplePopupHelper.showUXDialog(activity, uxDialogManager, false);
        salesFlowManager.addPopupHelper(simplePopupHelper);
        // The user is refreshed while the popup is open, and the adapter is notified once the
        // refresh succeeds and the activity is still set.
        new DefaultDeferredManager().when(salesFlowManager.refreshUser().done(profileDTO -> {
            if (activity != null) {
                if (shopManagerAdapter != null) {
                    shopManagerAdapter.userRefreshedAfterSuccessfulPayment();
                }
            }
        }));
    }

    /**
     * The message shows the current payment's end date, or "-" when it is null. OK calls
     * closeDialog(false), so the adapter is told not to move to a next product.
     */
    public void showUnsuccessfulPaymentPopup() {
        if (activity == null) {
            return;
        }

        String endDate = app.getCurrentUser().getState().getPayment().getEndDate();
        UXDialogManager unsuccessfulPaymentPopup = new UXDialogManager.Builder()
                .setTitle(activity.getResourcesForString().getString(R.string.shop_unsuccessful_payment_popup_title))
                .setMessage(activity.getResourcesForString().getString(R.string.shop_unsuccessful_payment_popup_message, endDate == null ? "-" : endDate))
                .setNextButtonText(activity.getResourcesForString().getString(R.string.unsuccessful_payment_popup_ok))
                .setNextButtonListener(dialogInterface -> {
                    closeDialog(false);
                    salesFlowManager.closeDialogs();
                    if (shopManagerAdapter != null) {
                        shopManagerAdapter.onUnSuccessfulPaymentDialogClosed();
                    }
                })
                .setCancelCallback(() -> {
                    salesFlowManager.closeDialogs();
                })
                .showCloseButton()
                .build();
        salesFlowManager.addPopupHelper(simplePopupHelper);
        simplePopupHelper.showUXDialog(activity, unsuccessfulPaymentPopup, true);
    }

    /**
     * Does nothing while the activity is null, and hasPendingError then keeps its value. The
     * stuck-button check is scheduled before the popup is shown. The button closes the dialogs and
     * then passes the helper to the callback, if one is given.
     */
    public void handlePlayServiceError(String playServiceErrorButtonText, String playServiceErrorPopupTitle, String playServiceErrorPopupMessage, DialogCallback dialogCallback) {
        if (activity != null) {
            final UXDialogManager playServicePopup = new UXDialogManager.Builder()
                    .setTitle(playServiceErrorPopupTitle)
                    .setMessage(playServiceErrorPopupMessage)
                    .setNextButtonText(playServiceErrorButtonText)
                    .setNextButtonListener(dialogInterface ->
                    {
                        if (simplePopupHelper != null) {
                            simplePopupHelper.closeDialogs();
                            if (dialogCallback != null) {
                                dialogCallback.onDialogAccepted(simplePopupHelper);
                            }
                        }
                    })
                    .showCloseButton()
                    .build();
            cancelPlayServiceErrorPopupIfIsGetStuck(playServiceErrorButtonText);
            simplePopupHelper.showUXDialog(activity, playServicePopup, false);
            if (shopManagerAdapter != null) {
                shopManagerAdapter.setScreenEnabled(true);
            }
            hasPendingError = false;
        }
    }

    /**
     * Same popup without an accept callback.
     */
    public void handlePlayServiceError(String playServiceErrorButtonText, String playServiceErrorPopupTitle, String playServiceErrorPopupMessage) {
        handlePlayServiceError(playServiceErrorButtonText, playServiceErrorPopupTitle, playServiceErrorPopupMessage, null);
    }

    /**
     * Same popup with the default Play service error texts from resources.
     */
    public void handlePlayServiceError() {
        if (activity != null) {
            handlePlayServiceError(
                    activity.getResourcesForString().getString(R.string.play_service_error_popup_ok),
                    activity.getResourcesForString().getString(R.string.play_service_error_popup_title),
                    activity.getResourcesForString().getString(R.string.play_service_error_popup_message));
        }
    }

    /**
     * The subscription id is formatted into the manage link, or an empty string is used when none
     * is known. Exceptions are logged, for example when no app can handle the view intent.
     */
    public void openPlayStoreAndManageSubscriptions() {
        if (activity != null) {
            String subscriptionId = salesFlowManager.getPurchasedSubscriptionId() != null ? salesFlowManager.getPurchasedSubscriptionId() : "";
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResourcesForString().getString(R.string.open_play_store_and_manage_subscription_link, subscriptionId)));
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.d("ProBannerView-->", "Google Play can not open");
            }
        }
    }

    /**
     * Order id of the first cached in-app purchase, or null when there is none or no billing
     * manager.
     */
    private String getActiveInAppProductSubscriptionOrderId() {
        if (billingManager != null) {
            Purchase.PurchasesResult purchasesResult = billingManager.queryInappSubscriptions();

            if (purchasesResult != null && purchasesResult.getPurchasesList() != null && !purchasesResult.getPurchasesList().isEmpty()) {
                return purchasesResult.getPurchasesList().get(0).getOrderId();
            }
        }

        return null;
    }

    /**
     * Order id of the first cached subscription purchase, or null when there is none or no billing
     * manager.
     */
    private String getActiveSubscriptionOrderId() {
        if (billingManager != null) {
            Purchase.PurchasesResult purchasesResult = billingManager.queryCachedSubsPurchase();

            if (purchasesResult != null && purchasesResult.getPurchasesList() != null && !purchasesResult.getPurchasesList().isEmpty()) {
                return purchasesResult.getPurchasesList().get(0).getOrderId();
            }
        }

        return null;
    }

    /**
     * Both lists are queried, but a subscription order id takes precedence over an in-app one.
     * Returns null when neither exists.
     */
    public String getActiveSubOrderId() {
        String activeSubscriptionOrderId = getActiveSubscriptionOrderId();
        String activeInAppProductSubscriptionOrderId = getActiveInAppProductSubscriptionOrderId();

        return activeSubscriptionOrderId != null ? activeSubscriptionOrderId : activeInAppProductSubscriptionOrderId;
    }

    private Promise<List<SkuDetails>, String, Object> getInnAppProductPriceFromGoogleStore(List<String> inAppProductIds) {
        Deferred<List<SkuDetails>, String, Object> deferred = new DeferredObject<>();

        // An empty or null in-app id list resolves with null instead of rejecting. This lets the
        // when(...) in getProductsPriceWithDiscountedProductId still succeed when every product is
        // a subscription; the null result is then skipped by its instanceof check.
        if (inAppProductIds == null || inAppProductIds.size() == 0) {
            if (deferred.isPending() && !deferred.isResolved()) {
                deferred.resolve(null);
            }
        } else {
            // Same outcomes as the subscription query, but with the INAPP SKU type.
            if (billingManagerStillAlive()) {
                billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, inAppProductIds, (responseCode, skuDetailsList) -> {
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                if (skuDetailsList.size() != 0) {
                                    if (deferred.isPending() && !deferred.isResolved()) {
                                        deferred.resolve(skuDetailsList);
                                    }
                                } else {
                                    if (deferred.isPending() && !deferred.isRejected()) {
                                        deferred.reject("Empty sku list!");
                                    }
                                }
                            } else {
                                if (deferred.isPending() && !deferred.isRejected()) {
                                    deferred.reject("Google error");
                                }
                            }
                        });
                    }
                });
            } else {
                if (deferred.isPending() && !deferred.isRejected()) {
                    deferred.reject("Billing manager is not alive!");
                }
            }
        }

        return deferred.promise();
    }

    /**
     * Stricter than salesFlowManager.hasBestDealProduct(): the best-deal id must also be non-null
     * and non-empty.
     */
    public boolean hasBestDealProduct() {
        return salesFlowManager.hasBestDealProduct() && salesFlowManager.getBestDealProductId() != null && !salesFlowManager.getBestDealProductId().isEmpty();
    }

    /**
     * The flag is set from whether the purchase list is non-null and non-empty, not from any trial
     * field. If the billing manager is null the callback never runs and the flag keeps its value.
     */
    private void checkIfPlayUserHasConsumedTrialAlready() {
        getPurchaseListAsync((billingResult, purchases) -> hasPlayUserConsumedTrialAlready = purchases != null && !purchases.isEmpty());
    }

    /**
     * Expects a non-null activity; callers check this beforehand.
     */
    private String getDescriptionForEmailRequestPopup(boolean withTrial) {
        if (withTrial) {
            return activity.getResourcesForString().getString(R.string.email_input_popup_description_trial);
        } else {
            return activity.getResourcesForString().getString(R.string.email_input_popup_description_no_trial);
        }
    }

    /**
     * Closes this component's popups, then tells the adapter whether to move on to the next
     * product. That is true after a successful payment or email update, and false after an
     * unsuccessful payment.
     */
    private void closeDialog(boolean getNextProductToPay) {
        if (simplePopupHelper != null) {
            simplePopupHelper.closeDialogs();
        }
        if (shopManagerAdapter != null) {
            shopManagerAdapter.onCloseDialog(getNextProductToPay);
        }
    }

    /**
     * Pairing of products with SKU details is done entirely by BillingVMWrapper.
     */
    private List<BillingVM> createBillingVM(List<ProductInfoDTO> productInfoDTOS, List<SkuDetails> skuDetails) {
        return BillingVMWrapper.createBillingVM(productInfoDTOS, skuDetails);
    }

    /**
     * Both messages include the current user's invitation code; only the string resource differs
     * between trial and non-trial.
     */
    private String getMessageForSuccessfulPaymentPopup(boolean hasTrialPeriod) {
        if (hasTrialPeriod) {
            return activity.getResourcesForString().getString(R.string.shop_successful_payment_message, app.getCurrentUser().getInvitationCode());
        } else {
            return activity.getResourcesForString().getString(R.string.shop_successful_payment_message_time_traveller, app.getCurrentUser().getInvitationCode());
        }
    }

    /**
     * Only a null email triggers the popup; an empty string does not.
     */
    private boolean hasToShowEmailInputPopup() {
        return app.getCurrentUser().getEmail() == null;
    }

    /**
     * Records the product's analytic key as the cart label; any failure is swallowed.
     */
    private void trackAnalytics(String eventLabel) {
        try {
            AnalyticsManager_.getInstance_(activity).trackEvent(AnalyticsManager.CTAEvent.PLAN_IN_CART.setLabel(eventLabel));
        } catch (Exception e) {
        }
    }

    /**
     * Runs on a background thread and never rejects the deferred. A non-empty product list goes to
     * pricing on the UI thread. An empty list resolves with fallbackProducts only when they exist,
     * and otherwise leaves the deferred pending. An invalid response or a network failure shows a
     * retry dialog that reuses the same deferred.
     */
    @Background
    protected void getProductsAsync(Deferred<List<BillingVM>, String, Object> productDeferred) {
        this.webServerService.getProductList(new Callback<ProductListDTO>() {
            @Override
            public void failure(RetrofitError error) {
                if (activity != null) {
                    String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : "";
                    activity.handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            getProductsAsync(productDeferred);
                        }
                    }));
                }
            }

            @Override
            public void success(ProductListDTO productListDTO, Response response) {
                if (productListDTO != null && productListDTO.isValid()) {
                    if (productListDTO.getProducts() != null && productListDTO.getProducts().size() != 0) {
                        getProductsPriceWithDiscountedProductId(productListDTO.getProducts(), productDeferred);
                    } else {
                        if (fallbackProducts != null) {
                            productDeferred.resolve(fallbackProducts);
                        }
                    }
                } else {
                    if (activity != null) {
                        String errorMessage = productListDTO != null && productListDTO.getErrorMessage() != null ? productListDTO.getErrorMessage() : "";
                        activity.handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (activity != null) {
                                    getProductsAsync(productDeferred);
                                }
                            }
                        }));
                    }
                }
            }
        });
    }
}
