/*
 * Gson-mapped friend list; it is null, not empty, when the server omits friends.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonFriendsDTO extends DTO {

    @SerializedName("friends")
    private List<FriendDTO> friends;

    public List<FriendDTO> getFriends() {
        return friends;
    }
}
