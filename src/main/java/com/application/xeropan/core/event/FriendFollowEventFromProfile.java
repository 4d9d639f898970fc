/*
 * Event describing a follow or unfollow of a user. It carries the new follow state, a list
 * position, the user id and, optionally, where the profile screen was opened from. The fields are
 * set only in the constructors.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.ProfileFriendActivity;

public class FriendFollowEventFromProfile extends Event {

    boolean follow;
    int position;
    int userId;
    ProfileFriendActivity.OpenFrom openFrom;

    public FriendFollowEventFromProfile(boolean follow, int position, int userId, ProfileFriendActivity.OpenFrom openFrom) {
        this.follow = follow;
        this.position = position;
        this.userId = userId;
        this.openFrom = openFrom;
    }

    /**
     * This constructor leaves openFrom null, so getOpenFrom returns null for events built this
     * way.
     */
    public FriendFollowEventFromProfile(boolean follow, int position, int userId) {
        this.follow = follow;
        this.position = position;
        this.userId = userId;

    }

    public ProfileFriendActivity.OpenFrom getOpenFrom() {
        return openFrom;
    }

    public int getPosition() {
        return position;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return follow;
    }

}
