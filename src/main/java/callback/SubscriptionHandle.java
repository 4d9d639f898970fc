package callback;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * A weak link to a subscriber, so that a pending timer does not keep it alive.
 */
public final class SubscriptionHandle
{
    @NonNull private final WeakReference<Shutdownable> target;

    SubscriptionHandle(@NonNull final Shutdownable target)
    {
        this.target = new WeakReference<>(target);
    }

    /**
     * Forces the subscriber into the background, if it still exists.
     */
    public void fire()
    {
        final Shutdownable subscriber = target.get();
        if (subscriber != null) {
            subscriber.forceBackground();
        }
    }
}
