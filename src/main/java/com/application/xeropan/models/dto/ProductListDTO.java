/*
 * Gson-mapped product list; it is null, not empty, when the key is missing.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListDTO extends DTO {

    @SerializedName("products")
    private List<ProductInfoDTO> products;

    public List<ProductInfoDTO> getProducts() {
        return products;
    }
}
