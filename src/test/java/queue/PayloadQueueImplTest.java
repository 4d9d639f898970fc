/*
 * Checks that PayloadQueueImpl keeps its payloads in storage under the given name, so a second
 * queue created with that name reads them back in push order, and that observers hear of
 * additions.
 */
package queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kochava.tracker.payload.internal.Payload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import json.mapping.JsonFactory;
import storage.QueueEvent;
import task.TaskRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayloadQueueImplTest {

    @Test
    public void payloadsOutliveTheQueueAndObserversHearOfThem() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final TaskRunner runner = new TaskRunner("test");
        // Both queues in this test use the same name and the same final argument 10; only two
        // payloads are pushed.
        final PayloadQueue queue = PayloadQueueImpl.create(app, runner, "test.events_queue", 10);
        final BlockingQueue<QueueEvent> events = new LinkedBlockingQueue<>();
        // Observer callbacks may arrive on another thread, so events go through a blocking queue
        // that the test can wait on.
        queue.addObserver((changed, event) -> events.add(event));

        queue.push(Payload.fromJson(JsonFactory.parseObject("{\"event\":\"first\"}")));
        queue.push(Payload.fromJson(JsonFactory.parseObject("{\"event\":\"second\"}")));
        // Only the first event is checked, with a 5-second limit; the event from the second push
        // stays in the queue unread.
        assertEquals(QueueEvent.Add, events.poll(5, TimeUnit.SECONDS));

        // This queue is created with the same runner and name and nothing is cleared in between,
        // so it has to find the two earlier pushes.
        final PayloadQueue reopened = PayloadQueueImpl.create(app, runner, "test.events_queue", 10);
        assertEquals(2, reopened.length());
        assertTrue(reopened.contains(Payload.fromJson(JsonFactory.parseObject("{\"event\":\"second\"}"))));
        // get returns the head without removing it; remove then drops it, so the next get yields
        // the second payload.
        assertEquals("first", reopened.get().getEventQueue().getString("event", null));
        reopened.remove();
        assertEquals("second", reopened.get().getEventQueue().getString("event", null));
    }
}
