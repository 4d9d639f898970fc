/*
 * Event carrying one boolean, fixed at construction, that tells whether this happened on the
 * island.
 */
package com.application.xeropan.core.event;

public class ShopReadyAndConnectedEvent extends Event {

    private boolean onIsland;

    public ShopReadyAndConnectedEvent(boolean onIsland) {
        this.onIsland = onIsland;
    }

    public boolean isOnIsland() {
        return onIsland;
    }
}
