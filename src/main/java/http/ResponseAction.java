package http;

/**
 * What a failed request does next: retry, or give up.
 */
public final class ResponseAction
{
    private final boolean retry;

    ResponseAction(final boolean retry)
    {
        this.retry = retry;
    }

    public boolean isRetry()
    {
        return retry;
    }
}
