package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN: a plain stand-in for the app's backend (main API, classroom API, classroom chat REST,
 * chat-bot and its speech and word translation, sample lessons, the entitlements SDK's config and
 * receipts), on the JDK's HTTP server. Users, options, favourites, follows and progress live in memory (State); the course
 * comes from the data file course.json beside this class. It listens on 127.0.0.1; start() takes a
 * free port and sets the system property xeropan.backend.address, which the app reads.
 *
 * The school's sign-in service (IdentityProvider) is served beside it over https on its own port
 * (system property xeropan.idp.address).
 *
 * Run alone: java -cp <classes and gson> server.BackendServer [port [idp port]]   (prints both addresses)
 */
public final class BackendServer {

    public static final String ADDRESS_PROPERTY = "xeropan.backend.address";
    /** The school IdP's issuer address (https), which the app reads as IDP_ADDRESS. */
    public static final String IDP_ADDRESS_PROPERTY = "xeropan.idp.address";
    /** Where the app's entitlements SDK fetches its config (served here, with the receipts it reports). */
    public static final String ENTITLEMENTS_CONFIG_PROPERTY = "xeropan.entitlements.config.address";

    /** The clock by which the learning days are kept (a test moves it to another day). */
    public static java.time.Clock clock = java.time.Clock.systemDefaultZone();

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static BackendServer running;

    private final HttpServer http;
    private final String address;
    private final IdentityProvider idp;
    final State state;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(int port, int idpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new State(address);
        MainRoutes.register(this);
        OtherRoutes.register(this);
        idp = new IdentityProvider(idpPort, state);
        http.createContext("/", this::handle);
        http.createContext("/images/", BackendServer::picture);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts the server once per process on a free port and points the app at it.
     */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer(0, 0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in backend did not start", e);
            }
            System.setProperty(ADDRESS_PROPERTY, running.address);
            System.setProperty(IDP_ADDRESS_PROPERTY, running.idp.issuer);
            System.setProperty(ENTITLEMENTS_CONFIG_PROPERTY, running.address + "/entitlements/config");
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.address);
        System.out.println(server.idp.issuer);
    }

    public String getAddress() {
        return address;
    }

    public void stop() {
        http.stop(0);
        idp.stop();
        synchronized (BackendServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    // Routing

    interface Handler {
        JsonElement handle(Request request);
    }

    /** An HTTP error reply with a JSON body. */
    static final class HttpError extends RuntimeException {
        final int status;
        final JsonElement body;

        HttpError(int status, JsonElement body) {
            super(String.valueOf(status));
            this.status = status;
            this.body = body;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean envelope;
        final Handler handler;

        Route(String method, String path, boolean envelope, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)"));
            this.envelope = envelope;
            this.handler = handler;
        }
    }

    /** A main-API route: its payload goes out as {"response": payload}. */
    void api(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    /** A route whose reply is the bare JSON. */
    void raw(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    static final class Request {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final Map<String, List<String>> form;
        final String body;
        /** The body as it came, for uploads. */
        final byte[] bytes;
        final HttpExchange exchange;
        final List<String> params = new ArrayList<>();
        final State state;

        Request(HttpExchange exchange, String path, byte[] bytes, State state) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.bytes = bytes;
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded") ? parseForm(body) : new LinkedHashMap<>();
            this.state = state;
        }

        String param(int index) {
            return params.get(index);
        }

        int intParam(int index) {
            return Integer.parseInt(params.get(index));
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null || value.isEmpty() ? null : value;
        }

        /** A form field or, failing that, a query parameter. */
        String value(String name) {
            List<String> values = form.containsKey(name) ? form.get(name) : query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> values(String name) {
            List<String> values = query.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        int intValue(String name, int fallback) {
            String value = value(name);
            try {
                return value == null ? fallback : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        boolean boolValue(String name) {
            return Boolean.parseBoolean(value(name));
        }

        JsonObject json() {
            if (body == null || body.trim().isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        /** The signed-in user of the main API, found by the Auth-Token header. */
        JsonObject user() {
            JsonObject user = state.userByToken(header("Auth-Token"));
            if (user == null) {
                throw new HttpError(401, State.error(401, "Invalid or missing Auth-Token"));
            }
            return user;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/audio/")) {
            // The course's recorded words (Course.expression): silent MP3, as no voice is rendered.
            byte[] audio = Speech.silence(500);
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, audio.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(audio);
            }
            return;
        }
        String filePath = exchange.getRequestURI().getPath();
        if (filePath.startsWith("/profile_images/") || filePath.startsWith("/chat/files/")) {
            byte[] image;
            synchronized (state) {
                image = filePath.startsWith("/chat/files/") ? state.chatFiles.get(filePath.substring("/chat/files/".length()))
                        : state.profileImages.get(filePath.substring("/profile_images/".length()));
            }
            exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (image != null) {
                    out.write(image);
                }
            }
            return;
        }
        int status = 200;
        JsonElement reply;
        Route route = null;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/nexus/")) {
                // The partner (Nexus) classroom host serves the same routes.
                path = path.substring("/nexus".length());
            }
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Request request = new Request(exchange, path, readBody(exchange.getRequestBody()), state);
            Matcher matcher = null;
            for (Route candidate : routes) {
                Matcher m = candidate.pattern.matcher(path);
                if (candidate.method.equals(request.method) && m.matches()) {
                    route = candidate;
                    matcher = m;
                    break;
                }
            }
            if (route == null) {
                throw new HttpError(404, State.error(404, "No route " + request.method + " " + path));
            }
            for (int i = 1; i <= matcher.groupCount(); i++) {
                request.params.add(URLDecoder.decode(matcher.group(i), "UTF-8"));
            }
            JsonElement payload;
            synchronized (state) {
                payload = route.handler.handle(request);
            }
            if (route.envelope) {
                JsonObject envelope = new JsonObject();
                envelope.add("response", payload);
                reply = envelope;
            } else {
                reply = payload;
            }
        } catch (HttpError e) {
            if (route != null && route.envelope && e.status == 401) {
                // The main API reports a bad token in-band: the payload says it is not valid.
                JsonObject envelope = new JsonObject();
                envelope.add("response", e.body);
                reply = envelope;
            } else {
                status = e.status;
                reply = e.body;
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = State.error(500, String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A picture: a plain placeholder, one solid rectangle 200 x 100 (two 100 px areas), its colour's
     * hue taken from the id in the address, so that each picture shows another.
     */
    private static void picture(HttpExchange exchange) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        String id = exchange.getRequestURI().getPath().replaceAll("\\D", "");
        graphics.setColor(java.awt.Color.getHSBColor(Integer.parseInt(id) * 0.618f, 0.6f, 0.75f));
        graphics.fillRect(0, 0, 200, 100);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, List<String>> parseForm(String text) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return values;
    }
}
