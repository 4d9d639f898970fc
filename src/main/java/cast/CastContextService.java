/*
 * Declares a binder interface for a cast context with six remote operations, plus a stub that
 * turns incoming transactions into calls on them. asInterface picks the object a client talks to:
 * the stub itself when the binder lives in this process, otherwise a proxy around the binder. On
 * the serving side, dispatchTransaction maps codes 1 through 6 to the six methods, writes the
 * exception header first and then any result, and rejects unknown codes with false.
 */
package cast;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import cast.internal.BinderStub;
import cast.internal.ParcelUtils;

public interface CastContextService extends IInterface {

    void addSessionListener(CastStateListener listener) throws RemoteException;

    boolean isSessionAvailable() throws RemoteException;

    boolean isInitialized() throws RemoteException;

    CastContextInterface getSessionManager() throws RemoteException;

    CastStateService getCastState() throws RemoteException;

    void removeSessionListener(CastStateListener listener) throws RemoteException;

    abstract class CastContextStub extends BinderStub implements CastContextService {

        public static CastContextService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // queryLocalInterface returns the local object only for a same-process binder with a
            // matching descriptor, so such callers skip marshalling entirely.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ICastContext");
            if (localInterface instanceof CastContextService) {
                return (CastContextService) localInterface;
            }
            return new CastContextProxy(binder);
        }

        protected CastContextStub() {
            super("com.google.android.gms.cast.framework.ICastContext");
        }

        @Override
        protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Results are written after writeNoException because the reading side parses the
            // exception header before any return value; codes 2 and 3 send a boolean, codes 4 and
            // 5 a parcelable.
            switch (code) {
                case 1:
                    addSessionListener(readListener(data));
                    reply.writeNoException();
                    return true;
                case 2:
                    boolean available = isSessionAvailable();
                    reply.writeNoException();
                    ParcelUtils.writeBoolean(reply, available);
                    return true;
                case 3:
                    boolean initialized = isInitialized();
                    reply.writeNoException();
                    ParcelUtils.writeBoolean(reply, initialized);
                    return true;
                case 4:
                    CastContextInterface sessionManager = getSessionManager();
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, sessionManager);
                    return true;
                case 5:
                    CastStateService castState = getCastState();
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, castState);
                    return true;
                case 6:
                    removeSessionListener(readListener(data));
                    reply.writeNoException();
                    return true;
                default:
                    return false;
            }
        }

        /**
         * A listener travels as its binder; null stays null.
         */
        private static CastStateListener readListener(Parcel data) {
            // Each call wraps the binder read from data in a new lambda, whose single method
            // returns that binder.
            IBinder binder = data.readStrongBinder();
            return binder == null ? null : () -> binder;
        }
    }

}
