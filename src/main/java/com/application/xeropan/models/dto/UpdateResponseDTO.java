/*
 * Holds a server answer about an app update: a title and text to show, and a flag read from the
 * JSON key update_required that says whether the update is required.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class UpdateResponseDTO extends DTO {

    protected String text;
    protected String title;
    /**
     * Stays false when the key is absent, because a primitive boolean defaults to false.
     */
    @SerializedName("update_required")
    protected boolean updateRequired;

    public UpdateResponseDTO() {
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateRequired(boolean updateRequired) {
        this.updateRequired = updateRequired;
    }
}
