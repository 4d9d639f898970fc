/*
 * Client-side proxy that forwards CastSessionService callbacks to a remote binder under the
 * ICastSession descriptor. Each method obtains a fresh data parcel, writes its arguments and sends
 * it through transactVoid with a fixed transaction code. The order of writes and the code number
 * together form the contract with the receiving side.
 */
package cast;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cast.internal.BinderProxy;
import cast.internal.ParcelUtils;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.ConnectionResult;

public final class CastSessionProxy extends BinderProxy implements CastSessionService {

    @Override
    public void onSessionEnded(final int code) throws RemoteException {
        final Parcel data = obtainParcel();
        data.writeInt(code);
        // Code 5. The codes used here run from 1 to 6, one per callback, and must match what the
        // receiving side dispatches on.
        transactVoid(5, data);
    }

    @Override
    public void onSessionStatusChanged(final boolean flag, final int value) throws RemoteException {
        final Parcel data = obtainParcel();
        // The flag goes first and the int second, and the receiver must read them in this order.
        ParcelUtils.writeBoolean(data, flag);
        data.writeInt(value);
        transactVoid(6, data);
    }

    @Override
    public void onSessionStarted(final ApplicationMetadata payload, final String sessionId, final String message, final boolean flag) throws RemoteException {
        final Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, payload);
        data.writeString(sessionId);
        data.writeString(message);
        // Four fields go out in a fixed order: metadata, session id, message, flag.
        ParcelUtils.writeBoolean(data, flag);
        transactVoid(4, data);
    }

    @Override
    public void onSessionStartFailed(final int code) throws RemoteException {
        final Parcel data = obtainParcel();
        data.writeInt(code);
        transactVoid(2, data);
    }

    @Override
    public void onSessionConnected(final Bundle bundle) throws RemoteException {
        final Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, bundle);
        transactVoid(1, data);
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) throws RemoteException {
        final Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, connectionResult);
        transactVoid(3, data);
    }

    /**
     * Package-private, so instances are created inside the cast package and bound to the
     * ICastSession descriptor.
     */
    CastSessionProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.cast.framework.ICastSession");
    }
}
