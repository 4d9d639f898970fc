/*
 * Creates the tracker profile twice for the same app. The first creation must be a new install
 * stamped with the given time, and the second must keep that time and the session count set
 * through the first.
 */
package tracker.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import task.TaskRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerProfileTest {

    @Test
    public void firstProfileIsANewInstallAndTheNextOneKeepsItsState() {
        final Application app = RuntimeEnvironment.getApplication();
        final TrackerProfileApi first = TrackerProfile.create(app, new TaskRunner("test"), 1000L);

        assertTrue(first.getInstallState().isNewInstall());
        assertEquals(1000L, first.getTrackerState().getInstallTime());
        assertNotNull(first.getEventsQueue());
        assertNotNull(first.getClicksQueue());
        // This is written through the first profile only, so the second can read 3 back only from
        // what the first stored.
        first.getSessionState().setSessionCount(3);

        // The later time 2000 is passed, yet the install time stays 1000: once a stored value
        // exists, it is used instead of the argument.
        final TrackerProfileApi second = TrackerProfile.create(app, new TaskRunner("test"), 2000L);
        assertFalse(second.getInstallState().isNewInstall());
        assertEquals(1000L, second.getTrackerState().getInstallTime());
        assertEquals(3, second.getSessionState().getSessionCount());
    }
}
