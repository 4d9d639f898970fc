/*
 * Request body holding one email string under the key email.
 */
package com.application.xeropan.models.request;

import com.google.gson.annotations.SerializedName;

public class EmailRequest {

    @SerializedName("email")
    private String email;

    public EmailRequest(String email) {
        this.email = email;
    }
}
