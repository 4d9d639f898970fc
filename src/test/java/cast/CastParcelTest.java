package cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cast.internal.DeviceSessionClient;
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
        parcel.setDataPosition(0);
        final CastOptions read = CastOptions.CREATOR.createFromParcel(parcel);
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
        final SessionParams read = (SessionParams) SessionParams.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(params.getRatio(), read.getRatio(), 0.0);
        assertEquals(-1, read.getFlags());
        assertEquals(-1, read.getVersion());
        assertEquals(params.isEnabled(), read.isEnabled());
    }

    @Test
    public void stubsWrapRemoteBindersAndReturnLocalSessions() {
        final Application app = RuntimeEnvironment.getApplication();
        final CastOptions options = new CastOptions("CC1AD845", null, true, null, false, null, false, 0, false);
        final SessionInterface session = new DeviceSessionClient(app, options, null).createSession("s1");

        assertSame(session, SessionInterface.SessionStub.asInterface(session.asBinder()));
        assertTrue(SessionInterface.SessionStub.asInterface(new Binder()) instanceof SessionProxy);
        assertTrue(CastContextService.CastContextStub.asInterface(new Binder()) instanceof CastContextProxy);
    }
}
