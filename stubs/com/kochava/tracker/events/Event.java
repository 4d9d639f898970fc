// Stand-in for the Kochava tracker's Event builder, which Maven does not serve: builds the event's data and logs it instead of sending it to Kochava.
package com.kochava.tracker.events;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class Event {

    private static final String TAG = "KochavaEvent";

    private final String eventName;
    private final JSONObject data = new JSONObject();

    private Event(String eventName) {
        this.eventName = eventName;
    }

    public static Event buildWithEventType(EventType eventType) {
        return new Event(eventType.getEventName());
    }

    public static Event buildWithEventName(String eventName) {
        return new Event(eventName);
    }

    public Event setPrice(double price) {
        return put("price", price);
    }

    public Event setName(String name) {
        return put("name", name);
    }

    public Event setCurrency(String currency) {
        return put("currency", currency);
    }

    public void send() {
        Log.d(TAG, eventName + " " + data);
    }

    private Event put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "Dropped " + key + ": " + e.getMessage());
        }
        return this;
    }
}
