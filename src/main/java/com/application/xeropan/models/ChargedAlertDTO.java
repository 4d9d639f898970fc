/*
 * Carries the product details of a charge alert as read from JSON by Gson, with each field mapped
 * to a snake_case key by its @SerializedName annotation.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.DTO;

import com.google.gson.annotations.SerializedName;

public class ChargedAlertDTO
        extends DTO
{
    @SerializedName("product_analytic_key")
    private String analyticKey;
    @SerializedName("product_currency_iso_code")
    private String currencyCode;
    /**
     * Held as a double alongside the currency code; when a key is missing from the JSON, Gson
     * leaves this at 0.0 and the string fields at null.
     */
    @SerializedName("product_price")
    private double price;
    @SerializedName("product_name")
    private String productName;

    public String getAnalyticKey()
    {
        return this.analyticKey;
    }

    public String getCurrencyCode()
    {
        return this.currencyCode;
    }

    public double getPrice()
    {
        return this.price;
    }

    public String getProductName()
    {
        return this.productName;
    }

    public void setAnalyticKey(String analyticKey)
    {
        this.analyticKey = analyticKey;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }
}
