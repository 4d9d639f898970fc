/*
 * Robolectric tests of the report queue and the JSON mapper. A report with a purchase receipt must
 * come back from a persistent queue as identical JSON, with the receipt's store and price intact.
 * A queue created with limit 1 must refuse a second report. The mapper must reject a class with an
 * unannotated field, and must map an unknown store name back to the default.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.kochava.core.json.internal.JsonException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import annotation.JsonField;
import json.mapping.JsonFactory;
import json.mapping.JsonMapper;
import json.mapping.JsonObject;
import task.TaskRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentReportQueueTest {

    @Test
    public void reportSurvivesTheQueueAsTheSameJson() {
        final JsonObject ids = JsonFactory.newObject();
        ids.putString("user-1", "hash");
        final Report report = ReportEntry.create("com.example", "android", 1700000000L, ids,
                PurchaseReceipt.create("{\"orderId\":\"GPA.1\"}", "sig", 4.99, "EUR"));
        final ReportQueue queue = PersistentReportQueue.create(RuntimeEnvironment.getApplication(),
                new TaskRunner("test"), "test.reportqueue", 2);

        assertTrue(queue.offer(report));
        // get and remove are separate steps: after remove, get returns null for the now-empty
        // queue.
        final Report stored = queue.get();

        assertEquals(report.toJson().toString(), stored.toJson().toString());
        // The receipt JSON carries store "google" although create was given no store name.
        assertEquals("google", stored.toJson().getObject("receipt", false).getString("store", null));
        assertEquals(4.99, stored.toJson().getObject("receipt", false).getDouble("price", null), 0.0);
        queue.remove();
        assertNull(queue.get());
    }

    @Test
    public void fullQueueRefusesAReport() {
        final ReportQueue queue = PersistentReportQueue.create(RuntimeEnvironment.getApplication(),
                new TaskRunner("test"), "test.fullqueue", 1);
        final Report report = ReportEntry.create("p", "android", 1L, JsonFactory.newObject(), null);

        assertTrue(queue.offer(report));
        assertTrue(queue.isFull());
        // A full queue answers false instead of throwing, and its length stays 1.
        assertEquals(false, queue.offer(report));
        assertEquals(1, queue.length());
    }

    @Test
    public void mapperRejectsAFieldWithoutAnnotationAndKeepsTheDefaultForAnUnknownEnumName() throws Exception {
        try {
            // Field b has no @JsonField, so mapping the object must throw JsonException.
            JsonMapper.toJson(new Unannotated());
            fail("an unannotated field must fail");
        } catch (final JsonException expected) {
            // expected
        }
        // "nokia" is not a store the mapper recognizes, so the receipt keeps its default store,
        // which maps back out as "google"; the data field is still read.
        final JsonObject json = JsonFactory.parseObject("{\"store\":\"nokia\",\"data\":\"d\"}");
        final Object receipt = JsonMapper.fromJson(json, PurchaseReceipt.class);
        assertEquals("google", JsonMapper.toJson(receipt).getString("store", null));
        assertEquals("d", JsonMapper.toJson(receipt).getString("data", null));
    }

    static final class Unannotated {
        @JsonField(key = "a")
        private final int a = 1;
        private final int b = 2;
    }
}
