package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Why an item is locked or unavailable, shown to the user as a title and a message.
 */
public class StatusDetailsDTO extends DTO {

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
