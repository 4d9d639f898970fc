/*
 * Callback that PayloadQueueImpl sends to each observer when its storage changes.
 */
package queue;

import androidx.annotation.NonNull;

import storage.QueueEvent;

public interface QueueObserver
{
    void onQueueUpdated( @NonNull PayloadQueue queue, @NonNull QueueEvent event );
}
