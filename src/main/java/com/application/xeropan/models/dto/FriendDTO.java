/*
 * Extends the user data from UserDTO with three friend statistics: stars, number of tests and best
 * result. The constructor passes the name, picture URL and id up to the UserDTO constructor.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.classroom.model.IBindableUser;

import com.google.gson.annotations.SerializedName;

public class FriendDTO extends UserDTO implements IBindableUser {
    @SerializedName("best_result")
    protected int bestResult;
    protected int stars;
    @SerializedName("tests_number")
    protected int testsNumber;

    public FriendDTO(String firstName, String lastName, String profileImageUrl, int id, int stars, int testsNumber, int bestResult) {
        super(firstName, lastName, profileImageUrl, id);
        this.stars = stars;
        this.testsNumber = testsNumber;
        this.bestResult = bestResult;
    }

    public int getBestResult() {
        return this.bestResult;
    }

    /**
     * Returns the inherited profileImageUrl field under another name; there is no separate photo
     * field, so a change to the profile image through UserDTO also changes what this returns.
     */
    public String getProfilePhotoUrl() {
        return this.profileImageUrl;
    }

    public int getStars() {
        return this.stars;
    }

    public int getTestsNumber() {
        return this.testsNumber;
    }

    public void setBestResult(int bestResult) {
        this.bestResult = bestResult;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setTestsNumber(int testsNumber) {
        this.testsNumber = testsNumber;
    }
}
