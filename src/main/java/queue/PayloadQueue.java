package queue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PayloadQueue
{
    void addObserver( @NonNull QueueObserver observer );

    /**
     * Returns the payload at the head of the queue.
     *
     * @return The payload, or null if there is none.
     */
    @Nullable
    QueueFactory get();

    /**
     * Sets if the storage mechanism is enabled.
     *
     * @param value True to enable the storage mechanism, false to turn it off.
     */
    void setEnabled( boolean value );

    /**
     * Clears the queue.
     */
    void clear();

    /**
     * If the queue is full.
     */
    boolean isFull();

    /**
     * The implementation matches entries by the payload's serialized string, for both push and
     * contains.
     */
    void push( @NonNull QueueFactory payload );

    boolean contains( @NonNull QueueFactory payload );

    int length();

    long getLastUpdated();

    void remove();
}
