/*
 * Event carrying one boolean, fixed at construction, that tells whether the correct answer is
 * available.
 */
package com.application.xeropan.core.event;

public class CorrectAnswerAvailabilityEvent extends Event {

    private boolean available;

    public CorrectAnswerAvailabilityEvent(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
