package com.application.xeropan.models.dto;

import gc.c_2;

public class PollTokenValidation extends DTO{

    @c_2("poll_token")
    protected String pollToken;

    /**
     * The only constructor requires the token, and the class has no setter for it.
     */
    public PollTokenValidation(String pollToken) {
        this.pollToken = pollToken;
    }

    public String getPollToken() {
        return pollToken;
    }
}
