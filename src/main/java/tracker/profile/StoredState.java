/*
 * Base for profile parts that keep their values as one JSON object under a fixed storage key. load
 * replaces the in-memory object with what storage holds, or with an empty one, and then calls
 * onLoaded so a subclass can seed a first load. Each put changes the object and at once writes the
 * whole object back under the key. Every read and write holds the instance monitor.
 */
package tracker.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.mapping.JsonFactory;
import json.mapping.JsonObject;
import storage.Storage;

/**
 * A profile part kept as one JSON object under its key in the profile's storage; each change is
 * written back at once.
 */
abstract class StoredState implements ProfileData
{
    @NonNull private final Storage storage;
    @NonNull private final String key;
    /**
     * Starts empty, so the getters return their fallbacks until load runs.
     */
    @NonNull private JsonObject values = JsonFactory.newObject();

    StoredState(@NonNull final Storage storage, @NonNull final String key)
    {
        this.storage = storage;
        this.key = key;
    }

    @Override
    public synchronized void load()
    {
        final JsonObject stored = storage.getJsonObject(key, false);
        values = stored != null ? stored : JsonFactory.newObject();
        // Still holds the monitor here, so puts made in onLoaded are saved before another thread
        // can read the fresh values.
        onLoaded(stored == null);
    }

    /**
     * Called after load; isNew when nothing was stored under the key.
     */
    void onLoaded(final boolean isNew)
    {
    }

    @Override
    public synchronized void setEnabled(final boolean enabled)
    {
        // Only memory is cleared; storage keeps the last saved object until the next put
        // overwrites it with the empty object plus that one field. true leaves the values
        // unchanged.
        if (!enabled) {
            values = JsonFactory.newObject();
        }
    }

    final synchronized long getLong(@NonNull final String name, final long fallback)
    {
        return values.getLong(name, fallback);
    }

    final synchronized int getInt(@NonNull final String name, final int fallback)
    {
        return values.getInt(name, fallback);
    }

    final synchronized boolean getBoolean(@NonNull final String name, final boolean fallback)
    {
        return values.getBoolean(name, fallback);
    }

    @Nullable
    final synchronized String getString(@NonNull final String name)
    {
        return values.getString(name, null);
    }

    @NonNull
    final synchronized JsonObject getObject(@NonNull final String name)
    {
        return values.getObject(name, true);
    }

    final synchronized void putLong(@NonNull final String name, final long value)
    {
        values.putLong(name, value);
        save();
    }

    final synchronized void putInt(@NonNull final String name, final int value)
    {
        values.putInt(name, value);
        save();
    }

    final synchronized void putBoolean(@NonNull final String name, final boolean value)
    {
        values.putBoolean(name, value);
        save();
    }

    final synchronized void putString(@NonNull final String name, @Nullable final String value)
    {
        // Null removes the field instead of storing a JSON null, and the removal is saved like any
        // other change.
        if (value == null) {
            values.remove(name);
        } else {
            values.putString(name, value);
        }
        save();
    }

    final synchronized void putObject(@NonNull final String name, @Nullable final JsonObject value)
    {
        if (value == null) {
            values.remove(name);
        } else {
            values.putObject(name, value);
        }
        save();
    }

    private void save()
    {
        // Writes the whole object rather than the changed field, so after each put storage matches
        // memory.
        storage.putJsonObject(key, values);
    }
}
