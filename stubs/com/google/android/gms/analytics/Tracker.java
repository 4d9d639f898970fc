// Plain stand-in for Google Analytics' Tracker, which Maven does not serve: keeps the tracker's parameters and logs each hit instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    /** Parameters set on the tracker go with every later hit. */
    private final Map<String, String> params = new LinkedHashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public synchronized void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged;
        synchronized (this) {
            merged = new LinkedHashMap<>(params);
        }
        merged.putAll(hit);
        Log.d(TAG, merged.toString());
    }
}
