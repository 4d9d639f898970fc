/*
 * Command that requests the priced product list from SubscriptionComponent and reports either the
 * list or a failure to an optional callback. The result arrives asynchronously, after execute has
 * returned. undo does nothing.
 */
package com.application.xeropan.shop.command;

import com.application.xeropan.shop.logic.SubscriptionComponent;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.Command;

import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import org.jdeferred.impl.DefaultDeferredManager;

public class FetchProductsCommand implements Command {
    private SubscriptionComponent subscriptionComponent;
    /**
     * May be null; every callback call is guarded, so a null callback simply drops the result.
     */
    private FetchProductCommandCallback callback;

    public FetchProductsCommand(SubscriptionComponent subscriptionComponent, FetchProductCommandCallback callback) {
        this.subscriptionComponent = subscriptionComponent;
        this.callback = callback;
    }

    @Override
    public void execute() {
        new DefaultDeferredManager()
                .when(subscriptionComponent.getProductsWithPrice())
                .done(new DoneCallback<List<BillingVM>>() {
                    @Override
                    public void onDone(List<BillingVM> billingVMS) {
                        if (callback != null) callback.onSuccess(billingVMS);
                    }
                })
                .fail(new FailCallback<String>() {
                    @Override
                    public void onFail(String s) {
                        // The failure message string is not passed on; the callback only learns
                        // that fetching failed.
                        if (callback != null) callback.onFail();
                    }
                });

    }

    @Override
    public void undo() {
        // Do nothing
    }

    /**
     * Exactly one of the two methods is called per execute, unless the promise never settles.
     */
    public interface FetchProductCommandCallback {

        void onSuccess(List<BillingVM> products);

        void onFail();
    }
}
