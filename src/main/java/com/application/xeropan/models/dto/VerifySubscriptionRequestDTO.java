/*
 * Forms the request body for verifying a store subscription purchase. It bundles the payment token
 * given at construction with an optional currency and price. The platform is fixed and the
 * purchase type defaults to the shop value. Gson writes the private fields as they are, so the
 * platform reaches the JSON even though it has no accessor.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;

import com.google.gson.annotations.SerializedName;

public class VerifySubscriptionRequestDTO extends DTO {

    private String currency;

    /**
     * Stays 0.0 unless setPrice is called before the request is sent.
     */
    private double price;

    private String platform = "android";

    /**
     * Holds the string value, not the enum, so the JSON carries the plain purchase-type text.
     */
    @SerializedName("purchase_type")
    private String purchaseType = SubscriptionTrackingHelper.PurchaseType.SHOP.getValue();

    @SerializedName("payment_token")
    private PaymentTokenDTO paymentToken;

    public VerifySubscriptionRequestDTO(PaymentTokenDTO paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPrice() {
        return price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Converts the enum to its string value on the way in. The purchaseType argument must be
     * non-null.
     */
    public void setPurchaseType(SubscriptionTrackingHelper.PurchaseType purchaseType) {
        this.purchaseType = purchaseType.getValue();
    }
}
