/*
 * Holds one contact entry for the invite contact list and is returned to that list as a
 * CONTACT_ITEM row. Four constructors each fill a different subset of fields, leaving the rest
 * null, 0 or false. Gson maps the underscore JSON keys onto the name hint, profile image, user id,
 * action button and first/last name fields.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.invite.logic.ContactListItemVM;

import com.google.gson.annotations.SerializedName;

public class ContactDTO implements ContactListItemVM {
    @SerializedName("action_button")
    private ContactActionButtonDTO actionButton;
    private String email;
    private String name;
    @SerializedName("name_hint")
    private String nameHint;
    private String phone;
    @SerializedName("profile_image")
    private String profileImageUrl;
    /**
     * No SerializedName, so Gson would use the key isSkeleton. Only the boolean constructor or
     * setSkeleton sets it otherwise.
     */
    private boolean isSkeleton;
    @SerializedName("user_id")
    private int userId;

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;

    /**
     * Fills the first name, last name, email and phone only. name and userId stay null and 0, and
     * actionButton stays null.
     */
    public ContactDTO(String firstName, String lastName, String email, String phone) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
    }

    /**
     * Fills name, userId and action button; email and phone stay null.
     */
    public ContactDTO(String name, int userId, ContactActionButtonDTO actionButton) {
        this.name = name;
        this.userId = userId;
        this.actionButton = actionButton;
    }

    /**
     * Fills name, email and action button; userId stays 0.
     */
    public ContactDTO(String name, String email, ContactActionButtonDTO actionButton) {
        this.name = name;
        this.email = email;
        this.actionButton = actionButton;
    }

    /**
     * Leaves every other field at null, 0 or false.
     */
    public ContactDTO(boolean isSkeleton) {
        this.isSkeleton = isSkeleton;
    }

    // region ContactListItemVM
    @Override
    public ContactListType getListItemType() {
        // Returns the same type for every instance, including the one built by the boolean
        // constructor.
        return ContactListType.CONTACT_ITEM;
    }
    // endregion

    public ContactActionButtonDTO getActionButton() {
        return actionButton;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getNameHint() {
        return nameHint;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    /**
     * Returns 0 when no user id was given or deserialized.
     */
    public int getUserId() {
        return userId;
    }

    public boolean isSkeleton() {
        return isSkeleton;
    }

    public void setActionButton(ContactActionButtonDTO actionButton) {
        this.actionButton = actionButton;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameHint(String nameHint) {
        this.nameHint = nameHint;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public void setSkeleton(boolean skeleton) {
        isSkeleton = skeleton;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
