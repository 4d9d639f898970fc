/*
 * Binder-side dispatcher for the media router contract. It decodes each incoming transaction by
 * its code and calls the matching abstract method. It then writes the no-exception header,
 * followed by any result. Codes 1 to 11 are served, and any other code returns false. Route
 * bundles are read with Bundle.CREATOR, and boolean and bundle results are written through
 * ParcelUtils helpers.
 */
package cast.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MediaRouterStub extends BinderStub implements IMediaRouter {
	@Override
	protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			default: {
				return false;
			}
			case 1: {
				Bundle xInfo2 = ParcelUtils.<Bundle>readParcelable(data, Bundle.CREATOR);
				IBinder binder = data.readStrongBinder();
				IMediaRouterCallback callback;
				// A null binder yields a null callback. A binder from this process is used
				// directly, and any other binder is wrapped in MediaRouterCallbackProxy so that
				// callbacks travel back over IPC.
				if (binder == null) {
					callback = null;
				} else {
					IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.internal.IMediaRouterCallback");
					callback = iInterface instanceof IMediaRouterCallback ? (IMediaRouterCallback) iInterface : new MediaRouterCallbackProxy(binder);
				}
				addCallback(xInfo2, callback);
				reply.writeNoException();
				break;
			}
			case 2: {
				// The bundle is read before the int, so the caller must write them in that order.
				onRouteChanged(ParcelUtils.<Bundle>readParcelable(data, Bundle.CREATOR), data.readInt());
				reply.writeNoException();
				break;
			}
			case 3: {
				onBundle(ParcelUtils.<Bundle>readParcelable(data, Bundle.CREATOR));
				reply.writeNoException();
				break;
			}
			case 4: {
				boolean selected;
				Bundle xInfo = ParcelUtils.<Bundle>readParcelable(data, Bundle.CREATOR);
				// This uses the same bundle-then-int layout as code 2, but the boolean result is
				// written after the status header.
				selected = onRouteSelected(xInfo, data.readInt());
				reply.writeNoException();
				ParcelUtils.writeBoolean(reply, selected);
				break;
			}
			case 5: {
				removeRoute(data.readString());
				reply.writeNoException();
				break;
			}
			case 6: {
				onStart();
				reply.writeNoException();
				break;
			}
			case 7: {
				boolean connected;
				connected = isConnected();
				reply.writeNoException();
				ParcelUtils.writeBoolean(reply, connected);
				break;
			}
			case 8: {
				Bundle xInfo3 = getRouteInfo(data.readString());
				reply.writeNoException();
				ParcelUtils.writeBundle(reply, xInfo3);
				break;
			}
			case 10: {
				getVersion();
				reply.writeNoException();
				// the reply always carries this fixed version code
				reply.writeInt(12451009);
				break;
			}
			case 11: {
				onStop();
				reply.writeNoException();
				break;
			}
			// Code 9 appears after code 11 in the switch; the order of the cases has no effect on
			// dispatch.
			case 9: {
				String routeId;
				routeId = getRouteId();
				reply.writeNoException();
				reply.writeString(routeId);
				break;
			}
		}
		// Every handled case breaks to this point and reports the transaction as consumed.
		return true;
	}

	public MediaRouterStub() {
		super("com.google.android.gms.cast.framework.internal.IMediaRouter");
	}
}
