/*
 * Builds the price-comparison popup for a discounted subscription. getDialog waits on two store
 * lookups at once: the Play Store details of the discounted product, and the "last time best deal"
 * product, which checkProductSales finds by asking the web server for a product code and then
 * fetching that code's store details on a background thread. When both succeed, it formats both
 * prices and computes a percentage difference. It then resolves the returned promise with a dialog
 * from createDialog. linkHelper is set inside that success step, before the dialog is built, and
 * the dialog's clickable text reads it.
 */
package com.application.xeropan.shop;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.ClickableTextDelegate;
import com.application.xeropan.models.dto.CheckProductDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.shop.logic.SubscriptionComponent;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;

import org.jdeferred.impl.DefaultDeferredManager;

/**
 * One shared instance, obtained through PriceCommunicationManager_.getInstance_, so linkHelper is
 * shared by every caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PriceCommunicationManager {

    @App
    protected XeropanApplication application;
    @Bean
    protected WebServerService webServerService;
    /**
     * Not injected; getDialog assigns a new LinkHelper for the given activity each time its
     * lookups succeed.
     */
    protected LinkHelper linkHelper;

    /**
     * Worked examples: (5, 10) gives "100"; (10, 8) gives "-20"; (10, 10) gives "0". A discounted
     * price of 0 with a positive full price rounds Infinity to Long.MAX_VALUE; (0, 0) gives NaN,
     * which rounds to "0".
     */
    private String calculateDiscountPercentage(double discountedPrice, double fullPrice) {
        // A lower discounted price gives how much more the full price costs, relative to the
        // discounted price: (8, 10) gives 10/8*100-100 = 25, so "25".
        if(discountedPrice<fullPrice)return String.valueOf(Math.round(fullPrice/discountedPrice*100-100));
        else {
            double percentage = fullPrice / discountedPrice * 100;
            // Equal prices give exactly 100 here and return "0" directly; a higher discounted
            // price gives a negative result.
            if(percentage==100)return "0";
            return String.valueOf(Math.round(percentage-100));
        }
    }

    /**
     * Title shows the whole price and the month period; tapping the clickable key text opens the
     * price FAQ, then calls the same callback as the Next button, passing null.
     */
    private UXDialogManager createDialog(Context context, BillingVM billingVM, String text, UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback callback){
        return new UXDialogManager.Builder()
                .setTitle(context.getString(R.string.price_communication_popup_title,
                        billingVM.getFormattedWholePrice(),
                        String.valueOf(billingVM.getProductInfoDTO().getMonthPeriod()))
                ).setMessage(text).setClickableTextDelegate(new ClickableTextDelegate(context.getString(R.string.price_communication_popup_key),
                        () -> {
                            // Without a LinkHelper the tap does nothing, and the callback is not
                            // called either.
                            if(linkHelper!=null) {
                                linkHelper.openPriceFAQ();
                                callback.onNext(null);
                            }
                        }))
                .showCloseButton()
                .setNextButtonText(context.getString(R.string.popupOk))
                .setNextButtonListener(callback).build();
    }

    /**
     * Returns at once; checkProductSales settles the deferred later, either with the SkuDetails of
     * the server-reported product or with a rejection.
     */
    private Promise<SkuDetails, RetrofitError, Object> getLastTimeBestDealProduct(SubscriptionComponent subscriptionComponent,
                                                                                  String productId){
        Deferred<SkuDetails, RetrofitError, Object> deferred = new DeferredObject<>();
        checkProductSales(subscriptionComponent, deferred, productId);
        return deferred.promise();

    }

    public Promise<UXDialogManager, RetrofitError, Object> getDialog(Activity context,
                                                                     SubscriptionComponent subscriptionComponent,
                                                                     BillingVM billingVM,
                                                                     UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback callback){
        Deferred<UXDialogManager, RetrofitError, Object> def = new DeferredObject<>();
        // Both promises run together, and multiResult keeps argument order: index 0 is the
        // discounted product's store result, index 1 is the best-deal SkuDetails.
        new DefaultDeferredManager().when(subscriptionComponent.getSubscriptionPriceFromGoogleStore(Collections.singletonList(billingVM.getProductInfoDTO().getDiscountedProductId())),
                getLastTimeBestDealProduct(subscriptionComponent,
                        billingVM.getProductInfoDTO().getPlayStoreId()))
                .done(multiResult -> {
                    linkHelper = new LinkHelper(context);
                    // The discounted lookup yields a list and only its first element is used; an
                    // empty list would throw here.
                    SkuDetails discountedProduct = (SkuDetails) ((List) multiResult.get(0).getResult()).get(0);
                    String regularPricePerMonthString =
                            UiUtils.formatPriceForDetailedPriceCommunication(discountedProduct,
                                    billingVM.getProductInfoDTO().getMonthPeriod(),
                                    application.getCurrentLocale());
                    String lastTimeBestPrice = UiUtils.formatPriceFromPlayStore((SkuDetails) multiResult.get(1).getResult(), billingVM.getProductInfoDTO(), true);
                    // prices are given in micros
                    double currentDiscountedPrice = billingVM.getSkuDetails().getPriceAmountMicros()/1E06;
                    // Store prices are micros, so 5990000 becomes 5.99.
                    double highestDiscountPrice = ((SkuDetails) multiResult.get(1).getResult()).getPriceAmountMicros()/1E06;
                    // The current price is passed as the discounted price and the past best as the
                    // full price: 4.99 against 5.99 gives 5.99/4.99*100-100 ≈ 20.04, so "20".
                    String percentage = calculateDiscountPercentage(currentDiscountedPrice, highestDiscountPrice);

                    def.resolve(createDialog(context, billingVM,
                            context.getString(R.string.price_communication_popup_text,
                                    String.valueOf(billingVM.getProductInfoDTO().getDiscountPercentage()),
                                    regularPricePerMonthString, lastTimeBestPrice,
                                    percentage),
                            callback));
                });
        // A jdeferred Deferred is also its Promise, so the caller receives def itself.
        return def;
    }

    /**
     * Runs on a background executor through the PriceCommunicationManager_ override; the result
     * reaches the caller only through the deferred.
     */
    @Background
    protected void checkProductSales(SubscriptionComponent subscriptionComponent,
                                     final Deferred<SkuDetails, RetrofitError, Object> deferred,
                                     String externalId) {
        webServerService.checkProductSales(externalId, new Callback<CheckProductDTO>() {
            @Override
            public void success(CheckProductDTO check, Response response) {
                // The server's product code is looked up in the store, and the first element of
                // the resulting list settles the deferred. A store failure rejects with null, so
                // no RetrofitError is passed on.
                new DefaultDeferredManager().when(subscriptionComponent.getSubscriptionPriceFromGoogleStore(Collections.singletonList(check.getProductCode())))
                        .done(result -> deferred.resolve(result.get(0))).fail(result -> deferred.reject(null));
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or server failure passes the RetrofitError on to whoever waits on the
                // promise.
                deferred.reject(error);
            }
        });
    }
}
