package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Title, description and background image for a self-advertisement. All three stay null until set.
 */
public class SelfAdvertisementDTO extends DTO {

    private String title;
    private String description;
    /**
     * The field is named backgroundImageUrl, while its SerializedName string is image_url. Renaming the field
     * does not change that string.
     */
    @SerializedName("image_url")
    private String backgroundImageUrl;

    public SelfAdvertisementDTO() {
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
