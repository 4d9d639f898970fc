/*
 * Client proxy for a remote session manager; CastContextProxy builds it from a returned binder.
 * Adding or removing a listener sends the listener's binder. setSessionFlags sends two booleans as
 * ints in argument order. The two getters read a binder from the reply and turn it into an
 * IObjectWrapper.
 */
package cast;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import cast.internal.BinderProxy;
import cast.internal.ParcelUtils;

/**
 * Calls a remote session manager; the transaction codes are 1 to 5 in the order
 * CastContextInterface declares its methods.
 */
final class SessionManagerProxy extends BinderProxy implements CastContextInterface {

    SessionManagerProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.cast.framework.ISessionManager");
    }

    @Override
    public void addListener(final ListenerBinder listener) throws RemoteException {
        final Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, listener);
        transactVoid(1, data);
    }

    @Override
    public IObjectWrapper getDiscoveryBinder() throws RemoteException {
        return readWrapper(2);
    }

    @Override
    public IObjectWrapper getSessionBinder() throws RemoteException {
        return readWrapper(3);
    }

    @Override
    public void setSessionFlags(final boolean firstFlag, final boolean secondFlag) throws RemoteException {
        final Parcel data = obtainParcel();
        ParcelUtils.writeBoolean(data, firstFlag);
        ParcelUtils.writeBoolean(data, secondFlag);
        // The flags go out first then second, so the receiver reads them in that order; swapping
        // the writes would swap their meaning.
        transactVoid(4, data);
    }

    @Override
    public void removeListener(final ListenerBinder listener) throws RemoteException {
        final Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, listener);
        transactVoid(5, data);
    }

    private IObjectWrapper readWrapper(final int code) throws RemoteException {
        final Parcel reply = transact(code, obtainParcel());
        // IObjectWrapper.Stub.asInterface gives null for a null binder, and gives the local object
        // when the binder belongs to this process.
        final IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The reply is recycled only after the binder has been read from it.
        reply.recycle();
        return wrapper;
    }
}
