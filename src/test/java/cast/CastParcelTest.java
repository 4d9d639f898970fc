/*
 * Robolectric tests of the cast classes' parcel and binder plumbing. CastOptions and SessionParams
 * are written to a Parcel, rewound and read back through CREATOR. The stub tests check that
 * asInterface returns the local object for its own binder and a proxy for a foreign one. The proxy
 * tests route calls through remote(), a Binder that forwards each transaction to a local stub, so
 * every argument and result is marshalled as if it crossed processes.
 */
package cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cast.internal.DeviceSessionClient;
import cast.internal.IFetchBitmapTask;
import cast.internal.SessionParams;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastParcelTest {

    @Test
    public void castOptionsGoThroughAParcelAndBack() {
        final CastOptions options = new CastOptions("APP1", Arrays.asList("urn:x-cast:a", "urn:x-cast:b"),
                true, null, false, null, true, 0.25, true);
        final Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        // Rewinding is needed before reading; otherwise createFromParcel would start after the
        // data just written.
        parcel.setDataPosition(0);
        final CastOptions read = CastOptions.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool only after createFromParcel has finished with it.
        parcel.recycle();

        assertEquals("APP1", read.getApplicationId());
        assertEquals(Arrays.asList("urn:x-cast:a", "urn:x-cast:b"), read.getSupportedNamespaces());
        assertTrue(read.isResumeSavedSession());
        assertEquals(0.25, read.getResumeDelay(), 0.0);
        assertTrue(read.isEnableNotifications());
    }

    @Test
    public void sessionParamsGoThroughAParcelAndBack() {
        final SessionParams params = new SessionParams();
        final Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final SessionParams read = SessionParams.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Ratio and the enabled flag are compared with the default-built params, while flags and
        // version must read back as -1.
        assertEquals(params.getRatio(), read.getRatio(), 0.0);
        assertEquals(-1, read.getFlags());
        assertEquals(-1, read.getVersion());
        assertEquals(params.isEnabled(), read.isEnabled());
    }

    @Test
    public void stubsWrapRemoteBindersAndReturnLocalSessions() {
        final Application app = RuntimeEnvironment.getApplication();
        final CastOptions options = new CastOptions("CC1AD845", null, true, null, false, null, false, 0, false);
        // The session from DeviceSessionClient lives in this process, so asInterface on its own
        // binder must find the local object itself.
        final SessionInterface session = new DeviceSessionClient(app, options, null).createSession("s1");

        assertSame(session, SessionInterface.SessionStub.asInterface(session.asBinder()));
        // A bare Binder has no attached interface, so each asInterface must wrap it in its proxy
        // class.
        assertTrue(SessionInterface.SessionStub.asInterface(new Binder()) instanceof SessionProxy);
        assertTrue(CastContextService.CastContextStub.asInterface(new Binder()) instanceof CastContextProxy);
    }

    /**
     * The binder as another process would hand it over: no local interface, so asInterface gives
     * a proxy, and its calls reach the local stub.
     */
    private static IBinder remote(final IBinder local) {
        // The proxy's data and reply parcels are handed on unchanged, so the stub reads the
        // arguments the proxy marshalled and writes its results where the proxy will unmarshal
        // them.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void sessionProxyCallsReachTheLocalSession() throws RemoteException {
        final CastOptions options = new CastOptions("CC1AD845", null, true, null, false, null, false, 0, false);
        final SessionInterface session = new DeviceSessionClient(RuntimeEnvironment.getApplication(), options, null).createSession("s1");
        final SessionInterface proxy = SessionInterface.SessionStub.asInterface(remote(session.asBinder()));

        // Before any playback state is set the session reports disconnected; per these assertions,
        // state 2 marks it connected and paused.
        assertFalse(proxy.isConnected());
        proxy.setPlaybackState(2);
        assertTrue(proxy.isConnected());
        assertTrue(proxy.isPaused());
        // The media client crosses the reply as an ObjectWrapper binder; in this process
        // unwrapping it gives back the same session object.
        assertSame(session, ObjectWrapper.unwrap(proxy.getRemoteMediaClient()));
    }

    @Test
    public void castContextProxyCallsReachTheLocalContext() throws RemoteException {
        // A one-slot array lets the anonymous stub record the listener binder it received, and
        // isInitialized is tied to it, giving the test a state change it can observe through the
        // proxy.
        final IBinder[] added = new IBinder[1];
        final CastContextService context = new CastContextService.CastContextStub() {
            public void addSessionListener(CastStateListener listener) { added[0] = listener.asBinder(); }
            public boolean isSessionAvailable() { return true; }
            public boolean isInitialized() { return added[0] != null; }
            public CastContextInterface getSessionManager() { return null; }
            public CastStateService getCastState() { return null; }
            public void removeSessionListener(CastStateListener listener) { added[0] = null; }
        };
        final CastContextService proxy = CastContextService.CastContextStub.asInterface(remote(context.asBinder()));
        final Binder listener = new Binder();

        assertTrue(proxy.isSessionAvailable());
        assertFalse(proxy.isInitialized());
        // The lambda is a CastStateListener whose asBinder returns listener; the proxy sends that
        // binder, and in this process the stub must receive the very same Binder.
        proxy.addSessionListener(() -> listener);
        assertSame(listener, added[0]);
        assertTrue(proxy.isInitialized());
    }

    @Test
    public void castSessionProxyCallsReachTheLocalSession() throws RemoteException {
        // Each call appends to one builder, so the final string checks both the arguments and the
        // order in which the proxy delivered the calls.
        final StringBuilder calls = new StringBuilder();
        final CastSessionService session = new CastSessionService.CastSessionStub() {
            public void onConnectionFailed(ConnectionResult result) { calls.append("failed ").append(result.getErrorCode()); }
            public void onSessionConnected(Bundle args) { }
            public void onSessionStartFailed(int errorCode) { }
            public void onSessionStarted(ApplicationMetadata metadata, String sessionId, String applicationMetadata, boolean wasLaunched) {
                calls.append("started ").append(sessionId).append(' ').append(wasLaunched).append(", ");
            }
            public void onSessionEnded(int reason) { }
            public void onSessionStatusChanged(boolean forceEnd, int reason) { calls.append("status ").append(forceEnd).append(' ').append(reason).append(", "); }
        };
        final CastSessionService proxy = CastSessionService.CastSessionStub.asInterface(remote(session.asBinder()));

        // Metadata is null and the stub does not record it, so only the session id and the
        // wasLaunched flag are checked.
        proxy.onSessionStarted(null, "s1", "meta", true);
        proxy.onSessionStatusChanged(true, 3);
        // ConnectionResult is a Parcelable, so its error code must survive the round trip to
        // appear in the expected text.
        proxy.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
        assertEquals("started s1 true, status true 3, failed " + ConnectionResult.NETWORK_ERROR, calls.toString());
    }

    @Test
    public void reconnectionServiceProxyCallsReachTheLocalService() throws RemoteException {
        final Binder bound = new Binder();
        final ReconnectionServiceInterface service = new ReconnectionServiceInterface.ReconnectionServiceStub() {
            // The result combines all three arguments, so each one must survive marshalling:
            // "resume" has 6 characters, giving 6 + 1 + 7 = 14.
            public int onStartCommand(Intent intent, int flags, int startId) { return intent.getAction().length() + flags + startId; }
            public IBinder onBind(Intent intent) { return bound; }
            public void onDestroy() { }
            public void onCreate() { }
        };
        final ReconnectionServiceInterface proxy = ReconnectionServiceInterface.ReconnectionServiceStub.asInterface(remote(service.asBinder()));

        assertEquals(6 + 1 + 7, proxy.onStartCommand(new Intent("resume"), 1, 7));
        // The bound binder travels back through the reply and, in this process, must come back as
        // the same Binder.
        assertSame(bound, proxy.onBind(new Intent("bind")));
    }

    @Test
    public void fetchBitmapProxyCallsReachTheLocalTask() throws RemoteException {
        final IFetchBitmapTask task = new IFetchBitmapTask.Stub() {
            // The width comes from the Uri's path, so the Uri must cross the parcel intact:
            // "/art.png" has 8 characters, hence a width of 8.
            public Bitmap fetchBitmap(Uri uri) { return Bitmap.createBitmap(uri.getPath().length(), 2, Bitmap.Config.ARGB_8888); }
        };
        final IFetchBitmapTask proxy = IFetchBitmapTask.Stub.asInterface(remote(task.asBinder()));

        final Bitmap bitmap = proxy.fetchBitmap(Uri.parse("http://127.0.0.1/art.png"));
        assertEquals(8, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
    }
}
