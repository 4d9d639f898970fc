/*
 * Event carrying a FriendDTO, an OpenFrom value nested in ProfileFriendActivity and an int
 * position, all fixed in the constructor and read through getters.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.models.dto.FriendDTO;

public class ProfileFriendEvent extends Event {

    private FriendDTO currentFriend;
    private ProfileFriendActivity.OpenFrom openFrom;
    /**
     * The position has no range check here; whatever the sender passes, including a negative
     * number, is returned unchanged.
     */
    private int position;

    public ProfileFriendEvent(FriendDTO currentFriend, ProfileFriendActivity.OpenFrom openFrom, int position) {
        this.currentFriend = currentFriend;
        this.openFrom = openFrom;
        this.position = position;
    }

    public FriendDTO getCurrentFriend() {
        return currentFriend;
    }

    public ProfileFriendActivity.OpenFrom getOpenFrom() {
        return openFrom;
    }

    public int getPosition() {
        return position;
    }
}
