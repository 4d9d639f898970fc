package profile;

import androidx.annotation.NonNull;

import profilestate.ProfileListener;

/**
 * A persistent profile that loads on its task runner.
 */
public interface Profile
{
    /**
     * Adds a listener and starts loading the profile; a listener added after the load is told at
     * once, on the task runner.
     */
    void addListener(@NonNull ProfileListener listener);
}
