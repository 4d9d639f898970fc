package com.application.xeropan.shop.helper;

import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.shop.model.BillingVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the backend's products with the store's SkuDetails by Play Store id, in the products'
 * order. A product that the store did not return is left out, so only priced products are shown.
 */
public class BillingVMWrapper {

    public static List<BillingVM> createBillingVM(List<ProductInfoDTO> productInfoDTOS, List<SkuDetails> skuDetails) {
        List<BillingVM> billingVMS = new ArrayList<>();
        if (productInfoDTOS == null || skuDetails == null) {
            return billingVMS;
        }
        for (ProductInfoDTO productInfoDTO : productInfoDTOS) {
            if (productInfoDTO == null) {
                continue;
            }
            for (SkuDetails details : skuDetails) {
                if (details != null && details.getSku().equals(productInfoDTO.getPlayStoreId())) {
                    billingVMS.add(new BillingVM(details, productInfoDTO));
                    break;
                }
            }
        }
        return billingVMS;
    }
}
