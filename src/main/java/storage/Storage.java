/*
 * Loads the stored queue at construction, then works on an in-memory LinkedList and rewrites the
 * whole list to the file after each change. Methods that read or change the queue or the values
 * hold this object's monitor, while listeners hear of queue changes later, on the task runner.
 * Longs are also kept in a map, which lets them outlive setEnabled(false) and be written back when
 * storage is enabled again.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import json.mapping.JsonFactory;
import json.mapping.JsonObject;
import task.TaskRunner;

/**
 * A persistent store in one shared preferences file: values under keys, and a FIFO queue of
 * strings kept under the key "queue". While disabled, nothing is written to disk and the file is
 * emptied; the values stay in memory.
 */
public final class Storage
{
    private static final String QUEUE_KEY = "queue";
    /**
     * Time in milliseconds of the latest queue change, written in the same edit as the queue
     * itself.
     */
    private static final String LAST_UPDATED_KEY = "queue_last_updated";

    @NonNull private final SharedPreferences preferences;
    @NonNull private final TaskRunner taskRunner;
    /**
     * push refuses a value once the queue holds this many entries.
     */
    private final int capacity;
    @NonNull private final LinkedList<String> queue = new LinkedList<>();
    @NonNull private final List<StorageListener> listeners = new CopyOnWriteArrayList<>();
    @NonNull private final Map<String, Long> longs = new HashMap<>();
    private boolean enabled = true;
    private long lastUpdated;

    Storage(@NonNull final Context context, @NonNull final TaskRunner taskRunner, @NonNull final String name, final int capacity)
    {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.taskRunner = taskRunner;
        this.capacity = capacity;
        this.lastUpdated = preferences.getLong(LAST_UPDATED_KEY, 0L);
        try {
            final JSONArray stored = new JSONArray(preferences.getString(QUEUE_KEY, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                queue.add(stored.getString(i));
            }
        } catch (final JSONException ex) {
            // Clearing drops any entries read before the bad one, so damaged text gives an empty
            // queue rather than a partial one.
            queue.clear();
        }
    }

// Values

    public synchronized long getLong(@NonNull final String key, final long fallback)
    {
        final Long cached = longs.get(key);
        // The map wins over the file: while storage is disabled the file has been emptied, yet
        // after putLong("a", 5) a call to getLong("a", 0) still gives 5 from the map.
        return cached != null ? cached : preferences.getLong(key, fallback);
    }

    public synchronized void putLong(@NonNull final String key, final long value)
    {
        longs.put(key, value);
        if (enabled) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            preferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * The object stored under key; when there is none, an empty one if createIfMissing, else null.
     */
    @Nullable
    public synchronized JsonObject getJsonObject(@NonNull final String key, final boolean createIfMissing)
    {
        // Read from the file only; there is no in-memory copy of objects.
        final String text = preferences.getString(key, null);
        if (text == null) {
            return createIfMissing ? JsonFactory.newObject() : null;
        }
        return JsonFactory.parseObject(text);
    }

    public synchronized void putJsonObject(@NonNull final String key, @NonNull final JsonObject value)
    {
        if (enabled) {
            preferences.edit().putString(key, value.toString()).apply();
        }
    }

    public synchronized void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
        if (!enabled) {
            // The stored queue, its time and every value are removed from the file, while the
            // queue and longs held in memory are kept.
            preferences.edit().clear().apply();
        } else {
            final SharedPreferences.Editor editor = preferences.edit();
            for (final Map.Entry<String, Long> entry : longs.entrySet()) {
                editor.putLong(entry.getKey(), entry.getValue());
            }
            editor.apply();
            // enabled is already true at this point, so saveQueue writes the queue back after the
            // earlier clear removed it.
            saveQueue();
        }
    }

// Queue

    public void addListener(@NonNull final StorageListener listener)
    {
        listeners.remove(listener);
        listeners.add(listener);
    }

    /**
     * The head of the queue, or null when it is empty.
     */
    @Nullable
    public synchronized String get()
    {
        return queue.peekFirst();
    }

    /**
     * Adds value at the tail; a full queue refuses it.
     */
    public boolean push(@NonNull final String value)
    {
        synchronized (this) {
            // With capacity 3 and three entries already queued, the value is refused and no Add
            // event is sent.
            if (queue.size() >= capacity) {
                return false;
            }
            queue.addLast(value);
            saveQueue();
        }
        // Sent after the monitor is released; listeners run later on the task runner, so the queue
        // may have changed again by the time they read it.
        notifyChanged(QueueEvent.Add);
        return true;
    }

    public synchronized boolean contains(@NonNull final String value)
    {
        return queue.contains(value);
    }

    public void remove()
    {
        synchronized (this) {
            // Removing from an empty queue saves nothing and sends no event.
            if (queue.pollFirst() == null) {
                return;
            }
            saveQueue();
        }
        notifyChanged(QueueEvent.Remove);
    }

    public synchronized int length()
    {
        return queue.size();
    }

    public synchronized boolean isFull()
    {
        return queue.size() >= capacity;
    }

    public void clear()
    {
        synchronized (this) {
            queue.clear();
            saveQueue();
        }
        // Clear is sent to listeners even when the queue was already empty.
        notifyChanged(QueueEvent.Clear);
    }

    public synchronized long getLastUpdated()
    {
        return lastUpdated;
    }

    private void saveQueue()
    {
        // The time advances even while storage is disabled, though then only in memory.
        lastUpdated = System.currentTimeMillis();
        if (enabled) {
            preferences.edit()
                    .putString(QUEUE_KEY, new JSONArray(new ArrayList<>(queue)).toString())
                    .putLong(LAST_UPDATED_KEY, lastUpdated)
                    .apply();
        }
    }

    private void notifyChanged(@NonNull final QueueEvent event)
    {
        if (listeners.isEmpty()) {
            return;
        }
        taskRunner.execute(() -> {
            for (final StorageListener listener : listeners) {
                listener.onStorageChanged(Storage.this, event);
            }
        });
    }
}
