/*
 * Pairs a server-side product description with its Play Store SkuDetails and keeps two price
 * strings formatted from both, for showing in the shop. The one-argument constructor leaves
 * SkuDetails and both prices null. Such an item reports isValid and isTrial as false until
 * setSkuDetails is called, while isSubscription needs only the product info.
 */
package com.application.xeropan.shop.model;

import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.utils.UiUtils;

public class BillingVM implements Comparable<BillingVM>{

    private ProductInfoDTO productInfoDTO;
    private SkuDetails skuDetails;
    private String formattedMonthlyPrice;
    private String formattedWholePrice;

    public BillingVM(ProductInfoDTO productInfoDTO){
        this.productInfoDTO = productInfoDTO;
    }

    public boolean isSubscription(){
        if  (getProductInfoDTO() != null) {
            return getProductInfoDTO().isSubscription();
        }
        return false;
    }

    public boolean isTrial(){
        if(isValid()) {
            return getProductInfoDTO().hasTrialPeriod();
        }
        return false;
    }

    public BillingVM(SkuDetails skuDetails, ProductInfoDTO productInfoDTO){
        this.skuDetails = skuDetails;
        this.productInfoDTO = productInfoDTO;
        // The flag picks the format: false gives the monthly price and true the whole price, both
        // from the same SkuDetails and product info.
        this.formattedMonthlyPrice = UiUtils.formatPriceFromPlayStore(skuDetails, productInfoDTO, false);
        this.formattedWholePrice  = UiUtils.formatPriceFromPlayStore(skuDetails, productInfoDTO, true);
    }

    public String getFormattedMonthlyPrice() {
        return formattedMonthlyPrice;
    }

    public String getFormattedWholePrice() {
        return formattedWholePrice;
    }

    public ProductInfoDTO getProductInfoDTO() {
        return productInfoDTO;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    /**
     * An item counts as valid only when both sources are present; isTrial relies on this.
     */
    public boolean isValid(){
        return getProductInfoDTO() != null && getSkuDetails() != null;
    }

    /**
     * These setters only overwrite the cached strings. Changing SkuDetails or product info later
     * through the other setters does not recompute the prices set in the constructor.
     */
    public void setFormattadMonthlyPrice(String formattadMonthlyPrice) {
        this.formattedMonthlyPrice = formattadMonthlyPrice;
    }

    public void setFormattedWholePrice(String formattedWholePrice) {
        this.formattedWholePrice = formattedWholePrice;
    }

    public void setProductInfoDTO(ProductInfoDTO productInfoDTO) {
        this.productInfoDTO = productInfoDTO;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    /**
     * Arguments are swapped, so sorting gives descending getPriceAmountMicros() order; both items must hold
     * SkuDetails or this throws NullPointerException.
     */
    @Override
    public int compareTo(BillingVM o) {
        return Long.compare(o.getSkuDetails().getPriceAmountMicros(), getSkuDetails().getPriceAmountMicros());
    }
}
