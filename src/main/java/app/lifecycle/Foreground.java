package app.lifecycle;

import androidx.annotation.NonNull;

/**
 * <p>Access to the foreground state.</p>
 */
@SuppressWarnings("WeakerAccess")
public interface Foreground {

    /**
     * Indicates if the app is in the foreground.
     *
     * @return {@code true} when in the foreground. {@code false} otherwise.
     */
    boolean isForeground();

    /**
     * Registers a new listener. If the listener is already a part of the set, then it
     * is moved to the end.
     *
     * @param listener The listener.
     */
    void addListener(@NonNull final ForegroundListener listener);

    /**
     * Removes the listener.
     *
     * @param listener The listener.
     */
    void removeListener(@NonNull final ForegroundListener listener);

    /**
     * Shuts down the monitor.
     */
    void shutdown();
}
