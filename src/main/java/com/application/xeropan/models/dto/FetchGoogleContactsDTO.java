package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a Google contacts auth code: the hint the Google contacts tab shows.
 */
public class FetchGoogleContactsDTO extends DTO {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
