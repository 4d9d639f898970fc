/*
 * Describes a purchasable product: name, store ids for the normal and discounted product, whether
 * it is a subscription, renewal period in months, a best-deal flag and label, an analytics key, a
 * trial flag and a discount percentage. Values come from the annotated JSON keys or from one of
 * three constructors, each of which sets a single field. Two fields start with defaults that stay
 * in place when their keys are missing.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class ProductInfoDTO extends DTO
{
    private String name;

    /**
     * Default store id for when the JSON has no discounted_product_playstore_id. Gson builds the
     * object through the no-argument constructor, so this initializer runs and is overwritten only
     * when the key is present.
     */
    @SerializedName(value = "discounted_product_playstore_id")
    private String discountedProductId = "playstore_01_1_s_001";

    /**
     * Defaults to true and has no annotation, so isSubscription returns true unless the JSON or
     * setSubscription changes it.
     */
    private boolean subscription = true;

    @SerializedName(value = "renew_month_period")
    private int monthPeriod;

    @SerializedName(value = "playstore_id")
    private String playStoreId;

    @SerializedName("best_deal")
    private boolean bestDeal;

    @SerializedName("best_deal_label")
    private String bestDealLabel;

    @SerializedName("analytic_key")
    private String analyticKey;

    @SerializedName("has_trial_period")
    private boolean hasTrialPeriod;

    @SerializedName(value = "discount_percentage")
    private int discountPercentage;

    public ProductInfoDTO()
    {
    }

    /**
     * Sets only the store id. monthPeriod stays 0, and the two field defaults above still apply.
     */
    public ProductInfoDTO(String playStoreId)
    {
        this.playStoreId = playStoreId;
    }

    /**
     * Sets only the renewal period. playStoreId and name stay null, while the discounted id and
     * subscription defaults remain.
     */
    public ProductInfoDTO(int monthPeriod)
    {
        this.monthPeriod = monthPeriod;
    }

    public String getAnalyticKey() {
        return analyticKey;
    }

    public String getBestDealLabel() {
        return bestDealLabel;
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public String getDiscountedProductId()
    {
        return discountedProductId;
    }

    public int getMonthPeriod()
    {
        return monthPeriod;
    }

    public String getName()
    {
        return name;
    }

    public String getPlayStoreId()
    {
        return playStoreId;
    }

    /**
     * Named after the field rather than with an is prefix; it simply returns the trial flag read
     * from has_trial_period.
     */
    public boolean hasTrialPeriod() {
        return hasTrialPeriod;
    }

    public boolean isBestDeal() {
        return bestDeal;
    }

    public boolean isSubscription()
    {
        return subscription;
    }

    public void setAnalyticKey(String analyticKey) {
        this.analyticKey = analyticKey;
    }

    public void setBestDeal(boolean bestDeal) {
        this.bestDeal = bestDeal;
    }

    public void setBestDealLabel(String bestDealLabel) {
        this.bestDealLabel = bestDealLabel;
    }

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setDiscountedProductId(String discountedProductId)
    {
        this.discountedProductId = discountedProductId;
    }

    public void setHasTrialPeriod(boolean hasTrialPeriod) {
        this.hasTrialPeriod = hasTrialPeriod;
    }

    public void setMonthPeriod(int monthPeriod)
    {
        this.monthPeriod = monthPeriod;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPlayStoreId(String playStoreId)
    {
        this.playStoreId = playStoreId;
    }

    public void setSubscription(boolean subscription)
    {
        this.subscription = subscription;
    }
}
