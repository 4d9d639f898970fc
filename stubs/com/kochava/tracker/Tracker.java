// Plain stand-in for the Kochava tracker's Tracker, which Maven does not serve: keeps the identity links locally and sends nothing.
package com.kochava.tracker;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {

    private static final String TAG = "KochavaTracker";
    private static final Tracker INSTANCE = new Tracker();

    private final Map<String, String> identityLinks = new HashMap<>();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public synchronized void unregisterIdentityLink(String name) {
        identityLinks.remove(name);
        Log.d(TAG, "Identity link removed: " + name);
    }
}
