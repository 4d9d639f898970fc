/*
 * A session whose volume, repeat mode and playback state live in fields guarded by the instance
 * lock. The setters only store values, and the two queries are derived from playbackState alone. A
 * state of 0 means not connected, 2 means connected and paused, and any other value means
 * connected and not paused.
 */
package cast;

import android.content.Context;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import cast.internal.DiscoveryPolicy;
import cast.internal.SessionCallbacks;

/**
 * A local cast session: it keeps its volume, repeat mode and playback state, and counts as
 * connected while playing.
 */
public final class SessionImpl extends SessionInterface.SessionStub {

    private final Context context;
    private final String category;
    private final String sessionId;
    private final CastOptions options;
    private final Api<Cast.CastOptions> api;
    private final DiscoveryPolicy discoveryPolicy;
    private final SessionCallbacks callbacks;
    private int volume;
    private int repeatMode;
    private int playbackState;

    public SessionImpl(final Context context, final String category, final String sessionId, final CastOptions options,
                       final Api<Cast.CastOptions> api, final DiscoveryPolicy discoveryPolicy, final SessionCallbacks callbacks) {
        this.context = context;
        this.category = category;
        this.sessionId = sessionId;
        this.options = options;
        this.api = api;
        this.discoveryPolicy = discoveryPolicy;
        this.callbacks = callbacks;
    }

    @Override
    public IObjectWrapper getRemoteMediaClient() {
        // Wraps this session itself, so unwrapping the result gives back this same object.
        return ObjectWrapper.wrap(this);
    }

    @Override
    public synchronized boolean isConnected() {
        // For example, after setPlaybackState(2) both isConnected and isPaused are true; after
        // setPlaybackState(0) both are false.
        return playbackState != 0;
    }

    @Override
    public synchronized void setVolume(final int level) {
        // The level is stored as given, with no range check; the methods are synchronized so a
        // value set on one binder thread is seen by a query on another.
        volume = level;
    }

    @Override
    public synchronized boolean isPaused() {
        return playbackState == 2;
    }

    @Override
    public synchronized void setRepeatMode(final int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public synchronized void setPlaybackState(final int status) {
        playbackState = status;
    }
}
