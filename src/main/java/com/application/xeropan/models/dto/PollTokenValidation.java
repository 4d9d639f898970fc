/*
 * Wraps one poll token, stored under the JSON key poll_token and set only through the constructor.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class PollTokenValidation extends DTO{

    @SerializedName("poll_token")
    protected String pollToken;

    public PollTokenValidation(String pollToken) {
        this.pollToken = pollToken;
    }

    public String getPollToken() {
        return pollToken;
    }
}
