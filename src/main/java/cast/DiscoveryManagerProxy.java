/*
 * Client-side proxy for the IDiscoveryManager binder. Its one call sends an empty parcel under
 * code 5 and turns the binder it gets back into an IObjectWrapper.
 */
package cast;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import cast.internal.BinderProxy;

public final class DiscoveryManagerProxy extends BinderProxy implements DiscoveryManagerInterface{

    @Override
    public IObjectWrapper getDiscoveryBinder() throws RemoteException{
        final Parcel reply = transact(5, obtainParcel());
        final IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The reply is recycled only after the binder has been read out of it.
        reply.recycle();
        return wrapper;
    }

    DiscoveryManagerProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.cast.framework.IDiscoveryManager");
    }
}
