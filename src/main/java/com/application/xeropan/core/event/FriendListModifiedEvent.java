/*
 * Event carrying an int id and a follow flag; both are fixed at construction and read back through
 * getters.
 */
package com.application.xeropan.core.event;

public class FriendListModifiedEvent extends Event {

    private int id;
    private boolean follow;

    public FriendListModifiedEvent(int id, boolean follow) {
        this.id = id;
        this.follow = follow;
    }

    public int getId() {
        return id;
    }

    public boolean isFollow() {
        return follow;
    }
}
