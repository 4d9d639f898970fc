package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

public class NameRequest {

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("first_name")
    private String firstName;

    public NameRequest(String lastName, String firstName) {
        this.lastName = lastName;
        this.firstName = firstName;
    }
}
