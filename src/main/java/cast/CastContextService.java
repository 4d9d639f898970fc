package cast;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import cast.internal.BinderStub;

/**
 * Every method can throw RemoteException if the remote process dies.
 */
public interface CastContextService extends IInterface {

    void addSessionListener(CastStateListener listener) throws RemoteException;

    boolean isSessionAvailable() throws RemoteException;

    boolean isInitialized() throws RemoteException;

    CastContextInterface getSessionManager() throws RemoteException;

    CastStateService getCastState() throws RemoteException;

    void removeSessionListener(CastStateListener listener) throws RemoteException;

    abstract class CastContextStub extends BinderStub implements CastContextService {

        /**
         * A null binder gives null. A binder in this process yields its local object directly;
         * otherwise calls go through a proxy.
         */
        public static CastContextService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // This descriptor must match the one the service registers, or lookups always fall
            // through to the proxy.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ICastContext");
            if (localInterface instanceof CastContextService) {
                return (CastContextService) localInterface;
            }
            return new CastContextProxy(binder);
        }

        protected CastContextStub() {
            super("com.google.android.gms.cast.framework.ICastContext");
        }
    }

}
