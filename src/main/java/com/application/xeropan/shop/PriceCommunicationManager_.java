/*
 * Supplies the single shared PriceCommunicationManager instance, fills in its application and web
 * service dependencies, and moves checkProductSales onto AndroidAnnotations' BackgroundExecutor.
 */
package com.application.xeropan.shop;

import android.content.Context;

import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SubscriptionComponent;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.RetrofitError;

import org.jdeferred.Deferred;

public final class PriceCommunicationManager_
    extends PriceCommunicationManager
{

    private static PriceCommunicationManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private PriceCommunicationManager_(Context context) {
        context_ = context;
    }

    /**
     * The first call creates the instance from the application context, so an Activity passed in
     * is not kept; later calls return the same instance and ignore their argument.
     */
    public static PriceCommunicationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is swapped out while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PriceCommunicationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        application = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
    }

    private PriceCommunicationManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    @Override
    protected void checkProductSales(final SubscriptionComponent subscriptionComponent, final Deferred<SkuDetails, RetrofitError, Object> deferred, final String externalId) {
        // The task has empty id and serial and no delay, so it is queued for immediate execution
        // without serialization.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PriceCommunicationManager_.super.checkProductSales(subscriptionComponent, deferred, externalId);
                } catch (Throwable e) {
                    // A throwable goes to the default uncaught handler; if it is thrown before a
                    // callback runs, this method leaves the deferred unsettled.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
