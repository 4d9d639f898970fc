/*
 * Hands out two shared ResponseAction instances, one retry and one no-retry. Callers test isRetry,
 * and no new object is made per call.
 */
package http;

import androidx.annotation.NonNull;

/**
 * The two response actions.
 */
public final class ResponseActions
{
    private static final ResponseAction RETRY = new ResponseAction(true);
    private static final ResponseAction NO_RETRY = new ResponseAction(false);

    private ResponseActions()
    {
    }

    @NonNull
    public static ResponseAction retry()
    {
        return RETRY;
    }

    @NonNull
    public static ResponseAction noRetry()
    {
        return NO_RETRY;
    }
}
