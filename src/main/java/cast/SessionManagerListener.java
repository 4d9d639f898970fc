/*
 * Callback set for the session lifecycle, generic over a CastSession subtype so that listeners
 * receive the concrete session. Starting and resuming each have in-progress, success and failure
 * callbacks, ending has two callbacks, and suspension has one.
 */
package cast;

import com.google.android.gms.cast.framework.CastSession;

public interface SessionManagerListener<T extends CastSession>{

    void onSessionEnded(T session, int error);

    void onSessionResumeFailed(T session, int error);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionStartFailed(T session, int error);

    void onSessionStarted(T session, String sessionId);

    void onSessionResuming(T session, String sessionId);

    void onSessionStarting(T session);

    void onSessionEnding(T session);

    void onSessionSuspended(T session, int reason);
}
