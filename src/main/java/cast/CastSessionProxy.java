package cast;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cast.internal.a_2;
import cast.internal.s_2;
import i8.b_2;

/**
 * Each method writes its arguments into the Parcel in the order the ICastSession receiver reads
 * them, so reordering the writes breaks decoding.
 */
public final class CastSessionProxy extends a_2 implements CastSessionService {

    @Override
    public void onSessionEnded(final int code) throws RemoteException {
        final Parcel data = B();
        data.writeInt(code);
        z2(5, data);
    }

    @Override
    public void onSessionStatusChanged(final boolean flag, final int value) throws RemoteException {
        final Parcel data = B();
        s_2.a(data, flag);
        // the int argument is not sent; zero is written in its place
        data.writeInt(0);
        z2(6, data);
    }

    @Override
    public void onSessionStarted(final e8.a_2 payload, final String sessionId, final String message, final boolean flag) throws RemoteException {
        final Parcel data = B();
        s_2.d(data, payload);
        data.writeString(sessionId);
        data.writeString(message);
        s_2.a(data, flag);
        this.z2(4, data);
    }

    @Override
    public void onSessionStartFailed(final int code) throws RemoteException {
        final Parcel data = this.B();
        data.writeInt(code);
        this.z2(2, data);
    }

    @Override
    public void onSessionConnected(final Bundle bundle) throws RemoteException {
        final Parcel data = this.B();
        s_2.d(data, bundle);
        this.z2(1, data);
    }

    @Override
    public void onConnectionFailed(final b_2 connectionResult) throws RemoteException {
        final Parcel data = this.B();
        s_2.d(data, connectionResult);
        this.z2(3, data);
    }

    /**
     * The descriptor must equal the remote interface's name, or the receiver rejects the call.
     */
    CastSessionProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.cast.framework.ICastSession");
    }
}
