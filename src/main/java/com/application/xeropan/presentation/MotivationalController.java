/*
 * Asks the implementer to show the next bubble of a message type, or to collect coin rewards.
 */
package com.application.xeropan.presentation;

public interface MotivationalController {
    void showNextBubble(CeoMessageType bubbleType);

    void collectCoin(int rewards);
}
