/*
 * Groups a chat message with two jdeferred Promise handles, one of them named for audio, and an
 * int timeToLoading value. All four fields stay mutable through plain getters and setters.
 */
package com.application.xeropan.chat.model;

import org.jdeferred.Promise;

public class PendingMessage {
    protected ChatMessageDTO message;
    /**
     * Both Promise fields use the raw type, so results delivered through them reach callers as
     * Object and must be cast.
     */
    protected Promise promise;
    protected Promise audioPromise;
    protected int timeToLoading;

    public PendingMessage(ChatMessageDTO message, Promise promise, Promise audioPromise, int timeToLoading) {
        this.message = message;
        this.promise = promise;
        this.audioPromise = audioPromise;
        this.timeToLoading = timeToLoading;
    }

    public Promise getAudioPromise() {
        return audioPromise;
    }

    public ChatMessageDTO getMessage() {
        return message;
    }

    public Promise getPromise() {
        return promise;
    }

    public int getTimeToLoading() {
        return timeToLoading;
    }

    public void setAudioPromise(Promise audioPromise) {
        this.audioPromise = audioPromise;
    }

    public void setMessage(ChatMessageDTO message) {
        this.message = message;
    }

    public void setPromise(Promise promise) {
        this.promise = promise;
    }

    public void setTimeToLoading(int timeToLoading) {
        this.timeToLoading = timeToLoading;
    }
}
