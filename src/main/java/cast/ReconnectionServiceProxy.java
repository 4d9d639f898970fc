/*
 * Sends ReconnectionServiceInterface calls to a remote binder under the IReconnectionService
 * descriptor, using codes 1 to 4 that match the stub's dispatch. Calls that return a result read
 * it from the reply parcel and then recycle that parcel, while the others go through transactVoid.
 */
package cast;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cast.internal.BinderProxy;
import cast.internal.ParcelUtils;

public final class ReconnectionServiceProxy extends BinderProxy implements ReconnectionServiceInterface{

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) throws RemoteException{
        final Parcel data = obtainParcel();
        // Intent, flags and startId are written in the order the stub reads them. Swapping the two
        // ints would silently exchange their values.
        ParcelUtils.writeParcelable(data, intent);
        data.writeInt(flags);
        data.writeInt(startId);
        final Parcel reply = transact(2, data);
        final int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public IBinder onBind(final Intent intent) throws RemoteException{
        final Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, intent);
        final Parcel reply = transact(3, data);
        // The binder is read before the reply is recycled, because a recycled parcel must not be
        // read.
        final IBinder strongBinder = reply.readStrongBinder();
        reply.recycle();
        return strongBinder;
    }

    @Override
    public void onDestroy() throws RemoteException{
        transactVoid(4, obtainParcel());
    }

    @Override
    public void onCreate() throws RemoteException{
        transactVoid(1, obtainParcel());
    }

    ReconnectionServiceProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.cast.framework.IReconnectionService");
    }
}
