/*
 * Read-only settings for one kind of request: enabled flag, timing, retry count, type and method.
 */
package queue;

import androidx.annotation.NonNull;

public interface RequestConfig
{
    boolean isEnabled();

    long getWaitMillis();

    long getRetryDelay();

    int getRetryCount();

    long getIntervalMillis();

    @NonNull
    RequestType getRequestType();

    @NonNull
    RequestMethod getMethod();
}
