/*
 * Keeps install values under the "install" key and records whether the latest load found nothing
 * stored. On such a first load it writes the constructor's start time as first_start_time_millis,
 * and that put also saves the new object.
 */
package tracker.profile;

import androidx.annotation.NonNull;

import storage.Storage;

/**
 * Install facts: a first load stores the start time and marks a new install.
 */
final class InstallStateImpl extends StoredState implements InstallState
{
    private final long defaultStartTime;
    private boolean newInstall = false;

    InstallStateImpl(@NonNull final Storage storage, final long defaultStartTime)
    {
        super(storage, "install");
        this.defaultStartTime = defaultStartTime;
    }

    @Override
    void onLoaded(final boolean isNew)
    {
        // Reset on every load, so a later load that finds the saved object reports false again.
        newInstall = isNew;
        if (isNew) {
            putLong("first_start_time_millis", defaultStartTime);
        }
    }

    @Override
    public synchronized boolean isNewInstall()
    {
        return newInstall;
    }
}
