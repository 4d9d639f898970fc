/*
 * Describes a queued payload. It can check and run its setup against a context and queue settings,
 * exposes event, session and receipt JSON queues, and builds a request from an event cap and retry
 * backoff delays.
 */
package queue;

import android.content.Context;

import androidx.annotation.NonNull;

import json.mapping.JsonObject;
import request.QueueRequest;
import settings.QueueSettings;

public interface QueueFactory
{
    boolean isReady( @NonNull Context context, @NonNull QueueSettings queueSettings );

    void initialize( @NonNull Context context, @NonNull QueueSettings queueSettings );

    @NonNull
    JsonObject getEventQueue();

    @NonNull
    JsonObject getSessionQueue();

    @NonNull
    JsonObject getReceiptQueue();

    @NonNull
    QueueRequest createRequest(
            @NonNull Context context,
            int kernelQueueMaxEvents,
            @NonNull long[] requestRetryBackoffMillis
    );
}
