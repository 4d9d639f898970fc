/*
 * Declares a binder callback interface with six session-event methods, and a stub that decodes
 * incoming transactions into those calls. asInterface returns the in-process object when the
 * binder's local interface matches the session descriptor, otherwise a proxy around the binder. In
 * dispatchTransaction every known code breaks out of the switch to the single writeNoException and
 * true at the end. An unknown code returns false without writing a reply.
 */
package cast;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.ConnectionResult;
import cast.internal.BinderStub;
import cast.internal.ParcelUtils;

public interface CastSessionService extends IInterface {

    void onConnectionFailed(ConnectionResult result) throws RemoteException;

    void onSessionConnected(Bundle args) throws RemoteException;

    void onSessionStartFailed(int errorCode) throws RemoteException;

    void onSessionStarted(ApplicationMetadata context, String sessionId, String applicationMetadata, boolean wasLaunched) throws RemoteException;

    void onSessionEnded(int reason) throws RemoteException;

    void onSessionStatusChanged(boolean forceEnd, int reason) throws RemoteException;

    abstract class CastSessionStub extends BinderStub implements CastSessionService {

        public static CastSessionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ICastSession");
            if (localInterface instanceof CastSessionService) {
                return (CastSessionService) localInterface;
            }
            return new CastSessionProxy(binder);
        }

        protected CastSessionStub() {
            super("com.google.android.gms.cast.framework.ICastSession");
        }

        @Override
        protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The arguments are read in the order CastSessionProxy writes them.
            switch (code) {
                case 1:
                    onSessionConnected(ParcelUtils.readParcelable(data, Bundle.CREATOR));
                    break;
                case 2:
                    onSessionStartFailed(data.readInt());
                    break;
                case 3:
                    onConnectionFailed(ParcelUtils.readParcelable(data, ConnectionResult.CREATOR));
                    break;
                case 4:
                    // Code 4 reads four values in a fixed order, a parcelable ApplicationMetadata,
                    // two strings, then a boolean, matching the parameter order of
                    // onSessionStarted.
                    onSessionStarted(ParcelUtils.readParcelable(data, ApplicationMetadata.CREATOR), data.readString(),
                            data.readString(), ParcelUtils.readBoolean(data));
                    break;
                case 5:
                    onSessionEnded(data.readInt());
                    break;
                case 6:
                    // The boolean is read before the int, the same order as the method's
                    // parameters.
                    onSessionStatusChanged(ParcelUtils.readBoolean(data), data.readInt());
                    break;
                default:
                    return false;
            }
            // Reached only after one of the six handlers returned; an exception from a handler
            // skips it.
            reply.writeNoException();
            return true;
        }
    }
}
