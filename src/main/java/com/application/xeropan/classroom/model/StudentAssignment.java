package com.application.xeropan.classroom.model;

import java.io.Serializable;

/**
 * A classmate's work on an assignment, shown with the classmate's picture.
 */
public class StudentAssignment implements IBindableUser, Serializable {

    private String profilePhotoUrl;

    @Override
    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }
}
