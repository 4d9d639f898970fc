/*
 * Each method writes at one Android log level; String.valueOf lets a null message or throwable be
 * logged as "null".
 */
package log;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Writes an SDK component's messages to the Android log under the tag "sdk/component".
 */
public final class Logger
{
    @NonNull private final String tag;

    public Logger(@NonNull final String sdk, @NonNull final String component)
    {
        this.tag = sdk + "/" + component;
    }

    public void debug(final String message)
    {
        Log.d(tag, String.valueOf(message));
    }

    public void info(final String message)
    {
        Log.i(tag, String.valueOf(message));
    }

    public void warn(final String message)
    {
        Log.w(tag, String.valueOf(message));
    }

    public void error(final String message)
    {
        Log.e(tag, String.valueOf(message));
    }

    public void error(final Throwable throwable)
    {
        // The throwable's text becomes the message, and passing the throwable itself as well makes
        // Log add its stack trace.
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
