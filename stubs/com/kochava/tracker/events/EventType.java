// Stand-in for the Kochava tracker's standard event types, which Maven does not serve.
package com.kochava.tracker.events;

public enum EventType {
    PURCHASE("Purchase");

    private final String eventName;

    EventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
