/*
 * Event with a fromProfile flag; the no-argument constructor leaves it at Java's default of false.
 */
package com.application.xeropan.core.event;

public class OpenLevelChooserEvent extends Event {

    private boolean fromProfile;

    public OpenLevelChooserEvent() {
    }

    public OpenLevelChooserEvent(boolean fromProfile) {
        this.fromProfile = fromProfile;
    }

    public boolean isFromProfile() {
        return fromProfile;
    }
}
