/*
 * Sends the app's launcher-icon badge count as a broadcast. setBadge finds the component of the
 * app's launch activity and puts the count, package name and class name into the badge-update
 * intent, and clearBadge sends a count of zero.
 */
package com.application.xeropan.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The number on the launcher icon, sent with the launchers' badge broadcast.
 */
public class BadgeUtils {

    private static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    private BadgeUtils() {
    }

    public static void setBadge(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launchIntent != null ? launchIntent.getComponent() : null;
        // Without a launch activity there is no class name to put in the intent, so nothing is
        // sent.
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent(BADGE_ACTION);
        // Negative counts are raised to zero: a count of -3 is sent as 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }

    public static void clearBadge(Context context) {
        setBadge(context, 0);
    }
}
