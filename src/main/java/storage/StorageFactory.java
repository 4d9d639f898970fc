package storage;

import android.content.Context;

import androidx.annotation.NonNull;

import task.TaskRunner;

/**
 * Opens a named storage in the app's shared preferences: a key-value store, or a queue that holds
 * at most capacity entries.
 */
public final class StorageFactory
{
    private StorageFactory()
    {
    }

    @NonNull
    public static Storage create(@NonNull final Context context, @NonNull final TaskRunner taskRunner, @NonNull final String name)
    {
        return new Storage(context, taskRunner, name, Integer.MAX_VALUE);
    }

    @NonNull
    public static Storage create(@NonNull final Context context, @NonNull final TaskRunner taskRunner, @NonNull final String name, final int capacity)
    {
        return new Storage(context, taskRunner, name, capacity);
    }
}
