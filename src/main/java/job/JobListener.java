package job;

import androidx.annotation.NonNull;

/**
 * Told when a job run has finished.
 */
public interface JobListener
{
    void onJobCompleted(@NonNull Job job, boolean success);
}
