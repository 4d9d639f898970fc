/*
 * Binder contract that mirrors a service lifecycle (create, start command, bind, destroy), plus a
 * stub base class that receives those calls as transactions. asInterface returns the local
 * implementation when the binder belongs to the same process and otherwise wraps the binder in
 * ReconnectionServiceProxy. dispatchTransaction maps transaction codes 1 to 4 onto the four
 * methods. Those codes and the argument orders must stay identical to the proxy's.
 */
package cast;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cast.internal.BinderStub;
import cast.internal.ParcelUtils;

public interface ReconnectionServiceInterface extends IInterface{

    int onStartCommand(final Intent intent, final int flags, final int startId) throws RemoteException;

    IBinder onBind(final Intent intent) throws RemoteException;

    void onDestroy() throws RemoteException;

    void onCreate() throws RemoteException;

    abstract class ReconnectionServiceStub extends BinderStub implements ReconnectionServiceInterface {

        public static ReconnectionServiceInterface asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.IReconnectionService");
            // A same-process object is returned directly, so no parceling takes place. Otherwise
            // each call to asInterface creates a new proxy.
            if (queryLocalInterface instanceof ReconnectionServiceInterface) {
                return (ReconnectionServiceInterface)queryLocalInterface;
            }
            return new ReconnectionServiceProxy(binder);
        }

        protected ReconnectionServiceStub() {
            super("com.google.android.gms.cast.framework.IReconnectionService");
        }

        @Override
        protected final boolean dispatchTransaction(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case 1:
                    onCreate();
                    reply.writeNoException();
                    return true;
                case 2:
                    // Java evaluates arguments left to right, so the Intent, flags and startId are
                    // read in the same order the proxy writes them.
                    final int result = onStartCommand(ParcelUtils.readParcelable(data, Intent.CREATOR), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 3:
                    final IBinder binder = onBind(ParcelUtils.readParcelable(data, Intent.CREATOR));
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
                case 4:
                    onDestroy();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes return false, which reports the transaction as not handled.
                    return false;
            }
        }
    }
}
