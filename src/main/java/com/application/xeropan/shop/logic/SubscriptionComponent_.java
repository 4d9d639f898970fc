/*
 * Subclass of SubscriptionComponent that fills its app, webServerService and salesFlowManager
 * fields when it is created, and moves six overridden methods onto other threads.
 * getProductsAsync, triggerProPopupSalesFlow, updateEmail and verifySubscriptionWithServer run as
 * BackgroundExecutor tasks, while getProductsPriceWithDiscountedProductId and
 * handleVerificationSuccessful are posted to the UI thread. Each override only wraps the parent
 * method in a task, so results still reach the caller through the Deferred or callback it passed
 * in. Failures in background tasks go to the default uncaught exception handler, because the
 * caller has already returned.
 */
package com.application.xeropan.shop.logic;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;
import com.application.xeropan.models.dto.VerifySubscriptionRequestDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.model.BillingVM;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import org.jdeferred.Deferred;

final public class SubscriptionComponent_
    extends SubscriptionComponent
{

    /**
     * Context used to resolve the web service and sales flow manager; rebind replaces it.
     */
    private Context context_;
    private Object rootFragment_;

    /**
     * Constructors are private, so instances come only from getInstance_.
     */
    private SubscriptionComponent_(Context context) {
        context_ = context;
        init_();
    }

    private SubscriptionComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call builds a new object with its own freshly resolved dependencies; nothing is cached
     * here.
     */
    public static SubscriptionComponent_ getInstance_(Context context) {
        return new SubscriptionComponent_(context);
    }

    public static SubscriptionComponent_ getInstance_(Context context, Object rootFragment) {
        return new SubscriptionComponent_(context, rootFragment);
    }

    /**
     * Called by both constructors and by rebind, so a rebind fetches webServerService and
     * salesFlowManager again for the new context; app always comes from the application singleton.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
        salesFlowManager = SalesFlowManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void getProductsAsync(final Deferred<List<BillingVM>, String, Object> deferred) {
        // The task has an empty id and zero delay, so it is queued to run right away on the
        // background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Calling the parent runs the real work on this background thread; settling
                    // the deferred is left to the parent.
                    SubscriptionComponent_.super.getProductsAsync(deferred);
                } catch (Throwable e) {
                    // The caller cannot catch this, so the throwable is handed to the thread's
                    // default handler as if it were uncaught.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void getProductsPriceWithDiscountedProductId(final List<ProductInfoDTO> products, final Deferred<List<BillingVM>, String, Object> deferred) {
        // Posted to the main thread with no delay, because the parent implementation has to run
        // there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscriptionComponent_.super.getProductsPriceWithDiscountedProductId(products, deferred);
            }

        }, 0);
    }

    @Override
    protected void handleVerificationSuccessful(final Purchase purchase, final VerifySubscriptionRequestDTO verifySubscriptionRequestDTO, final SubscriptionPurchaseDTO subscriptionPurchaseDTO, final ProductInfoDTO productInfo, final SkuDetails skuDetails, final boolean enableError) {
        // Same rerouting as above: the verification result is handled on the main thread with the
        // arguments captured as final.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscriptionComponent_.super.handleVerificationSuccessful(purchase, verifySubscriptionRequestDTO, subscriptionPurchaseDTO, productInfo, skuDetails, enableError);
            }

        }, 0);
    }

    @Override
    public void triggerProPopupSalesFlow(final UserActionType userActionType, final TriggerProPopupSalesFlowCallback callback) {
        // The sales flow check runs in the background; the callback is passed through unchanged
        // for the parent to call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SubscriptionComponent_.super.triggerProPopupSalesFlow(userActionType, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void updateEmail(final String email) {
        // The email update runs in the background, so this method returns before it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SubscriptionComponent_.super.updateEmail(email);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void verifySubscriptionWithServer(final Purchase purchase, final VerifySubscriptionRequestDTO verifySubscriptionRequestDTO, final ProductInfoDTO productInfo, final SkuDetails skuDetails, final boolean enableError) {
        // Server verification runs in the background; if it fails, the error goes to the default
        // handler rather than to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SubscriptionComponent_.super.verifySubscriptionWithServer(purchase, verifySubscriptionRequestDTO, productInfo, skuDetails, enableError);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
