package tracker.profile;

import androidx.annotation.NonNull;

import storage.Storage;

/**
 * Attribution facts, stored under "attribution"; a first load records the start time.
 */
final class AttributionStateImpl extends StoredState implements AttributionState
{
    private final long defaultStartTime;

    AttributionStateImpl(@NonNull final Storage storage, final long defaultStartTime)
    {
        super(storage, "attribution");
        this.defaultStartTime = defaultStartTime;
    }

    @Override
    void onLoaded(final boolean isNew)
    {
        if (isNew) {
            putLong("start_time_millis", defaultStartTime);
        }
    }
}
