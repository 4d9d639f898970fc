package cast.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The calling side of a cast binder interface: each call starts with the interface token and
 * reads the remote exception, if any, before its result.
 */
public class BinderProxy implements IInterface {

	private final IBinder remote;
	private final String descriptor;

	protected BinderProxy(IBinder remote, String descriptor) {
		this.remote = remote;
		this.descriptor = descriptor;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/**
	 * A new request parcel holding the interface token.
	 */
	protected final Parcel obtainParcel() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		return data;
	}

	/**
	 * Sends data (and recycles it); the caller reads and recycles the reply.
	 */
	protected final Parcel transact(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
		return reply;
	}

	/**
	 * Sends data for a call without a result.
	 */
	protected final void transactVoid(int code, Parcel data) throws RemoteException {
		transact(code, data).recycle();
	}
}
