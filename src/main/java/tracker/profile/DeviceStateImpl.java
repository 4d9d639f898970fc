/*
 * Device values kept as one JSON object under the storage key "device", using StoredState's
 * default load.
 */
package tracker.profile;

import androidx.annotation.NonNull;

import storage.Storage;

/**
 * Device facts, stored under "device".
 */
final class DeviceStateImpl extends StoredState implements DeviceState
{
    DeviceStateImpl(@NonNull final Storage storage)
    {
        super(storage, "device");
    }
}
