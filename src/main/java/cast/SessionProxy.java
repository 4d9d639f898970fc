/*
 * Client-side proxy that turns SessionInterface calls into ISession binder transactions, using the
 * same codes SessionStub dispatches on. Queries send an empty parcel and read one value back
 * before recycling the reply. Setters write a single int and use transactVoid.
 */
package cast;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import cast.internal.BinderProxy;
import cast.internal.ParcelUtils;

public final class SessionProxy extends BinderProxy implements SessionInterface{

    @Override
    public IObjectWrapper getRemoteMediaClient() throws RemoteException{
        // Code 1 fetches the media client binder and wraps it as an IObjectWrapper.
        final Parcel reply = transact(1, obtainParcel());
        final IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public boolean isConnected() throws RemoteException{
        final Parcel reply = transact(9, obtainParcel());
        boolean result;
        // The if/else only copies the decoded boolean, so the result is whatever
        // ParcelUtils.readBoolean returns.
        if (ParcelUtils.readBoolean(reply)) {
            result = true;
        }
        else {
            result = false;
        }
        reply.recycle();
        return result;
    }

    @Override
    public void setVolume(final int level) throws RemoteException{
        final Parcel data = obtainParcel();
        data.writeInt(level);
        // Code 15 pairs with the stub's setVolume case, and the level is passed through unchecked.
        transactVoid(15, data);
    }

    @Override
    public boolean isPaused() throws RemoteException{
        final Parcel reply = transact(5, obtainParcel());
        boolean result;
        if (ParcelUtils.readBoolean(reply)) {
            result = true;
        }
        else {
            result = false;
        }
        reply.recycle();
        return result;
    }

    @Override
    public void setRepeatMode(final int repeatMode) throws RemoteException{
        final Parcel data = obtainParcel();
        data.writeInt(repeatMode);
        transactVoid(12, data);
    }

    @Override
    public void setPlaybackState(final int status) throws RemoteException{
        final Parcel data = obtainParcel();
        data.writeInt(status);
        transactVoid(13, data);
    }

    /**
     * Package-private, because SessionStub.asInterface creates it when the binder is not local.
     */
    SessionProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.cast.framework.ISession");
    }
}
