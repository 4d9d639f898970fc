package cast.internal;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class ProgressPublisherStub extends BinderStub implements IFetchBitmapTaskProgressPublisher {
	/**
	 * Code 1 reports progress, code 2 queries the version; other codes are not handled.
	 */
	@Override
	protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case 1: {
				// Arguments are read in order, progress then total.
				this.onProgress(data.readLong(), data.readLong());
				reply.writeNoException();
				return true;
			}
			case 2:
				break;
			default:
				return false;
		}
		// Code 2 reaches this point. The implementation is called, but its return value is not
		// sent back.
		this.getVersion();
		reply.writeNoException();
		// the reply always carries this fixed version code
		reply.writeInt(12451009);
		return true;
	}

	public ProgressPublisherStub() {
		super("com.google.android.gms.cast.framework.media.internal.IFetchBitmapTaskProgressPublisher");
	}
}
