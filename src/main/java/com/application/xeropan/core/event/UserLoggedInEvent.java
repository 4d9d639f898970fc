/*
 * An event carrying where a login took place, as one of the three LoginContext values, fixed at
 * construction.
 */
package com.application.xeropan.core.event;

public class UserLoggedInEvent extends Event {

    public enum LoginContext {
        CLASSROOM, ISLAND, PROFILE
    }

    private LoginContext loginContext;

    public UserLoggedInEvent(LoginContext loginContext) {
        this.loginContext = loginContext;
    }

    public LoginContext getLoginContext() {
        return loginContext;
    }
}
