package http;

import androidx.annotation.NonNull;

import json.mapping.JsonObject;

/**
 * The outcome of a request: success, the parsed body, and on failure how long to wait before the
 * next try.
 */
public final class HttpResponse
{
    private final boolean success;
    private final long retryAfterMillis;
    @NonNull private final JsonObject data;
    @NonNull private final String logMessage;

    HttpResponse(final boolean success, final long retryAfterMillis, @NonNull final JsonObject data, @NonNull final String logMessage)
    {
        this.success = success;
        this.retryAfterMillis = retryAfterMillis;
        this.data = data;
        this.logMessage = logMessage;
    }

    public boolean isSuccess()
    {
        return success;
    }

    /**
     * Milliseconds to wait before trying again; 0 after a success.
     */
    public long getRetryAfter()
    {
        return retryAfterMillis;
    }

    @NonNull
    public JsonObject getData()
    {
        return data;
    }

    @NonNull
    public String getLogMessage()
    {
        return logMessage;
    }
}
