/*
 * Binder contract for a cast session. It covers a remote media client handle, connection and pause
 * queries, and setters for volume, repeat mode and playback state. SessionStub decodes incoming
 * transactions and calls the abstract methods, while asInterface returns either the local object
 * or a SessionProxy. The transaction codes are sparse (1, 5, 9, 12, 13, 15) and must match
 * SessionProxy exactly.
 */
package cast;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cast.internal.BinderStub;
import cast.internal.ParcelUtils;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface SessionInterface extends IInterface{

    IObjectWrapper getRemoteMediaClient() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void setVolume(int level) throws RemoteException;

    boolean isPaused() throws RemoteException;

    void setRepeatMode(int repeatMode) throws RemoteException;

    void setPlaybackState(int status) throws RemoteException;

    abstract class SessionStub extends BinderStub implements SessionInterface {

        public static SessionInterface asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ISession");
            // A binder from the same process yields the local implementation, so calls skip
            // parceling.
            if (queryLocalInterface instanceof SessionInterface) {
                return (SessionInterface)queryLocalInterface;
            }
            return new SessionProxy(binder);
        }

        protected SessionStub() {
            super("com.google.android.gms.cast.framework.ISession");
        }

        @Override
        protected final boolean dispatchTransaction(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case 1:
                    final IObjectWrapper wrapper = getRemoteMediaClient();
                    reply.writeNoException();
                    // A null wrapper is written as a null binder instead of being dereferenced.
                    reply.writeStrongBinder(wrapper == null ? null : wrapper.asBinder());
                    return true;
                case 5:
                    final boolean paused = isPaused();
                    reply.writeNoException();
                    // The no-exception status is written before the result, so the caller reads
                    // the status first and the boolean second.
                    ParcelUtils.writeBoolean(reply, paused);
                    return true;
                case 9:
                    final boolean connected = isConnected();
                    reply.writeNoException();
                    ParcelUtils.writeBoolean(reply, connected);
                    return true;
                case 12:
                    setRepeatMode(data.readInt());
                    reply.writeNoException();
                    return true;
                case 13:
                    setPlaybackState(data.readInt());
                    reply.writeNoException();
                    return true;
                case 15:
                    setVolume(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes outside this set, such as 2 or 14, fall through here and return false.
                    return false;
            }
        }
    }
}
