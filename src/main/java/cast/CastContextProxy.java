/*
 * Client proxy for a remote cast context. Each method puts the interface token and any argument
 * into a parcel and sends it under its transaction code through BinderProxy. It then reads an int
 * flag or a strong binder from the reply. Returned binders are wrapped in SessionManagerProxy or
 * CastStateProxy, and a null binder yields null.
 */
package cast;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cast.internal.BinderProxy;
import cast.internal.ParcelUtils;

/**
 * Calls a remote cast context; the transaction codes are 1 to 6 in the order CastContextService
 * declares its methods.
 */
final class CastContextProxy extends BinderProxy implements CastContextService {

    CastContextProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.cast.framework.ICastContext");
    }

    @Override
    public void addSessionListener(final CastStateListener listener) throws RemoteException {
        final Parcel data = obtainParcel();
        // The listener travels as its binder, or as null, through the IInterface overload of
        // writeParcelable.
        ParcelUtils.writeParcelable(data, listener);
        transactVoid(1, data);
    }

    @Override
    public boolean isSessionAvailable() throws RemoteException {
        return readBoolean(2);
    }

    @Override
    public boolean isInitialized() throws RemoteException {
        return readBoolean(3);
    }

    @Override
    public CastContextInterface getSessionManager() throws RemoteException {
        final IBinder binder = readBinder(4);
        return binder == null ? null : new SessionManagerProxy(binder);
    }

    @Override
    public CastStateService getCastState() throws RemoteException {
        final IBinder binder = readBinder(5);
        return binder == null ? null : new CastStateProxy(binder);
    }

    @Override
    public void removeSessionListener(final CastStateListener listener) throws RemoteException {
        final Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, listener);
        transactVoid(6, data);
    }

    /**
     * Sends a request with no arguments and reads one int, where nonzero means true; transact
     * leaves the reply to the caller, so it is recycled here.
     */
    private boolean readBoolean(final int code) throws RemoteException {
        final Parcel reply = transact(code, obtainParcel());
        final boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    /**
     * readStrongBinder can give null, which getSessionManager and getCastState turn into a null
     * result.
     */
    private IBinder readBinder(final int code) throws RemoteException {
        final Parcel reply = transact(code, obtainParcel());
        final IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder;
    }

    /**
     * Holds only the binder and its descriptor and adds no calls of its own.
     */
    private static final class CastStateProxy extends BinderProxy implements CastStateService {
        CastStateProxy(final IBinder binder) {
            super(binder, "com.google.android.gms.cast.framework.ICastState");
        }
    }
}
