/*
 * Runs the entitlements SDK under Robolectric against a local HTTP server that plays its backend,
 * and checks that a store receipt registered before start reaches the report endpoint. The
 * server's /config handler answers with a token and a report URL that points back at the same
 * server. The system property named by JobFactory.CONFIG_ADDRESS_PROPERTY points the SDK at
 * /config. Each request to /report is captured as its body and Token header in a queue that the
 * test thread polls.
 */
package entitlements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import config.JobFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntitlementsManagerTest {

    private HttpServer server;
    /**
     * The server's handler thread fills this queue and the test thread drains it, so the test can
     * block until a report arrives; each entry is {request body, Token header}.
     */
    private final BlockingQueue<String[]> reports = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so the base URL has to be read back from the
        // bound address on the next line; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/config", exchange -> {
            read(exchange.getRequestBody());
            // The report URL is built from the same base, so the endpoint the SDK is configured
            // with lands on this server's /report context.
            reply(exchange, 200, "{\"token\":\"t-1\",\"endpoint\":{\"url\":\"" + base + "/report\"}}");
        });
        server.createContext("/report", exchange -> {
            // getFirst gives null when the request carried no Token header, which the assertion on
            // index 1 would then report.
            reports.add(new String[] { read(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Token") });
            reply(exchange, 200, "{}");
        });
        server.start();
        // Clearing this in stopServer keeps later tests from inheriting an address whose server
        // has stopped.
        System.setProperty(JobFactory.CONFIG_ADDRESS_PROPERTY, base + "/config");
    }

    @After
    public void stopServer() {
        System.clearProperty(JobFactory.CONFIG_ADDRESS_PROPERTY);
        // A delay of 0 closes the listener without waiting for exchanges that are still running.
        server.stop(0);
    }

    @Test
    public void storeReceiptIsQueuedAndPostedToTheConfiguredEndpoint() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final EntitlementsApi entitlements = EntitlementsManager.getInstance();

        // The app's call: a purchase receipt before the SDK runs is kept until start.
        entitlements.getStore().registerIdentity("{\"orderId\":\"GPA.1\"}", "signature-1");
        entitlements.registerIdentity("user-1", "partner-1");
        entitlements.start(app);

        // The report is posted from another thread after start returns, so the test waits up to 20
        // seconds; null after that means nothing reached /report.
        final String[] report = reports.poll(20, TimeUnit.SECONDS);
        assertNotNull("no report was posted", report);
        // The Token header must carry t-1, the token /config handed out, which shows the report
        // used the downloaded config.
        assertEquals("t-1", report[1]);
        final JSONObject body = new JSONObject(report[0]);
        assertEquals(app.getPackageName(), body.getString("pkg"));
        assertEquals("android", body.getString("platform"));
        // Only the key user-1 is checked; partner-1 and the values under ids are not asserted.
        assertTrue(body.getJSONObject("ids").has("user-1"));
        final JSONObject receipt = body.getJSONObject("receipt");
        assertEquals("google", receipt.getString("store"));
        assertEquals("{\"orderId\":\"GPA.1\"}", receipt.getString("data"));
        assertEquals("signature-1", receipt.getString("signature"));
    }

    /**
     * Reads the stream to its end in 1 KiB chunks and decodes only once after the loop, so a
     * multi-byte UTF-8 character split across two chunks stays intact.
     */
    private static String read(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(final com.sun.net.httpserver.HttpExchange exchange, final int code, final String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length must match the bytes written below; a length of 0 would switch the exchange
        // to chunked encoding, but both replies here are non-empty.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
