/*
 * Describes a grammar lesson as one item of a cross-reference list: its lesson id, name, payment
 * status and pricing, read from JSON and exposed through the CrossReferenceItemVM getters.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;

import com.google.gson.annotations.SerializedName;

public class GrammarReferenceDTO extends DTO implements CrossReferenceItemVM {
    @SerializedName("lesson_id")
    private int lessonId;
    private String name;
    @SerializedName("payment_status")
    private PaymentStatus paymentStatus;
    private PricingDTO pricing;

    public GrammarReferenceDTO() {
    }

    public int getLessonId() {

        return lessonId;
    }

    @Override
    public String getName() {
        return name;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    @Override
    public PricingDTO getPricing() {
        return pricing;
    }

    /**
     * Unlocked means the payment status equals AVAILABLE, and any other status counts as locked.
     * paymentStatus must be set before this is called, because equals is invoked on it.
     */
    @Override
    public boolean isUnlocked() {
        return paymentStatus.equals(PaymentStatus.AVAILABLE);
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPricing(PricingDTO pricing) {
        this.pricing = pricing;
    }
}
