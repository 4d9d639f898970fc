/*
 * Client-side proxy that asks a remote task to fetch a bitmap for a URI using transaction code 1
 * and reads the bitmap back from the reply.
 */
package cast.internal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class FetchBitmapTaskProxy extends BinderProxy implements IFetchBitmapTask {
	@Override
	public final Bitmap fetchBitmap(Uri uri) throws RemoteException {
		Parcel parcel = obtainParcel();
		ParcelUtils.writeSafeParcelable(parcel, uri);

		Parcel reply = transact(1, parcel);

		// The bitmap is read before the reply is recycled; reading it after recycling would touch
		// released parcel data.
		Bitmap bitmap = ParcelUtils.readParcelable(reply, Bitmap.CREATOR);
		reply.recycle();
		return bitmap;
	}

	FetchBitmapTaskProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.cast.framework.media.internal.IFetchBitmapTask");
	}
}
