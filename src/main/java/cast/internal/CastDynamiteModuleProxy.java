/*
 * Client-side proxy for a remote module that hands out other binder interfaces. Each method takes
 * a request parcel from obtainParcel, writes its arguments in a fixed order, and sends it with a
 * method-specific transaction code. It then turns the strong binder in the reply into a typed
 * interface through that interface's asInterface. The codes and the write order must match the
 * remote side exactly, because the receiver reads fields by position. The reply is recycled only
 * after the binder has been read out of it.
 */
package cast.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

import cast.CastConnectionController;
import cast.CastContextService;
import cast.CastOptions;
import cast.CastSessionService;
import cast.ClientInfo;
import cast.ReconnectionServiceInterface;
import cast.SessionInterface;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class CastDynamiteModuleProxy extends BinderProxy implements ICastDynamiteModule {

	@Override
	public final SessionInterface newSessionBinder(String appId, String sessionId, ClientInfo clientInfoExtended) throws RemoteException {
		Parcel parcel = obtainParcel();
		parcel.writeString(appId);
		parcel.writeString(sessionId);
		ParcelUtils.writeParcelable(parcel, clientInfoExtended);

		// Code 2 selects session creation; the receiver reads the application id, the session id
		// and the client info in exactly the order they were written above.
		Parcel reply = transact(2, parcel);
		SessionInterface sessionStub = SessionInterface.SessionStub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return sessionStub;
	}

	@Override
	public final CastContextService newCallbackBinder(ObjectWrapper objectWrapper, CastOptions castOptions, IMediaRouter iMediaRouter, Map map) throws RemoteException {
		Parcel parcel = obtainParcel();
		ParcelUtils.writeParcelable(parcel, objectWrapper);
		// Options go through the safe-parcelable writer while the other objects use the plain
		// parcelable writer, so the receiver must decode each with the matching reader.
		ParcelUtils.writeSafeParcelable(parcel, castOptions);
		ParcelUtils.writeParcelable(parcel, iMediaRouter);
		// writeMap uses the platform's generic value encoding, so every key and value must be a
		// type Parcel can write, or the call throws before anything is sent.
		parcel.writeMap(map);

		Parcel reply = transact(1, parcel);
		CastContextService castContextStub = CastContextService.CastContextStub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return castContextStub;
	}

	@Override
	public final CastSessionService newDeviceBinder(CastOptions castOptions, ObjectWrapper objectWrapper,CastConnectionController castConnectionController) throws RemoteException {
		Parcel parcel = obtainParcel();
		ParcelUtils.writeSafeParcelable(parcel, castOptions);
		ParcelUtils.writeParcelable(parcel, objectWrapper);
		ParcelUtils.writeParcelable(parcel, castConnectionController);
		// Code 3 requests the device-level session service.
		Parcel reply = transact(3, parcel);
		CastSessionService service = CastSessionService.CastSessionStub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return service;
	}

	@Override
	public final ReconnectionServiceInterface newRouterBinder(ObjectWrapper objectWrapper, ObjectWrapper objectWrapper2, ObjectWrapper objectWrapper3) throws RemoteException {
		Parcel parcel = obtainParcel();
		ParcelUtils.writeParcelable(parcel, objectWrapper);
		ParcelUtils.writeParcelable(parcel, objectWrapper2);
		ParcelUtils.writeParcelable(parcel, objectWrapper3);
		// Code 5; the three wrappers share one type, so swapping two arguments would not be caught
		// at compile time and would reach the remote side silently reordered.
		Parcel reply = transact(5, parcel);
		ReconnectionServiceInterface router = ReconnectionServiceInterface.ReconnectionServiceStub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return router;
	}

	@Override
	public final IFetchBitmapTask newBitmapBinder(ObjectWrapper objectWrapper, IFetchBitmapTaskProgressPublisher iFetchBitmapTaskProgressPublisher, int imgWidth, int imgHeight, boolean scaled, long size, int etaMs, int maxWidth, int scale) throws RemoteException {
		Parcel parcel = obtainParcel();
		ParcelUtils.writeParcelable(parcel, objectWrapper);
		ParcelUtils.writeParcelable(parcel, iFetchBitmapTaskProgressPublisher);
		// Seven values follow in a fixed sequence: two ints, a boolean, a long, then three ints.
		// The long takes eight bytes, so writing any value out of place shifts every later field
		// the receiver reads.
		parcel.writeInt(imgWidth);
		parcel.writeInt(imgHeight);
		ParcelUtils.writeBoolean(parcel, scaled);
		parcel.writeLong(size);
		parcel.writeInt(etaMs);
		parcel.writeInt(maxWidth);
		parcel.writeInt(scale);
		// Code 6 requests the bitmap fetch task.
		Parcel reply = transact(6, parcel);
		IFetchBitmapTask iFetchBitmapTask = IFetchBitmapTask.Stub.asInterface(reply.readStrongBinder());
		reply.recycle();
		return iFetchBitmapTask;
	}

	CastDynamiteModuleProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.cast.framework.internal.ICastDynamiteModule");
	}
}
