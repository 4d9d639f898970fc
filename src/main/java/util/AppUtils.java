/*
 * Decides foreground from this process's importance, read through
 * ActivityManager.getMyMemoryState. Lower values mean more important, so anything at or below
 * IMPORTANCE_VISIBLE counts as shown.
 */
package util;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Whether this app's process is shown to the user now.
 */
public final class AppUtils
{
    private AppUtils()
    {
    }

    public static boolean isAppForeground(@NonNull final Context context)
    {
        final ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
