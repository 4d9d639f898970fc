/*
 * Read-only data about a classroom teacher: name, email, picture URL and DktInfo. There is no
 * constructor with arguments and no setter, so an instance made with new returns null from every
 * getter.
 */
package com.application.xeropan.classroom.model;

import com.application.xeropan.models.dto.DktInfo;

import java.io.Serializable;

/**
 * The teacher of a classroom.
 */
public class Teacher implements Serializable {

    private String fullName;
    private String email;
    private String profileImageUrl;
    private DktInfo dktInfo;

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public DktInfo getDktInfo() {
        return dktInfo;
    }
}
