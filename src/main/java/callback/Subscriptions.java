/*
 * Wraps a subscriber in a SubscriptionHandle that holds it only weakly; the private constructor
 * keeps this class from being instantiated.
 */
package callback;

import androidx.annotation.NonNull;

/**
 * Makes subscription handles for timers.
 */
public final class Subscriptions
{
    private Subscriptions()
    {
    }

    @NonNull
    public static SubscriptionHandle subscribe(@NonNull final Shutdownable subscriber)
    {
        return new SubscriptionHandle(subscriber);
    }
}
