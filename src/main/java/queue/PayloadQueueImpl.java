/*
 * Adapts a string-based Storage into a PayloadQueue of QueueFactory payloads. push and contains
 * turn a payload's event-queue JSON into a string. get parses the head string back through
 * Payload.fromJson. The other queue calls pass straight through to the storage. The instance
 * registers itself as the storage's listener on the first addObserver and passes each storage
 * event on to its observers. Public queue methods lock on the instance, but storage change
 * callbacks run without that lock.
 */
package queue;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.tracker.payload.internal.Payload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json.mapping.JsonFactory;
import json.mapping.JsonObject;
import storage.QueueEvent;
import storage.Storage;
import storage.StorageFactory;
import storage.StorageListener;
import task.TaskRunner;
import util.Lists;

public final class PayloadQueueImpl
        implements
        PayloadQueue,
        StorageListener
{
    @NonNull private final Storage storage;
    /**
     * A synchronized list, because addObserver changes it under the instance lock while
     * onStorageChanged reads it without that lock.
     */
    @NonNull private final List<QueueObserver> observers = Collections.synchronizedList( new ArrayList<QueueObserver>() );
    /**
     * Records that this queue is already registered on the storage; it is read and set only inside
     * the synchronized addObserver.
     */
    private boolean started = false;

    /**
     * The name and capacity go straight to StorageFactory, and isFull reports whatever limit that
     * storage applies.
     */
    private PayloadQueueImpl( @NonNull final Context context, @NonNull final TaskRunner taskRunner , @NonNull final String name, final int capacity )
    {
        this.storage = StorageFactory.create( context, taskRunner, name, capacity );
    }

    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Override
    public void onStorageChanged( @NonNull final Storage queue, @NonNull final QueueEvent event )
    {
        final List<QueueObserver> observersCopy = Lists.copyOf( observers );

        if ( observersCopy.isEmpty() )
        {
            return;
        }

        for ( final QueueObserver observer : observersCopy )
        {
            // Each observer receives this queue rather than the underlying storage, so observers
            // work only with the PayloadQueue view.
            observer.onQueueUpdated( this, event );
        }
    }

    /**
     * Adds an observer to the queue. Storage events are forwarded to all observers
     * through a single listener registered on the storage.
     */
    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Override
    public synchronized void addObserver( @NonNull final QueueObserver observer )
    {
        // Removing before adding keeps an observer from being listed twice and moves it to the
        // end. For example, adding A, then B, then A again leaves the order B, A.
        observers.remove( observer );
        observers.add( observer );

        // Register this queue on the storage only once.
        if ( !started )
        {
            // Registration happens lazily, so storage events raised before the first observer is
            // added are not forwarded.
            storage.addListener( this );
            started = true;
        }
    }

    /**
     * Returns the payload at the head of the queue.
     *
     * @return The payload, or null if the storage returned none.
     */
    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Nullable
    @Override
    public synchronized QueueFactory get()
    {
        @Nullable final String json = storage.get();

        if ( json == null )
        {
            // A null from storage means it returned no head entry, and this null reaches the
            // caller without any parsing.
            return null;
        }

        // The stored text is parsed as a JSON object and rebuilt as a payload, mirroring the
        // toString done in push.
        @NonNull final JsonObject jsonObject = JsonFactory.parseObject( json );

        return Payload.fromJson( jsonObject );
    }

    @NonNull
    public static PayloadQueue create( @NonNull final Context context, @NonNull final TaskRunner taskRunner, @NonNull final String name, final int capacity )
    {
        return new PayloadQueueImpl( context, taskRunner, name, capacity );
    }

    /**
     * Sets if the storage mechanism is enabled.
     *
     * @param value True to enable the storage mechanism, false to turn it off.
     */
    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Override
    public synchronized void setEnabled( final boolean value )
    {
        storage.setEnabled( value );
    }

    /**
     * Clears the storage.
     */
    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Override
    public synchronized void clear()
    {
        storage.clear();
    }

    /**
     * If the queue is full.
     */
    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Override
    public synchronized boolean isFull()
    {
        return storage.isFull();
    }

    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Override
    public synchronized long getLastUpdated()
    {
        return storage.getLastUpdated();
    }

    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Override
    public synchronized void push( @NonNull final QueueFactory payload )
    {
        // Only the payload's event-queue JSON is written; its session and receipt queues are not
        // part of the stored string. contains uses this same string form.
        storage.push( payload.getEventQueue().toString() );
    }

    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Override
    public synchronized boolean contains( @NonNull final QueueFactory payload )
    {
        return storage.contains( payload.getEventQueue().toString() );
    }

    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Override
    public synchronized int length()
    {
        return storage.length();
    }

    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Override
    public synchronized void remove()
    {
        storage.remove();
    }
}
