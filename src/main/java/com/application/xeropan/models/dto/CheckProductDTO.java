package com.application.xeropan.models.dto;

import gc.JsonKey;

/**
 * Holds the "product_code" value, and no setter is provided.
 */
public class CheckProductDTO extends DTO {
    @JsonKey("product_code")
    protected String productCode;

    public String getProductCode() {
        return productCode;
    }
}
