/*
 * Holds the texts, image URLs and discount for a sale in two sets, one for a fullscreen view and
 * one for an advertisement, plus a renew hint. Each field is a straight Gson mapping of a
 * snake_case key, and each accessor is plain.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class SaleInfoDTO extends DTO {

    @SerializedName("fullscreen_title")
    private String fullscreenTitle;
    @SerializedName("fullscreen_description")
    private String fullscreenDescription;
    /**
     * The key is fullscreen_image while the field name adds Url. The key string, not the field
     * name, decides what Gson fills.
     */
    @SerializedName("fullscreen_image")
    private String fullscreenImageUrl;
    @SerializedName("advertisement_title")
    private String advertisementTitle;
    /**
     * In the same way, read from advertisement_image into a field whose name ends in Url.
     */
    @SerializedName("advertisement_image")
    private String advertisementImageUrl;
    @SerializedName("advertisement_description")
    private String advertisementDescription;
    /**
     * A whole-number percentage kept exactly as received. Nothing here checks its range or applies
     * it to a price.
     */
    @SerializedName("discount_percentage")
    private int discountPercentage;
    /**
     * Stays null when the renew_hint key is absent, as do the other String fields.
     */
    @SerializedName("renew_hint")
    private String renewHint;

    public String getAdvertisementDescription() {
        return advertisementDescription;
    }

    public String getAdvertisementImageUrl() {
        return advertisementImageUrl;
    }

    public String getAdvertisementTitle() {
        return advertisementTitle;
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public String getFullscreenDescription() {
        return fullscreenDescription;
    }

    public String getFullscreenImageUrl() {
        return fullscreenImageUrl;
    }

    public String getFullscreenTitle() {
        return fullscreenTitle;
    }

    public String getRenewHint() {
        return renewHint;
    }

    public void setAdvertisementDescription(String advertisementDescription) {
        this.advertisementDescription = advertisementDescription;
    }

    public void setAdvertisementImageUrl(String advertisementImageUrl) {
        this.advertisementImageUrl = advertisementImageUrl;
    }

    public void setAdvertisementTitle(String advertisementTitle) {
        this.advertisementTitle = advertisementTitle;
    }

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setFullscreenDescription(String fullscreenDescription) {
        this.fullscreenDescription = fullscreenDescription;
    }

    public void setFullscreenImageUrl(String fullscreenImageUrl) {
        this.fullscreenImageUrl = fullscreenImageUrl;
    }

    public void setFullscreenTitle(String fullscreenTitle) {
        this.fullscreenTitle = fullscreenTitle;
    }

    public void setRenewHint(String renewHint) {
        this.renewHint = renewHint;
    }
}
