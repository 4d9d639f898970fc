/*
 * Gson-mapped reply pairing a UserDTO with a transaction id string; either is null when its key is
 * missing.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class SubscriptionPurchaseDTO extends DTO {

    @SerializedName("user")
    private UserDTO user;

    @SerializedName("transaction_id")
    private String transactionId;

    public UserDTO getUser() {
        return user;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
