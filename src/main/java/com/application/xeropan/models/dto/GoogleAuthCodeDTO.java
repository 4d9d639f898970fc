package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The Google sign-in server auth code the server exchanges to read the user's contacts.
 */
public class GoogleAuthCodeDTO extends DTO {

    @SerializedName("auth_code")
    private String authCode;

    public GoogleAuthCodeDTO(String authCode) {
        this.authCode = authCode;
    }
}
