/*
 * Binder contract for reporting fetch progress as a progress and total pair, and for querying a
 * version.
 */
package cast.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface IFetchBitmapTaskProgressPublisher extends IInterface {
	void onProgress(long progress, long total) throws RemoteException;

	int getVersion() throws RemoteException;
}
