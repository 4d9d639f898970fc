package com.application.xeropan.models;

import gc.c_2;

/**
 * Holds only the profile image reference. The constructor and setter store it as passed.
 */
public class UpdateProfileImageRequest {

    @c_2("profile_image")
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
