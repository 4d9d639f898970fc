package timesource;

import androidx.annotation.NonNull;

import task.TaskRunner;

/**
 * Makes the task runner that the entitlements SDK runs its work on.
 */
public final class TimeSourceFactory
{
    private TimeSourceFactory()
    {
    }

    @NonNull
    public static TaskRunner create()
    {
        return new TaskRunner("Entitlements");
    }
}
