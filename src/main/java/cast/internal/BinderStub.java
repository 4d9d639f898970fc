package cast.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The local side of a cast binder interface: registers itself under its descriptor, checks the
 * interface token of each call and hands the call to dispatchTransaction.
 */
public abstract class BinderStub extends Binder implements IInterface {

	private final String descriptor;

	protected BinderStub(String descriptor) {
		this.descriptor = descriptor;
		if (descriptor != null) {
			attachInterface(this, descriptor);
		}
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Handles one call; false for a code this interface does not know.
	 */
	protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException;

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Codes above the user range (interface queries, dumps) are the framework's own.
		if (code > LAST_CALL_TRANSACTION) {
			return super.onTransact(code, data, reply, flags);
		}
		if (descriptor != null) {
			data.enforceInterface(descriptor);
		}
		return dispatchTransaction(code, data, reply, flags);
	}
}
