/*
 * Request body holding one profile image DTO, which Gson writes under the JSON key profile_image.
 * The setter lets the same request be reused with another image.
 */
package com.application.xeropan.models;

import com.google.gson.annotations.SerializedName;

public class UpdateProfileImageRequest {

    @SerializedName("profile_image")
    private ProfileImageDTO profileImageDTO;

    public UpdateProfileImageRequest(ProfileImageDTO profileImageDTO) {
        this.profileImageDTO = profileImageDTO;
    }

    public ProfileImageDTO getProfileImageDTO() {
        return profileImageDTO;
    }


    public void setProfileImageDTO(ProfileImageDTO profileImageDTO) {
        this.profileImageDTO = profileImageDTO;
    }
}
