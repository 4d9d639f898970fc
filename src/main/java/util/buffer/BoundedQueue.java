package util.buffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * <p>
 * A fixed size synchronized queue that has thread-safe non-blocking {@link #add(T)} and {@link #toList()} methods.
 */
public final class BoundedQueue<T>
{
    /**
     * capacity is the logical limit checked in add(); the backing queue's own capacity can differ
     * from it.
     */
    private final int capacity;
    private final ArrayBlockingQueue<T> items;

    public BoundedQueue(final int capacity) {
        this.capacity = capacity;
        // ArrayBlockingQueue rejects a capacity below 1, so the backing queue always gets at least
        // one slot.
        this.items = new ArrayBlockingQueue<>(Math.max(1, capacity));
    }

    public synchronized void add(final T elem) {
        // When full, drop the oldest entry so the new one always fits.
        if (items.size() == capacity) {
            items.poll();
        }

        items.offer(elem);
    }

    public synchronized void clear() {
        items.clear();
    }

    /**
     * The array is copied under the lock, so later adds don't change the returned list. The cast
     * is unchecked because toArray() gives Object[].
     */
    @SuppressWarnings("unchecked")
    public synchronized List<T> toList() {
        // toList() returns a snapshot of a shared object, so safe across threads.
        return new ArrayList<>(Arrays.asList((T[]) items.toArray()));
    }
}
