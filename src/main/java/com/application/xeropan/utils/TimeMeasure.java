/*
 * Records named start and end wall-clock times in shared static maps and logs the elapsed
 * milliseconds; a tag must be started before end gives a real value, and starting it again
 * overwrites the earlier time.
 */
package com.application.xeropan.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TimeMeasure {
    protected static HashMap<String, Long> starts = new HashMap<>();
    protected static HashMap<String, Long> ends = new HashMap<>();

    public static long elapsedTime(String tag) {
        // Returns -1 unless both times exist for the tag.
        if (ends.keySet().contains(tag) && starts.keySet().contains(tag))
            return ends.get(tag) - starts.get(tag);
        else return -1;
    }

    public static long end(String tag) {
        ends.put(tag, System.currentTimeMillis());
        printTime(tag);
        return elapsedTime(tag);
    }

    public static void printTimes() {
        for (Map.Entry<String, Long> pair : starts.entrySet()) {
            printTime(pair.getKey());
        }
    }

    public static void printTime(String tag) {
        Log.d("TimeMeasured[" + tag + "]", elapsedTime(tag) + "ms");
    }

    public static void start(String tag) {
        starts.put(tag, System.currentTimeMillis());
    }
}
