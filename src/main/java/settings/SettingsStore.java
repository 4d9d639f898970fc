/*
 * Keeps the listener given to attach, guarded by a lock the caller supplies, so that attaching is
 * serialized with whatever else the caller guards with that same object.
 */
package settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import entitlements.EventListener;

/**
 * Holds the controller that the SDK's settings are applied to once it has started.
 */
public final class SettingsStore
{
    @NonNull private final Object lock;
    @Nullable private EventListener listener;

    private SettingsStore(@NonNull final Object lock)
    {
        this.lock = lock;
    }

    @NonNull
    public static SettingsStore create(@NonNull final Object lock)
    {
        return new SettingsStore(lock);
    }

    public void attach(@Nullable final EventListener listener)
    {
        synchronized (lock) {
            // A null argument leaves any earlier listener in place.
            if (listener != null) {
                this.listener = listener;
            }
        }
    }
}
