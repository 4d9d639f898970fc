/*
 * Event built with an int virtualCash amount, held in a private field.
 */
package com.application.xeropan.core.event;

public class GiftCoinCollectedEvent extends Event {

    private int virtualCash;

    public GiftCoinCollectedEvent(int virtualCash) {
        this.virtualCash = virtualCash;
    }
}
