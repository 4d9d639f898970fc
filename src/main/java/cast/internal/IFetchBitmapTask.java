/*
 * Binder contract for fetching a bitmap by URI, with a Stub that serves calls in-process.
 * asInterface returns null for a null binder, returns the local object when the binder belongs to
 * this process, and otherwise wraps the binder in FetchBitmapTaskProxy.
 */
package cast.internal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFetchBitmapTask extends IInterface {
	Bitmap fetchBitmap(Uri uri) throws RemoteException;

	public abstract static class Stub extends BinderStub implements IFetchBitmapTask{
		/**
		 * @return the local implementation if present, otherwise a proxy for the binder
		 */
		public static IFetchBitmapTask asInterface(IBinder iBinder) {
			if (iBinder == null) return null;
			IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.cast.framework.media.internal.IFetchBitmapTask");
			if (iInterface instanceof IFetchBitmapTask) return (IFetchBitmapTask) iInterface;
			return new FetchBitmapTaskProxy(iBinder);
		}

		protected Stub() {
			super("com.google.android.gms.cast.framework.media.internal.IFetchBitmapTask");
		}

		@Override
		protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Only code 1 is served; any other code returns false, leaving the transaction
			// unhandled.
			if (code != 1) {
				return false;
			}
			Bitmap bitmap = fetchBitmap(ParcelUtils.readParcelable(data, Uri.CREATOR));
			// The no-exception header is written before the bitmap, so the caller can read the
			// status before it reads the result.
			reply.writeNoException();
			ParcelUtils.writeParcelable(reply, bitmap);
			return true;
		}
	}
}
