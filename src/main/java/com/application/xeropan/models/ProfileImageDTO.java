package com.application.xeropan.models;

import com.google.gson.annotations.SerializedName;

/**
 * A profile picture upload: the file name and the picture as base64.
 */
public class ProfileImageDTO {

    @SerializedName("image_name")
    private String imageName;

    @SerializedName("image")
    private String image;

    public ProfileImageDTO(String imageName, String image) {
        this.imageName = imageName;
        this.image = image;
    }
}
