package util;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Wall and uptime clocks, and durations shown in seconds.
 */
public final class Clock
{
    private Clock()
    {
    }

    public static long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    public static long uptimeMillis()
    {
        return SystemClock.uptimeMillis();
    }

    /**
     * The current time in whole seconds since the epoch.
     */
    public static long now()
    {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * A duration in milliseconds as seconds, e.g. 1500 as "1.5".
     */
    @NonNull
    public static String formatSeconds(final long millis)
    {
        final String text = String.format(Locale.US, "%.3f", millis / 1000.0);
        return text.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
