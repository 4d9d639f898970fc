/*
 * Holds a coupon's code, value, coupon type and its activation and expiration dates. Gson fills it
 * through the no-arg constructor, while the four-argument constructor builds one in code.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.CouponType;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CouponDTO extends DTO {

    /**
     * Gson turns this into a Date using the date format set on the Gson instance that parses it.
     */
    @SerializedName("expiration_date")
    private Date expirationDate;

    @SerializedName("activation_date")
    private Date activationDate;

    /**
     * The four-argument constructor does not set this, so it stays null there until setCouponType
     * is called.
     */
    @SerializedName("coupon_type")
    private CouponType couponType;

    private String code;

    /**
     * Defaults to 0 when the key is missing.
     */
    private int value;

    /**
     * Gives Gson a no-arg constructor. All fields start as null or 0.
     */
    public CouponDTO() {

    }

    public CouponDTO(String code, int value, Date activationDate, Date expirationDate) {
        this.code = code;
        this.value = value;
        this.activationDate = activationDate;
        this.expirationDate = expirationDate;
    }

    public Date getActivationDate() {
        return activationDate;
    }

    public String getCode() {
        return code;
    }

    public CouponType getCouponType() {
        return couponType;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public int getValue() {
        return value;
    }

    public void setActivationDate(Date activationDate) {
        this.activationDate = activationDate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCouponType(CouponType couponType) {
        this.couponType = couponType;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
