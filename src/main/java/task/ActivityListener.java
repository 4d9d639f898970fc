package task;

import androidx.annotation.NonNull;

/**
 * Told of an exception that escaped a task on the runner.
 */
public interface ActivityListener
{
    void onUncaughtException(@NonNull Thread thread, @NonNull Throwable throwable);
}
