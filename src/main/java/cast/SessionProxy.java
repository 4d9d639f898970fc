package cast;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cast.internal.a_2;
import cast.internal.s_2;

public final class SessionProxy extends a_2 implements SessionInterface{

    @Override
    public u8.a_2 getRemoteMediaClient() throws RemoteException{
        // The binder is wrapped before recycle(), because the reply may be reused afterwards.
        final Parcel reply = this.N0(1, this.B());
        final u8.a_2 wrapper = u8.a_2.a_3.N0(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public boolean isConnected() throws RemoteException{
        final Parcel reply = this.N0(9, this.B());
        boolean result;
        // The boolean is taken from the reply before recycle() returns it to reuse.
        if (s_2.e(reply)) {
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
        final Parcel data = this.B();
        data.writeInt(level);
        this.z2(15, data);
    }

    @Override
    public boolean isPaused() throws RemoteException{
        final Parcel reply = this.N0(5, this.B());
        boolean result;
        if (s_2.e(reply)) {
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
        final Parcel data = this.B();
        data.writeInt(repeatMode);
        this.z2(12, data);
    }

    @Override
    public void setPlaybackState(final int status) throws RemoteException{
        final Parcel data = this.B();
        data.writeInt(status);
        this.z2(13, data);
    }

    SessionProxy(final IBinder binder) {
        // This descriptor must match the ISession name the remote side checks.
        super(binder, "com.google.android.gms.cast.framework.ISession");
    }
}
