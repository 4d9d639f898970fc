package cast.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MediaRouterStub extends BinderStub implements IMediaRouter {
	@Override
	protected final boolean dispatchTransaction(int code, Parcel parcel0, Parcel parcel1, int flags) throws RemoteException {
		switch (code) {
			default: {
				return false;
			}
			case 1: {
				Bundle xInfo2 = ParcelUtils.<Bundle>readParcelable(parcel0, Bundle.CREATOR);
				IBinder binder = parcel0.readStrongBinder();
				IMediaRouterCallback callback;
				// A null binder gives a null callback. A binder from this process is used
				// directly, and any other binder is wrapped in a proxy.
				if (binder == null) {
					callback = null;
				} else {
					IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.cast.framework.internal.IMediaRouterCallback");
					callback = iInterface instanceof IMediaRouterCallback ? (IMediaRouterCallback) iInterface : new MediaRouterCallbackProxy(binder);
				}
				addCallback(xInfo2, callback);
				parcel1.writeNoException();
				break;
			}
			case 2: {
				onRouteChanged(ParcelUtils.<Bundle>readParcelable(parcel0, Bundle.CREATOR), parcel0.readInt());
				parcel1.writeNoException();
				break;
			}
			case 3: {
				onBundle(ParcelUtils.<Bundle>readParcelable(parcel0, Bundle.CREATOR));
				parcel1.writeNoException();
				break;
			}
			case 4: {
				boolean selected;
				Bundle xInfo = ParcelUtils.<Bundle>readParcelable(parcel0, Bundle.CREATOR);
				selected = onRouteSelected(xInfo, parcel0.readInt());
				parcel1.writeNoException();
				ParcelUtils.writeBoolean(parcel1, selected);
				break;
			}
			case 5: {
				removeRoute(parcel0.readString());
				parcel1.writeNoException();
				break;
			}
			case 6: {
				onStart();
				parcel1.writeNoException();
				break;
			}
			case 7: {
				boolean connected;
				connected = isConnected();
				parcel1.writeNoException();
				ParcelUtils.writeBoolean(parcel1, connected);
				break;
			}
			case 8: {
				Bundle xInfo3 = getRouteInfo(parcel0.readString());
				parcel1.writeNoException();
				ParcelUtils.writeBundle(parcel1, xInfo3);
				break;
			}
			case 10: {
				// The implementation is still called, but its return value is not sent back.
				getVersion();
				parcel1.writeNoException();
				// the reply always carries this fixed version code
				parcel1.writeInt(12451009);
				break;
			}
			case 11: {
				onStop();
				parcel1.writeNoException();
				break;
			}
			case 9: {
				String routeId;
				routeId = getRouteId();
				parcel1.writeNoException();
				parcel1.writeString(routeId);
				break;
			}
		}
		return true;
	}

	public MediaRouterStub() {
		super("com.google.android.gms.cast.framework.internal.IMediaRouter");
	}
}
