package request;

import androidx.annotation.NonNull;

import json.mapping.JsonObject;

/**
 * A request built from a queued payload: its body and the waits between retries.
 */
public final class QueueRequest
{
    @NonNull private final JsonObject body;
    @NonNull private final long[] retryBackoffMillis;

    public QueueRequest(@NonNull final JsonObject body, @NonNull final long[] retryBackoffMillis)
    {
        this.body = body;
        this.retryBackoffMillis = retryBackoffMillis.clone();
    }
}
