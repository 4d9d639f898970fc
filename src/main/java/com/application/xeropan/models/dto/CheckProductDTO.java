/*
 * Holds a product code that Gson reads from the product_code key; having no setter, it is filled
 * only by deserialization.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class CheckProductDTO extends DTO {
    @SerializedName("product_code")
    protected String productCode;

    public String getProductCode() {
        return productCode;
    }
}
