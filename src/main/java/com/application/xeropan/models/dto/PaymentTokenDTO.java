/*
 * Request body that bundles one purchase's order, package, product, time and token under
 * snake_case keys. It is filled once through the constructor and has no getters.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A store purchase sent to the server for verification.
 */
public class PaymentTokenDTO extends DTO {

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("product_id")
    private String productId;

    /**
     * A long, stored exactly as passed; no unit conversion happens here.
     */
    @SerializedName("purchase_time")
    private long purchaseTime;

    @SerializedName("purchase_token")
    private String purchaseToken;

    /**
     * Five positional arguments, four of them Strings, so swapping two still compiles but sends
     * them under the wrong keys.
     */
    public PaymentTokenDTO(String orderId, String packageName, String productId, long purchaseTime, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }
}
