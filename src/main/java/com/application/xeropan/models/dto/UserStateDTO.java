package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The user's subscription state: the payment (pro status) and the running promotion.
 */
public class UserStateDTO extends DTO {

    @SerializedName("payment")
    private UserPaymentDTO payment;

    @SerializedName("promotion")
    private PromotionDTO promotion;

    public UserPaymentDTO getPayment() {
        return payment;
    }

    public PromotionDTO getPromotion() {
        return promotion;
    }
}
