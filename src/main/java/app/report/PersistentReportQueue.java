/*
 * Adapts a Storage created by StorageFactory into a ReportQueue, holding each Report as the string
 * form of its JSON and rebuilding it through ReportEntry.fromJson when read. It registers itself
 * as the storage's listener only once, on the first addListener call, and passes each storage
 * change on to its own listeners with itself as the queue.
 */
package app.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import json.mapping.JsonFactory;
import storage.QueueEvent;
import storage.Storage;
import storage.StorageFactory;
import storage.StorageListener;
import task.TaskRunner;

public final class PersistentReportQueue implements ReportQueue, StorageListener {
    private final Storage store;
    private final List<ReportListener> listeners = new ArrayList<>();
    /**
     * Read and set under the instance lock, so the queue is added to the storage at most once,
     * however many listeners join.
     */
    private boolean registered = false;

    @Override public void onStorageChanged(final Storage store, final QueueEvent change) {
        // Iterates a copy taken under the lock, so listeners added during a callback do not
        // disturb this loop.
        final List<ReportListener> listeners = copyListeners();
        if(listeners.isEmpty()) {
            return;
        }

        for(final ReportListener listener : listeners) {
            listener.onQueueChanged(this, change);
        }
    }

    @Override public synchronized void addListener(final ReportListener listener) {
        // Removing first keeps each listener in the list once; adding an existing one again moves
        // it to the end.
        listeners.remove(listener);
        listeners.add(listener);
        if(!registered) {
            store.addListener(this);
            registered = true;
        }
    }

    @Override public synchronized Report get() {
        final String data = store.get();

        if(data == null) {
            return null;
        }

        return ReportEntry.fromJson(JsonFactory.parseObject(data));
    }

    private synchronized List<ReportListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    private PersistentReportQueue(final Context context, final TaskRunner taskRunner,
                                  final String name, int size) {
        this.store = StorageFactory.create(context, taskRunner, name, size);
    }

    public static ReportQueue create(final Context context, final TaskRunner taskRunner,
                                     final String name, int size) {
        return new PersistentReportQueue(context, taskRunner, name, size);
    }

    @Override public void setEnabled(final boolean isEnabled) {
        store.setEnabled(isEnabled);
    }

    @Override public void clear() {
        store.clear();
    }

    @Override public boolean isFull() {
        return store.isFull();
    }

    @Override public boolean offer(final Report report) {
        return store.push(report.toJson().toString());
    }

    @Override public int length() {
        return store.length();
    }

    @Override public void remove() {
        store.remove();
    }
}
