/*
 * Static wrappers around Android's Log at debug and info level; the private constructor stops
 * anyone creating instances.
 */
package com.application.xeropan.core;

import android.util.Log;

/**
 * The app's debug log.
 */
public class XLog {

    private XLog() {
    }

    public static void d(String tag, String message) {
        // String.valueOf hands a null message to Log as the text "null" instead of a null
        // reference.
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
