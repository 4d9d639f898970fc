package com.application.xeropan.models.tests;

import com.google.gson.annotations.SerializedName;

/**
 * An encrypted lesson result, as the encrypted evaluation calls send it.
 */
public class LessonResultWrapper {

    @SerializedName("data")
    private String data;

    public LessonResultWrapper(String data) {
        this.data = data;
    }
}
