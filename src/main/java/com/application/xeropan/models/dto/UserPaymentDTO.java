/*
 * Describes a user's paid plan as the server sends it: a pro flag, charge state, plan and renewal
 * texts, product info, expiry values and a subscription lifecycle status. The pro flag is the
 * value UserDTO.isPro and UserDTO.buildProfileFragmentVM read through the user's state. Dates and
 * texts are kept as the server's strings and are not parsed here.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.ChargedAlertDTO;

import com.google.gson.annotations.SerializedName;

public class UserPaymentDTO extends DTO {
    @SerializedName("charged_alert")
    protected ChargedAlertDTO chargedAlertInfo;
    /**
     * Raw string from end_date; no date parsing is done in this class.
     */
    @SerializedName("end_date")
    protected String endDate;
    @SerializedName("expiration_day")
    protected int expirationDay;
    @SerializedName("extra_day_for_invitation")
    protected String extraDayForInvitationText;
    /**
     * Decoded from has_charged. Its setter is named setIsCharged rather than setCharged.
     */
    @SerializedName("has_charged")
    protected boolean isCharged;
    @SerializedName("plan_text")
    protected String planText;
    @SerializedName("product")
    protected ProductInfoDTO productInfo;
    /**
     * Decoded from the JSON key status, not from status_text, which fills statusText below.
     */
    @SerializedName("status")
    protected boolean proStatus;
    @SerializedName("renewal_date_text")
    protected String renewalDateText;
    @SerializedName("status_text")
    protected String statusText;
    /**
     * Filled by matching the JSON string against the enum's SerializedName values. Gson leaves it
     * null for a string that matches no constant.
     */
    @SerializedName("subscription_status")
    protected SubscriptionStatus subscriptionStatus;
    /**
     * Has no SerializedName, so Gson maps it from a JSON key spelled exactly renew.
     */
    private boolean renew;

    public UserPaymentDTO() {
    }

    public ChargedAlertDTO getChargedAlertInfo() {
        return chargedAlertInfo;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getExpirationDay() {
        return expirationDay;
    }

    public String getExtraDayForInvitationText() {
        return extraDayForInvitationText;
    }

    public String getPlanText() {
        return planText;
    }

    public ProductInfoDTO getProductInfo() {
        return productInfo;
    }

    public String getRenewalDateText() {
        return renewalDateText;
    }

    public String getStatusText() {
        return statusText;
    }

    public SubscriptionStatus getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public boolean isCharged() {
        return isCharged;
    }

    public boolean isProStatus() {
        return proStatus;
    }

    public boolean isRenew() {
        return renew;
    }

    public void setChargedAlertInfo(ChargedAlertDTO chargedAlertInfo) {
        this.chargedAlertInfo = chargedAlertInfo;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExpirationDay(int expirationDay) {
        this.expirationDay = expirationDay;
    }

    public void setExtraDayForInvitationText(String extraDayForInvitationText) {
        this.extraDayForInvitationText = extraDayForInvitationText;
    }

    public void setIsCharged(boolean charged) {
        isCharged = charged;
    }

    public void setPlanText(String planText) {
        this.planText = planText;
    }

    public void setProStatus(boolean proStatus) {
        this.proStatus = proStatus;
    }

    public void setProductInfo(ProductInfoDTO productInfo) {
        this.productInfo = productInfo;
    }

    public void setRenew(boolean renew) {
        this.renew = renew;
    }

    public void setRenewalDateText(String renewalDateText) {
        this.renewalDateText = renewalDateText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    /**
     * Lifecycle states of a subscription. Each constant is bound to a lowercase wire value, so
     * renaming a constant doesn't change the JSON it matches.
     */
    public enum SubscriptionStatus {
        @SerializedName("expired")
        EXPIRED,
        @SerializedName("active")
        ACTIVE,
        @SerializedName("unused")
        UNUSED,
        @SerializedName("canceled")
        CANCELED,
        @SerializedName("revoked")
        REVOKED,
        @SerializedName("grace")
        GRACE
    }
}
