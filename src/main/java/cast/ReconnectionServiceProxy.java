package cast;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cast.internal.a_2;
import cast.internal.s_2;

public final class ReconnectionServiceProxy extends a_2 implements ReconnectionServiceInterface{

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) throws RemoteException{
        final Parcel data = this.B();
        s_2.d(data, intent);
        data.writeInt(flags);
        data.writeInt(startId);
        final Parcel reply = this.N0(2, data);
        // The int is read before recycle(), because the reply may be reused after it.
        final int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public IBinder onBind(final Intent intent) throws RemoteException{
        // The returned binder may be null if the service offers no binding.
        final Parcel data = this.B();
        s_2.d(data, intent);
        final Parcel reply = this.N0(3, data);
        final IBinder strongBinder = reply.readStrongBinder();
        reply.recycle();
        return strongBinder;
    }

    @Override
    public void onDestroy() throws RemoteException{
        // The destroy and create calls send no arguments and return nothing.
        this.z2(4, this.B());
    }

    @Override
    public void onCreate() throws RemoteException{
        this.z2(1, this.B());
    }

    ReconnectionServiceProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.cast.framework.IReconnectionService");
    }
}
