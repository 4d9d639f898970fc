/*
 * Event carrying one boolean, fixed at construction, that tells whether the user is pro.
 */
package com.application.xeropan.core.event;

public class ProSubscriptionEvent extends Event {

    private boolean userPro;

    public ProSubscriptionEvent(boolean userPro) {
        this.userPro = userPro;
    }

    public boolean isUserPro() {
        return userPro;
    }
}
