/*
 * Binder contract for driving a media router through route bundles and route ids. MediaRouterStub
 * maps each method to a transaction code, and addCallback registers an IMediaRouterCallback that
 * then receives route events.
 */
package cast.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the media router used by the cast framework.
 */
public interface IMediaRouter extends IInterface {
	int getVersion() throws RemoteException;

	void addCallback(Bundle bundle, IMediaRouterCallback iMediaRouterCallback) throws RemoteException;

	void onBundle(Bundle bundle) throws RemoteException;

	boolean onRouteSelected(Bundle bundle, int flags) throws RemoteException;

	void onRouteChanged(Bundle bundle, int flags) throws RemoteException;

	void removeRoute(String routeId) throws RemoteException;

	void onStart() throws RemoteException;

	Bundle getRouteInfo(String routeId) throws RemoteException;

	boolean isConnected() throws RemoteException;

	void onStop() throws RemoteException;

	String getRouteId() throws RemoteException;
}
