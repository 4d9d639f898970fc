/*
 * Tests the chat fragment against an in-process HTTP server bound to a free loopback port. Each
 * test starts a fresh server, points the shared ChatSdk instance at it with a token and room id,
 * and hosts the fragment in a bare AppCompatActivity. The server records each request's x-api-key
 * header and each POST body. It answers every request with a one-message page, and every POST with
 * a saved message whose status code comes from postStatus. waitFor alternates short sleeps with
 * draining the main looper, so replies handed to the main thread get applied before the list is
 * read.
 */
package com.valvolor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.sun.net.httpserver.HttpServer;
import com.valvolor.chat.demo.chat.fragment.view.ChatFragment;
import com.valvolor.chat.model.message.Message;
import com.valvolor.chat.model.message.MessageStatus;

import app.chat.ui.MessageAdapter;
import chatsdk.ChatSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The classroom page's messages tab: lists the room's messages and sends one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatFragmentTest {

    /**
     * The one message every list reply carries; its sender id differs from the access token set in
     * openChat.
     */
    private static final String WELCOME = "{\"_id\":\"m1\",\"text\":\"Welcome\",\"type\":\"T\",\"status\":\"SENT\","
            + "\"createdAt\":\"2026-01-01T10:00:00.000Z\",\"sender\":{\"_id\":\"teacher\"}}";

    private HttpServer server;
    /**
     * Copy-on-write lists because the server's handler thread appends while the test thread reads.
     */
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private final List<String> apiKeys = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a value set on the test thread is seen by the handler thread.
     */
    private volatile int postStatus = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which openChat reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/chat/conversations/room1/messages", exchange -> {
            apiKeys.add(exchange.getRequestHeaders().getFirst("x-api-key"));
            // A GET receives this page; only a POST replaces it with the saved-message reply.
            String reply = "{\"messages\":[" + WELCOME + "],\"limit\":20,\"total\":1,\"page\":1}";
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                posted.add(body);
                reply = "{\"_id\":\"m2\",\"text\":\"Hello\",\"type\":\"T\",\"status\":\"SENT\","
                        + "\"createdAt\":\"2026-01-01T10:01:00.000Z\",\"sender\":{\"_id\":\"token-1\"}}";
            }
            // Only POST uses postStatus, so a test that sets 500 still gets its initial list
            // loaded with 200.
            int status = "POST".equals(exchange.getRequestMethod()) ? postStatus : 200;
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Zero delay closes the server at once, so the next test binds a new one.
        server.stop(0);
    }

    private ChatFragment openChat() {
        // The instance is shared across tests, so all four values are set again here before the
        // fragment reads them.
        ChatSdk chatSdk = ChatSdk.INSTANCE;
        chatSdk.init(RuntimeEnvironment.getApplication(), "Xeropan");
        chatSdk.setApiAddress("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        chatSdk.setAccessToken("token-1");
        chatSdk.setChatRoomId("room1");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so the activity creates its views with it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        ChatFragment fragment = new ChatFragment();
        // commitNow adds the fragment synchronously, so requireView works as soon as this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 20 ms, about four seconds; the assert below then fails the test if
        // the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<Message> messages(ChatFragment fragment) {
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        return ((MessageAdapter) list.getAdapter()).currentMessages();
    }

    private static void send(ChatFragment fragment, String text) {
        EditText input = fragment.requireView().findViewById(R.id.messageInput);
        input.setText(text);
        ScreenViews.tap(fragment.requireView().findViewById(R.id.sendButton));
    }

    @Test
    public void listsTheRoomsMessagesAndSendsOne() throws Exception {
        ChatFragment fragment = openChat();
        waitFor(() -> messages(fragment).size() == 1);
        assertEquals("Welcome", messages(fragment).get(0).getText());
        assertEquals("token-1", apiKeys.get(0));

        send(fragment, "Hello");
        // The newest message sits at index 0. Once the POST arrives and that entry reaches SENT,
        // the list holds the welcome plus the server's m2.
        waitFor(() -> !posted.isEmpty() && messages(fragment).get(0).getStatus() == MessageStatus.SENT);
        assertTrue(posted.get(0).contains("\"text\":\"Hello\""));
        assertEquals(2, messages(fragment).size());
        assertEquals("m2", messages(fragment).get(0).getId());
    }

    @Test
    public void aMessageTheServerRefusesIsMarkedFailed() throws Exception {
        postStatus = 500;
        ChatFragment fragment = openChat();
        waitFor(() -> messages(fragment).size() == 1);

        send(fragment, "Hello");
        // With the 500 reply, the top entry turns FAILED but keeps the text the user typed.
        waitFor(() -> !posted.isEmpty() && messages(fragment).get(0).getStatus() == MessageStatus.FAILED);
        assertEquals("Hello", messages(fragment).get(0).getText());
    }
}
