package tracker.profile;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Sets up a new install's tracker state: its install time and the settings' start time.
 */
final class TrackerMigration
{
    private TrackerMigration()
    {
    }

    static void migrate(@NonNull final Context context,
                        final long startTime,
                        @NonNull final InstallState installState,
                        @NonNull final TrackerStore trackerStore,
                        @NonNull final TrackerSettings settings)
    {
        if (trackerStore.getInstallTime() <= 0L) {
            trackerStore.setInstallTime(startTime);
        }
        settings.setStartTime(startTime);
    }
}
