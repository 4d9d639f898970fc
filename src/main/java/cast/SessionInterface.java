package cast;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cast.internal.BinderStub;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface SessionInterface extends IInterface{

    IObjectWrapper getRemoteMediaClient() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void setVolume(int level) throws RemoteException;

    boolean isPaused() throws RemoteException;

    void setRepeatMode(int repeatMode) throws RemoteException;

    void setPlaybackState(int status) throws RemoteException;

    abstract class SessionStub extends BinderStub implements SessionInterface {

        /**
         * A null binder yields null. A binder in this process returns the local object directly.
         * Only remote binders get a SessionProxy.
         */
        public static SessionInterface asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.ISession");
            if (queryLocalInterface instanceof SessionInterface) {
                return (SessionInterface)queryLocalInterface;
            }
            return new SessionProxy(binder);
        }

        protected SessionStub() {
            super("com.google.android.gms.cast.framework.ISession");
        }
    }
}
