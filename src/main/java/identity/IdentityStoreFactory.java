/*
 * Keeps one process-wide sliding-window limiter that records the time of each allowed send in a
 * queue, oldest first. check() both tests and records. It drops times that have left the window,
 * then either refuses with the wait until the oldest time expires or records now and allows.
 * isRateLimited() only tests. setIdentity replaces the limit and window without clearing times
 * already recorded.
 */
package identity;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;

import json.mapping.JsonObject;
import ratelimit.RateLimitState;

/**
 * The process-wide IdentityStore: a sliding-window limiter, by default 10 sends a minute.
 */
public final class IdentityStoreFactory implements IdentityStore
{
    private static final int DEFAULT_LIMIT = 10;
    private static final int DEFAULT_WINDOW_SECONDS = 60;
    private static final IdentityStoreFactory INSTANCE = new IdentityStoreFactory();

    private final ArrayDeque<Long> sendTimes = new ArrayDeque<>();
    private int limit = DEFAULT_LIMIT;
    private long windowMillis = DEFAULT_WINDOW_SECONDS * 1000L;

    private IdentityStoreFactory()
    {
    }

    @NonNull
    public static IdentityStore getInstance()
    {
        return INSTANCE;
    }

    @Override
    public synchronized void setIdentity(@NonNull final JsonObject identity)
    {
        // A negative limit is raised to 0; at 0, isRateLimited is always false and check records
        // nothing.
        limit = Math.max(0, identity.getInt("limit", DEFAULT_LIMIT));
        // The window is at least one second; "window_seconds": 30 gives 30000 ms.
        windowMillis = Math.max(1, identity.getInt("window_seconds", DEFAULT_WINDOW_SECONDS)) * 1000L;
    }

    @Override
    public synchronized boolean isRateLimited()
    {
        dropExpired(System.currentTimeMillis());
        return limit > 0 && sendTimes.size() >= limit;
    }

    @NonNull
    @Override
    public synchronized RateLimitState check()
    {
        final long now = System.currentTimeMillis();
        dropExpired(now);
        if (limit <= 0) {
            return new RateLimitState(false, false, 0L);
        }
        if (sendTimes.size() >= limit) {
            // With a limit of 10 and a 60000 ms window, an oldest send at 1000 and now at 31000,
            // the wait is 30000 ms.
            return new RateLimitState(false, true, sendTimes.peekFirst() + windowMillis - now);
        }
        sendTimes.addLast(now);
        return new RateLimitState(true, false, 0L);
    }

    private void dropExpired(final long now)
    {
        // The test is <=, so a send exactly one window old has already expired and frees its slot.
        while (!sendTimes.isEmpty() && sendTimes.peekFirst() + windowMillis <= now) {
            sendTimes.pollFirst();
        }
    }
}
