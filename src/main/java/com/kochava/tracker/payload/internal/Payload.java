// Stand-in for the Kochava tracker's Payload, which Maven does not serve: a queued tracker payload kept as its JSON. It lives beside the tracker queue it implements (queue.QueueFactory), not in stubs/, so that it builds with it.
package com.kochava.tracker.payload.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import json.mapping.JsonObject;
import queue.QueueFactory;
import request.QueueRequest;
import settings.QueueSettings;

public final class Payload implements QueueFactory {

    @NonNull
    private final JsonObject data;
    private boolean ready = false;

    private Payload(@NonNull JsonObject data) {
        this.data = data;
    }

    /**
     * Rebuilds a payload from the JSON it was stored as.
     */
    @NonNull
    public static QueueFactory fromJson(@NonNull JsonObject data) {
        return new Payload(data);
    }

    @Override
    public synchronized boolean isReady(@NonNull Context context, @NonNull QueueSettings queueSettings) {
        return ready;
    }

    @Override
    public synchronized void initialize(@NonNull Context context, @NonNull QueueSettings queueSettings) {
        ready = true;
    }

    @NonNull
    @Override
    public JsonObject getEventQueue() {
        return data;
    }

    @NonNull
    @Override
    public JsonObject getSessionQueue() {
        return data.getObject("session", true);
    }

    @NonNull
    @Override
    public JsonObject getReceiptQueue() {
        return data.getObject("receipt", true);
    }

    @NonNull
    @Override
    public QueueRequest createRequest(@NonNull Context context, int kernelQueueMaxEvents, @NonNull long[] requestRetryBackoffMillis) {
        return new QueueRequest(data, requestRetryBackoffMillis);
    }
}
