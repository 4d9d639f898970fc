/*
 * Carries a promotion offer: the call-to-action variants for the popup and the banner, two sale
 * timing values, the best-deal product, sale texts and a manual-sale flag. isTrial derives trial
 * status from the Java name of the popup CTA constant, and getAnalyticsLabel maps that result to a
 * label string.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class PromotionDTO extends DTO {

    /**
     * The popup CTA type, read from the popup_cta_type key. This is the value isTrial inspects,
     * not bannerType.
     */
    @SerializedName("popup_cta_type")
    private BannerAndPopupCtaType productCtaType;
    /**
     * Package-private, unlike the fields around it, so classes in this package can also reach it
     * without the getter.
     */
    @SerializedName("banner_type")
    BannerAndPopupCtaType bannerType;
    /**
     * Both sale timing values are kept as raw ints, and this class does no conversion on them.
     */
    @SerializedName("sales_end_date")
    private int salesEndDate;
    @SerializedName("sale_expiration_time")
    private int saleExpirationTime;
    @SerializedName("best_deal_product")
    private ProductInfoDTO bestDealProduct;
    @SerializedName("sale_info")
    private SaleInfoDTO saleInfo;
    @SerializedName("user_in_manual_sale")
    private boolean userInManualSale;

    /**
     * This key is matched against the enum constant's Java name(), not its SerializedName string.
     * PRODUCT_WITH_TRIAL, NO_PRODUCT_WITH_TRIAL and PRO_POPUP_TITLE_WITH_TRIAL match.
     * PRODUCT_WITHOUT_TRIAL and GRACE_PERIOD do not.
     */
    protected static final String IS_TRIAL_KEY = "WITH_TRIAL";

    /**
     * Gson matches the lowercase SerializedName strings, while isTrial matches on name(). Renaming
     * a constant can therefore change isTrial even though its JSON string stays the same.
     * NO_PRODUCT_WITHOUT_TRIAL and PRO_POPUP_TITLE_WITHOUT_TRIAL also fail the trial check,
     * because WITHOUT_TRIAL has no underscore directly after WITH.
     */
    public enum BannerAndPopupCtaType {
        @SerializedName("no_product_without_trial")
        NO_PRODUCT_WITHOUT_TRIAL,
        @SerializedName("no_product_with_trial")
        NO_PRODUCT_WITH_TRIAL,
        @SerializedName("product_without_trial")
        PRODUCT_WITHOUT_TRIAL,
        @SerializedName("product_with_trial")
        PRODUCT_WITH_TRIAL,
        @SerializedName("grace_period")
        GRACE_PERIOD,
        @SerializedName("no_product_without_trial_pro_title")
        PRO_POPUP_TITLE_WITHOUT_TRIAL,
        @SerializedName("no_product_with_trial_pro_title")
        PRO_POPUP_TITLE_WITH_TRIAL,
    }

    public PromotionDTO() {
    }

    public String getAnalyticsLabel() {
        // For example, a productCtaType of PRODUCT_WITH_TRIAL gives "TRIAL" and GRACE_PERIOD gives
        // "PLAN". Like isTrial, this needs productCtaType to be set.
        return isTrial() ? "TRIAL" : "PLAN";
    }

    public BannerAndPopupCtaType getBannerType() {
        return bannerType;
    }

    public ProductInfoDTO getBestDealProduct() {
        return bestDealProduct;
    }

    public BannerAndPopupCtaType getProductCtaType() {
        return productCtaType;
    }

    public int getSaleExpirationTime() {
        return saleExpirationTime;
    }

    public SaleInfoDTO getSaleInfo() {
        return saleInfo;
    }

    public int getSalesEndDate() {
        return salesEndDate;
    }

    public boolean isTrial() {
        // Throws NullPointerException when productCtaType is null, for instance when the
        // popup_cta_type key was absent.
        return this.productCtaType.name().contains(IS_TRIAL_KEY);
    }

    public boolean isUserInManualSale() {
        return userInManualSale;
    }

    public void setBannerType(BannerAndPopupCtaType bannerType) {
        this.bannerType = bannerType;
    }

    public void setBestDealProduct(ProductInfoDTO bestDealProduct) {
        this.bestDealProduct = bestDealProduct;
    }

    public void setProductCtaType(BannerAndPopupCtaType productCtaType) {
        this.productCtaType = productCtaType;
    }

    public void setSaleExpirationTime(int saleExpirationTime) {
        this.saleExpirationTime = saleExpirationTime;
    }

    public void setSaleInfo(SaleInfoDTO saleInfo) {
        this.saleInfo = saleInfo;
    }

    public void setSalesEndDate(int salesEndDate) {
        this.salesEndDate = salesEndDate;
    }

    public void setUserInManualSale(boolean userInManualSale) {
        this.userInManualSale = userInManualSale;
    }
}
