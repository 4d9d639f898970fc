/*
 * Client proxy that forwards media route events to a remote callback. Each event sends the route
 * id string and then the Bundle behind a presence flag. Four of the events share send().
 * onRouteSelected, code 3, writes its own parcel because it also appends an int of flags.
 */
package cast.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a remote media router callback; the transaction codes are 1 to 5 in the order
 * IMediaRouterCallback declares its methods.
 */
final class MediaRouterCallbackProxy extends BinderProxy implements IMediaRouterCallback {

	MediaRouterCallbackProxy(IBinder binder) {
		super(binder, "com.google.android.gms.cast.framework.internal.IMediaRouterCallback");
	}

	@Override
	public void onRouteAdded(String routeId, Bundle bundle) throws RemoteException {
		send(1, routeId, bundle);
	}

	@Override
	public void onRouteChanged(String routeId, Bundle bundle) throws RemoteException {
		send(2, routeId, bundle);
	}

	@Override
	public void onRouteSelected(String routeId, Bundle bundle, int flags) throws RemoteException {
		Parcel data = obtainParcel();
		data.writeString(routeId);
		ParcelUtils.writeParcelable(data, bundle);
		// The flags follow the bundle, so the receiver must read them after it.
		data.writeInt(flags);
		transactVoid(3, data);
	}

	@Override
	public void onRouteRemoved(String routeId, Bundle bundle) throws RemoteException {
		send(4, routeId, bundle);
	}

	@Override
	public void onRouteUnselected(String routeId, Bundle bundle) throws RemoteException {
		send(5, routeId, bundle);
	}

	private void send(int code, String routeId, Bundle bundle) throws RemoteException {
		Parcel data = obtainParcel();
		data.writeString(routeId);
		// A null bundle is written as a single 0 flag, with no bundle data after it.
		ParcelUtils.writeParcelable(data, bundle);
		transactVoid(code, data);
	}
}
