/*
 * Binder contract of the remote factory that hands out session, context, device, reconnection and
 * bitmap-task interfaces. CastDynamiteModuleProxy maps each method to a fixed transaction code and
 * writes the parameters in the order declared here. Reordering a signature therefore changes what
 * goes over the wire.
 */
package cast.internal;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

import cast.CastConnectionController;
import cast.CastContextService;
import cast.CastSessionService;
import cast.ClientInfo;
import cast.CastOptions;
import cast.ReconnectionServiceInterface;
import cast.SessionInterface;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Binder interface of the cast dynamite module.
 */
public interface ICastDynamiteModule extends IInterface {
	SessionInterface     newSessionBinder  (String appId, String sessionId, ClientInfo cInfo) throws RemoteException;
	CastContextService newCallbackBinder (ObjectWrapper context, CastOptions castOpts, IMediaRouter router, Map map) throws RemoteException;
	IFetchBitmapTask   newBitmapBinder   (ObjectWrapper context, IFetchBitmapTaskProgressPublisher publisher, int imgWidth, int imgHeight, boolean scaled, long size, int etaMs, int maxWidth, int scale) throws RemoteException;
	CastSessionService newDeviceBinder   (CastOptions castOpts, ObjectWrapper context, CastConnectionController sessionHandler) throws RemoteException;
	ReconnectionServiceInterface newRouterBinder (ObjectWrapper context, ObjectWrapper context2, ObjectWrapper deviceCtrl) throws RemoteException;

}
