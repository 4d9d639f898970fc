package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN (part of BackendServer): the server's memory. The course read from course.json, the
 * users with their tokens, and per user the options, push settings, favourites, follows, lesson
 * stars and opened islands; the uploaded profile pictures. Nothing is persisted; a new server
 * starts empty.
 */
final class State {

    final String address;
    final JsonObject course;
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    final Map<Integer, JsonObject> usersById = new LinkedHashMap<>();
    private final Map<String, JsonObject> usersByLogin = new HashMap<>();
    private int nextUserId = 1001;
    /** Users by the order id of a verified purchase (none while billing answers unpaid). */
    final Map<String, JsonObject> usersByOrder = new HashMap<>();
    /** The store's record of completed purchases by token: the stand-in billing completes none. */
    final java.util.Set<String> storePurchases = new java.util.HashSet<>();
    /** Entitlements: the tokens its config handed out, and the purchase receipts reported with one. */
    final java.util.Set<String> entitlementTokens = new java.util.HashSet<>();
    final JsonArray entitlementReceipts = new JsonArray();
    /** The uploaded profile pictures by their names. */
    final Map<String, byte[]> profileImages = new HashMap<>();
    /** Access tokens that the school's IdP issued, with the account each is for. */
    final Map<String, String> idpAccessTokens = new HashMap<>();
    /** The classroom side: students by external id (the user id), chat messages by room. */
    final Map<Integer, JsonObject> students = new LinkedHashMap<>();
    final Map<String, JsonArray> chatMessages = new HashMap<>();
    /** The files sent to the chats, by message id and file name. */
    final Map<String, byte[]> chatFiles = new HashMap<>();
    /** Chat-bot talks by Auth-Token and partner: the goals reached so far. */
    final Map<String, JsonObject> conversations = new HashMap<>();
    /** Notifications by id: whom each is for (owner), who did it (actor), its type, whether it is new. */
    final Map<Integer, JsonObject> notifications = new LinkedHashMap<>();
    /** The app keeps id 1 for its own system notification (FCMService.NOTIFICATION_ID), so the server's start after it. */
    private int nextNotificationId = 2;

    State(String address) {
        this.address = address;
        this.course = loadCourse();
    }

    /** course.json is a resource beside this class; from a checkout it is read from stubs/server. */
    private static JsonObject loadCourse() {
        try (InputStream in = State.class.getResourceAsStream("course.json")) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(reader).getAsJsonObject();
                }
            }
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "server", "course.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("course.json not found", e);
        }
    }

    /** The in-band error payload of the main API: a DTO whose errors make it invalid. */
    static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject payload = new JsonObject();
        payload.add("errors", errors);
        return payload;
    }

    // Users

    JsonObject userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    /**
     * The user that signs in with this login key (provider and id), made on first use from the
     * template in course.json.
     */
    JsonObject login(String loginKey) {
        JsonObject user = loginKey == null ? null : usersByLogin.get(loginKey);
        if (user == null) {
            user = course.getAsJsonObject("user_template").deepCopy();
            int id = nextUserId++;
            user.addProperty("id", id);
            user.addProperty("name", "Learner " + id);
            user.addProperty("invitation_code", "INV" + id);
            user.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
            user.addProperty("registration_date", user.get("created_at").getAsString());
            user.add("progress", new JsonObject());
            // A new user is free, so on the lesson time limit: the whole session's time, no session
            // begun yet (end date 0, so the app's first lesson starts one).
            JsonObject timer = new JsonObject();
            timer.addProperty("timer_end_date", 0);
            timer.addProperty("timer_available_time", MainRoutes.SESSION_TIME);
            timer.addProperty("timer_end_countdown", MainRoutes.SESSION_TIME);
            user.getAsJsonObject("ab_info").add("lesson_timer_statistics", timer);
            usersById.put(id, user);
            if (loginKey != null) {
                usersByLogin.put(loginKey, user);
            }
        }
        String token = UUID.randomUUID().toString();
        user.addProperty("token", token);
        usersByToken.put(token, user);
        return user;
    }

    /** The account signed in with this login key (provider and account), or null. */
    JsonObject userByLogin(String loginKey) {
        return usersByLogin.get(loginKey);
    }

    /** From now on the login key signs in to the given (so far provider-less) user. */
    void link(String loginKey, JsonObject user) {
        usersByLogin.put(loginKey, user);
    }

    void delete(JsonObject user) {
        notifications.values().removeIf(n -> n.get("owner").equals(user.get("id")) || n.get("actor").equals(user.get("id")));
        usersById.values().remove(user);
        usersByToken.values().removeIf(u -> u == user);
        usersByLogin.values().removeIf(u -> u == user);
        students.remove(user.get("id").getAsInt());
    }

    /** A new notification for the owner about what the actor did (NotificationType's number). */
    JsonObject notify(JsonObject owner, int type, JsonObject actor) {
        JsonObject notification = new JsonObject();
        int id = nextNotificationId++;
        notification.addProperty("id", id);
        notification.add("owner", owner.get("id"));
        notification.add("actor", actor.get("id"));
        notification.addProperty("type", type);
        notification.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        notification.addProperty("is_new", true);
        notifications.put(id, notification);
        return notification;
    }

    /** Per-user data the app never sees (stars per lesson, favourites, follows, options ...). */
    static JsonObject progress(JsonObject user) {
        return user.getAsJsonObject("progress");
    }

    /** The user as the app reads it: without the server's own bookkeeping, with the options set. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("progress");
        // The subscription lines of the settings, worked out from the payment state; each friend
        // who joined with the user's invitation gives a week. The nobody of a sample lesson has none.
        if (copy.has("state")) {
            JsonObject payment = copy.getAsJsonObject("state").getAsJsonObject("payment");
            boolean pro = payment.get("status").getAsBoolean();
            payment.addProperty("status_text", pro ? "Active" : "Not active");
            payment.addProperty("plan_text", pro ? payment.get("plan").getAsString() : "Free");
            payment.addProperty("renewal_date_text", pro ? payment.get("end_date").getAsString() : "-");
            payment.addProperty("extra_day_for_invitation", 7 * section(user, "invitees").size() + " days");
        }
        copy.add("user_settings", MainRoutes.options(user));
        // A user with no sign-in of their own (Google, Facebook or the school's) is recommended to log in.
        copy.addProperty("login_recommending", MainRoutes.string(user, "google_plus_id") == null
                && MainRoutes.string(user, "facebook_id") == null && !"true".equals(MainRoutes.string(user, "is_dkt_member")));
        // A user who has not set a name yet (still the one made up at sign-up) is asked for one
        // when joining a class.
        JsonObject classroomInfo = new JsonObject();
        classroomInfo.addProperty("need_to_show_change_name_screen",
                ("Learner " + user.get("id").getAsInt()).equals(MainRoutes.string(user, "name")));
        copy.add("classroom_info", classroomInfo);
        return copy;
    }

    static JsonObject section(JsonObject user, String name) {
        JsonObject progress = progress(user);
        if (!progress.has(name)) {
            progress.add(name, new JsonObject());
        }
        return progress.getAsJsonObject(name);
    }

    // Course look-ups

    JsonObject find(String collection, String key, JsonElement value) {
        for (JsonElement element : course.getAsJsonArray(collection)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(key) && item.get(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    JsonObject findById(String collection, int id) {
        return find(collection, "id", new JsonPrimitive(id));
    }
}
