/*
 * Holds a list of follower users together with a flag, read from invited_all_contacts, telling
 * whether all contacts have been invited. The only constructor takes both values, and the list it
 * gets is stored as given, not copied.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowersDTO extends DTO {
    protected List<UserDTO> followers;
    @SerializedName("invited_all_contacts")
    protected boolean invitedAllContacts;

    public FollowersDTO(boolean invitedAllContacts, List<UserDTO> followers) {
        this.invitedAllContacts = invitedAllContacts;
        this.followers = followers;
    }

    public List<UserDTO> getFollowers() {
        return this.followers;
    }

    public boolean isInvitedAllContacts() {
        return this.invitedAllContacts;
    }

    public void setFollowers(List<UserDTO> followers) {
        this.followers = followers;
    }

    public void setInvitedAllContacts(boolean invitedAllContacts) {
        this.invitedAllContacts = invitedAllContacts;
    }
}
