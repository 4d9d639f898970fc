package cast;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import cast.internal.r_2;

/**
 * All callbacks can throw RemoteException when the other process is gone.
 */
public interface CastSessionService extends IInterface {

    void onConnectionFailed(i8.b_2 result) throws RemoteException;

    void onSessionConnected(Bundle args) throws RemoteException;

    void onSessionStartFailed(int errorCode) throws RemoteException;

    void onSessionStarted(e8.a_2 context, String sessionId, String applicationMetadata, boolean wasLaunched) throws RemoteException;

    void onSessionEnded(int reason) throws RemoteException;

    void onSessionStatusChanged(boolean forceEnd, int reason) throws RemoteException;

    abstract class CastSessionStub extends r_2 implements CastSessionService {

        /**
         * Returns null for a null binder. Returns the local implementation for an in-process
         * binder; otherwise wraps the binder in a proxy.
         */
        public static CastSessionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // The descriptor must equal the one the session service registers, or the proxy is
            // always used.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ICastSession");
            if (localInterface instanceof CastSessionService) {
                return (CastSessionService) localInterface;
            }
            return new CastSessionProxy(binder);
        }

        protected CastSessionStub() {
            super(null);
        }
    }
}
