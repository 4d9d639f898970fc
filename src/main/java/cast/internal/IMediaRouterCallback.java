/*
 * Callback contract for route events; each event carries a route id and a bundle describing the
 * route, and only selection also carries an int flags value.
 */
package cast.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * route selected, added, changed, removed, and unselected only
 */
public interface IMediaRouterCallback extends IInterface {
	void onRouteAdded(String routeId, Bundle bundle) throws RemoteException;

	void onRouteChanged(String routeId, Bundle bundle) throws RemoteException;

	void onRouteSelected(String routeId, Bundle bundle, int flags) throws RemoteException;

	void onRouteRemoved(String routeId, Bundle bundle) throws RemoteException;

	void onRouteUnselected(String routeId, Bundle bundle) throws RemoteException;
}
