package com.application.xeropan.presentation;

/**
 * The drawables a card list draws its cards with: the card's frame and its badge.
 */
public class CardStyleHolder {

    private final int cardFrameRes;
    private final int badgeRes;

    public CardStyleHolder(int cardFrameRes, int badgeRes) {
        this.cardFrameRes = cardFrameRes;
        this.badgeRes = badgeRes;
    }

}
