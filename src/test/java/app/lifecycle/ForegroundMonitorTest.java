/*
 * Robolectric test of ForegroundMonitor timing, run on a real TaskRunner. After the only activity
 * pauses and stops, the monitor must report nothing for two seconds and then report a change to
 * the background within three more, leaving isForeground false.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import task.TaskRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForegroundMonitorTest {

    @Test
    public void goesToTheBackgroundThreeSecondsAfterTheLastActivityStops() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Foreground monitor = ForegroundMonitor.create(app, new TaskRunner("test"));
        final BlockingQueue<Boolean> changes = new LinkedBlockingQueue<>();
        monitor.addListener(new ForegroundListener() {
            @Override
            public void onForegroundChanged(final boolean foreground) {
                changes.add(foreground);
            }

            @Override
            public void onActivityResumed(final Activity activity) {
            }
        });

        final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Setting up the activity may itself produce a foreground report; waiting up to a second
        // and dropping it keeps that report from being taken for the background change.
        if (changes.poll(1, TimeUnit.SECONDS) != null) {
            changes.clear();
        }
        activity.pause().stop();

        // With the poll that follows, this accepts a background report only between 2 and 5
        // seconds after stop: a change at 1 s fails here, and none by 5 s fails the next
        // assertion.
        assertNull("went to the background before the delay", changes.poll(2, TimeUnit.SECONDS));
        final Boolean change = changes.poll(3, TimeUnit.SECONDS);
        assertNotNull("never went to the background", change);
        assertEquals(false, change);
        assertEquals(false, monitor.isForeground());
        monitor.shutdown();
    }
}
