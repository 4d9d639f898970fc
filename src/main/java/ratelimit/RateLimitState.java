package ratelimit;

/**
 * The answer of a rate limiter: allowed now, or limited with the wait until the next allowance.
 * Neither allowed nor limited means that sending is switched off.
 */
public final class RateLimitState
{
    private final boolean allowed;
    private final boolean rateLimited;
    private final long retryAfterMillis;

    public RateLimitState(final boolean allowed, final boolean rateLimited, final long retryAfterMillis)
    {
        this.allowed = allowed;
        this.rateLimited = rateLimited;
        this.retryAfterMillis = retryAfterMillis;
    }

    public boolean isAllowed()
    {
        return allowed;
    }

    public boolean isRateLimited()
    {
        return rateLimited;
    }

    public long getRetryAfter()
    {
        return retryAfterMillis;
    }
}
