/*
 * Event carrying one stage of a login attempt; the constructor always replaces the START default,
 * even with null.
 */
package com.application.xeropan.core.event;

public class LoginAttemptEvent extends Event {

    public enum State {
        START,
        ERROR,
        SUCCESS,
        RESET
    }

    private State state = State.START;

    public LoginAttemptEvent(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
