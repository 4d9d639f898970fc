package ratelimit;

import androidx.annotation.NonNull;

/**
 * Limits how often something may be sent.
 */
public interface RateLimiter
{
    /**
     * True when no allowance is left now, without using one.
     */
    boolean isRateLimited();

    /**
     * Uses one allowance when there is one.
     */
    @NonNull
    RateLimitState check();
}
