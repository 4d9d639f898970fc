/*
 * Gson-mapped payload with a friend count and a FriendDTO list, exposed through getUsers so it can
 * be handled as any IBindableUserWrapper.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The friends who have done a lesson.
 */
public class AlliableFriends extends DTO implements IBindableUserWrapper {

    @SerializedName("count")
    private int count;

    @SerializedName("users")
    private List<FriendDTO> users;

    public int getCount() {
        return count;
    }

    public List<FriendDTO> getUsers() {
        return users;
    }
}
