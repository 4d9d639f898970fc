package cast;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cast.internal.a_2;

public final class DiscoveryManagerProxy extends a_2 implements DiscoveryManagerInterface{

    @Override
    public u8.a_2 getDiscoveryBinder() throws RemoteException{
        // The binder is read and wrapped before recycle(), because the reply Parcel may be reused
        // afterwards.
        final Parcel reply = this.N0(5, this.B());
        final u8.a_2 wrapper = u8.a_2.a_3.N0(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    DiscoveryManagerProxy(final IBinder binder) {
        // The descriptor must match the IDiscoveryManager name on the remote side.
        super(binder, "com.google.android.gms.cast.framework.IDiscoveryManager");
    }
}
