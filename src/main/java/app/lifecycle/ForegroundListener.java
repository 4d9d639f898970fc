package app.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * <p>Allows for listening to foreground changes.</p>
 */
@SuppressWarnings("WeakerAccess")
public interface ForegroundListener {

    /**
     * Alerts listeners of foreground changes.
     *
     * @param foreground {@code true} on foreground. {@code false} on background.
     */
    void onForegroundChanged(final boolean foreground);

    /**
     * Alerts listeners of direct onActivityResumed changes.
     *
     * @param activity The resumed Activity.
     */
    void onActivityResumed(@NonNull final Activity activity);
}
