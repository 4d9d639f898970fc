/*
 * Event built with an int island value and a LoginContext of SETTINGS or CONTACTS, both kept in
 * private fields set by the constructor.
 */
package com.application.xeropan.core.event;

public class LoggedInAndUpdateIslandEvent extends Event {

    public enum LoginContext {
        SETTINGS, CONTACTS
    }

    private int island;
    private LoginContext loginContext;

    public LoggedInAndUpdateIslandEvent(int island, LoginContext loginContext) {
        this.island = island;
        this.loginContext = loginContext;
    }
}
