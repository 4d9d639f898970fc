package storage;

import androidx.annotation.NonNull;

/**
 * Told of each change to a queue storage, on the storage's task runner.
 */
public interface StorageListener
{
    void onStorageChanged(@NonNull Storage storage, @NonNull QueueEvent event);
}
