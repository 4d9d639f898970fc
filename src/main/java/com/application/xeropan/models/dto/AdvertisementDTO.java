/*
 * Advertisement payload with a button label, a heading and a nested self-advertisement, mapped by
 * Gson from JSON.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class AdvertisementDTO extends DTO {

    /**
     * The key must match the server's spelling cta_lable exactly, or the button title stays null.
     */
    @SerializedName("cta_lable")
    private String buttonTitle;

    @SerializedName("top_title")
    private String topTitle;

    @SerializedName("self_ad")
    private SelfAdvertisementDTO selfAdvertisement;

    public String getButtonTitle() {
        return buttonTitle;
    }

    public SelfAdvertisementDTO getSelfAdvertisement() {
        return selfAdvertisement;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setSelfAdvertisement(SelfAdvertisementDTO selfAdvertisement) {
        this.selfAdvertisement = selfAdvertisement;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }
}
