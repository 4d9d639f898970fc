package task;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;

import callback.SubscriptionHandle;

/**
 * A one-shot timer on a TaskRunner. When it runs out it calls its subscription; start replaces a
 * pending run.
 */
public final class Timer
{
    @NonNull private final TaskRunner runner;
    @NonNull private final SubscriptionHandle handle;
    private Future<?> pending;

    Timer(@NonNull final TaskRunner runner, @NonNull final SubscriptionHandle handle)
    {
        this.runner = runner;
        this.handle = handle;
    }

    public synchronized void start(final long delayMillis)
    {
        cancel();
        pending = runner.schedule(handle::fire, delayMillis);
    }

    public synchronized void cancel()
    {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }
}
