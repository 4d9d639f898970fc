/*
 * Registers the app's JSON API routes on a BackendServer: each handler reads the request, works on
 * the shared in-memory State (users, notifications, store purchases, profile images) and the
 * course JSON, and returns either a payload or a State.error result. Most handlers keep their
 * per-user data in named sections of the user's JsonObject, such as follows, options, timer,
 * offers and coupons, and the shared helpers below read those sections back. The helpers profile,
 * league, friends, notificationDTO and withActionButtons build the reply shapes that several
 * routes share. offerOnce records each pop-up type it raises in the user's offers section, so it
 * creates one notification of that type per user at most.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

/**
 * STAND-IN (part of BackendServer): the main API routes (net/RESTWebService). Each payload goes out
 * in the {"response": ...} envelope; business errors are in-band ({"errors": [...]}).
 */
final class MainRoutes {

    /** Milliseconds of lesson time a free user has per session (the lesson timer). */
    static final long SESSION_TIME = 10 * 60 * 1000L;
    /** Milliseconds from a session's start to the next one, when the lesson time is given again. */
    static final long SESSION_RESTART = 24 * 60 * 60 * 1000L;

    private MainRoutes() {
    }

    static void register(BackendServer s) {
        // Login, registration, device
        s.api("POST", "/users/login", MainRoutes::login);
        s.api("POST", "/users/idp_authentication", r -> {
            // The token must be an access token that the school's IdP (IdentityProvider) issued.
            String username = r.state.idpAccessTokens.get(nonNull(r.value("sso_token")));
            if (username == null) {
                return State.error(401, "The school sign-in has expired");
            }
            JsonObject account = r.state.find("idp_accounts", "username", new JsonPrimitive(username));
            JsonObject user = r.state.login("idp:" + username);
            user.addProperty("is_dkt_member", true);
            user.addProperty("registration_status", "registered");
            user.add("name", account.get("name"));
            // The school's register puts its students in their classes.
            JsonObject student = r.state.students.get(user.get("id").getAsInt());
            if (student == null) {
                student = OtherRoutes.newStudent(r.state, user.get("id").getAsInt());
                student.add("name", account.get("name"));
                student.add("classIds", account.get("classes").deepCopy());
                user.addProperty("is_classroom_member", true);
            }
            copy(r, user, "locale", "language_code");
            return State.publicUser(user);
        });
        s.api("POST", "/users/public_administration/validate", r -> {
            JsonObject request = r.json();
            if (request.entrySet().isEmpty()) {
                return State.error(422, "Missing validation data");
            }
            // Only the tokens of the emails sent (course.json) are valid.
            String auth = nonNull(string(request, "auth"));
            if (!r.state.course.getAsJsonArray("public_administration_tokens").contains(new JsonPrimitive(auth))) {
                return State.error(401, "This link is not valid. Please ask for a new one.");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("poll_token", "poll-" + auth);
            return reply;
        });
        s.api("POST", "/users/public_administration/login", r -> {
            String pollToken = string(r.json(), "poll_token");
            if (pollToken == null) {
                return State.error(422, "Missing poll token");
            }
            if (!r.state.course.getAsJsonArray("public_administration_tokens").contains(new JsonPrimitive(pollToken.replaceFirst("^poll-", "")))) {
                return State.error(401, "Unknown poll token");
            }
            JsonObject user = r.state.login("pa:" + pollToken);
            user.addProperty("is_kozig_member", true);
            // The public-administration course is taught from Hungarian only: the learner's app
            // language is Hungarian (the app sets it for their link too).
            user.addProperty("language_code", "hu");
            return State.publicUser(user);
        });
        s.api("POST", "/users/device", r -> {
            r.user().addProperty("device_token", r.value("device_token"));
            return State.publicUser(r.user());
        });
        s.api("GET", "/users/by_order/{orderId}", r -> {
            JsonObject user = r.state.usersByOrder.get(r.param(0));
            return user == null ? State.error(404, "No purchase with this order id") : profile(r, user, List.of("user"));
        });

        // Profile
        s.api("GET", "/profile", r -> profile(r, r.user(), r.values("scopes")));
        s.api("GET", "/profile/invitation/{code}", r -> {
            JsonObject profile = profile(r, r.user(), r.values("scopes"));
            for (JsonObject other : r.state.usersById.values()) {
                if (r.param(0).equals(string(other, "invitation_code")) && other != r.user()) {
                    // The invited user and the inviter become friends: each follows the other.
                    State.section(r.user(), "follows").addProperty(other.get("id").getAsString(), true);
                    State.section(other, "follows").addProperty(r.user().get("id").getAsString(), true);
                    State.section(other, "invitees").addProperty(r.user().get("id").getAsString(), true);
                    profile.addProperty("inviter_user_id", other.get("id").getAsInt());
                    profile.addProperty("inviter_user_name", string(other, "name"));
                }
            }
            return profile;
        });
        s.api("GET", "/users/{id}/profile", r -> {
            r.user();
            JsonObject friend = r.state.usersById.getOrDefault(r.intParam(0), lastWeekLearner(r.state, r.intParam(0)));
            if (friend == null) {
                return State.error(404, "No such user");
            }
            JsonObject profile = profile(r, friend, List.of("user", "my_results"));
            profile.addProperty("followed", State.section(r.user(), "follows").has(r.param(0)));
            return profile;
        });
        s.api("POST", "/profile", r -> {
            JsonObject user = r.user();
            copy(r, user, "native_language", "language_code");
            copy(r, user, "learned_language", "learned_language_code");
            user.addProperty("goal", r.intValue("goal", 0));
            int level = r.intValue("level", 1);
            user.addProperty("user_level", level);
            user.addProperty("current_island", island(r.state, level));
            openIsland(user, island(r.state, level));
            if (r.value("recommended_level") != null) {
                user.addProperty("placement", r.intValue("recommended_level", 1));
            }
            if ("true".equals(r.value("onboarding_done"))) {
                // The onboarding's choices are made: the user is registered (the app sends the
                // unregistered back to the language and level chooser).
                user.addProperty("registration_status", "registered");
            }
            return profile(r, user, List.of("user"));
        });
        s.api("POST", "/profile/language", r -> {
            JsonObject user = r.user();
            copy(r, user, "native_language", "language_code");
            copy(r, user, "learned_language", "learned_language_code");
            return profile(r, user, List.of("user"));
        });
        s.api("POST", "/profile/email", r -> {
            String email = r.value("email");
            if (email == null || !email.contains("@")) {
                return State.error(422, "Invalid e-mail address");
            }
            r.user().addProperty("email", email);
            return profile(r, r.user(), List.of("user"));
        });
        s.api("POST", "/profile/subscription_email", r -> {
            String email = string(r.json(), "email");
            if (email == null || !email.contains("@")) {
                return State.error(422, "Invalid e-mail address");
            }
            r.user().addProperty("email", email);
            return profile(r, r.user(), List.of("user"));
        });
        s.api("POST", "/profile/goal", r -> {
            r.user().addProperty("goal", r.intValue("goal", 0));
            return profile(r, r.user(), List.of("user"));
        });
        s.api("POST", "/profile/name", r -> {
            JsonObject name = r.json();
            String full = (nonNull(string(name, "firstName")) + " " + nonNull(string(name, "lastName"))).trim();
            if (full.isEmpty()) {
                return State.error(422, "The name is empty");
            }
            r.user().addProperty("name", full);
            return profile(r, r.user(), List.of("user"));
        });
        s.api("POST", "/profile/image", r -> {
            // The uploaded picture (a data URI) is kept under its image_name and served there.
            String image = string(r.json().getAsJsonObject("profile_image"), "image_name");
            String data = string(r.json().getAsJsonObject("profile_image"), "image");
            if (image == null || data == null) {
                return State.error(422, "No image");
            }
            r.state.profileImages.put(image, java.util.Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1)));
            r.user().addProperty("profile_image_url", r.state.address + "/profile_images/" + image);
            return profile(r, r.user(), List.of("user"));
        });
        s.api("POST", "/profile/tutorial", r -> {
            r.user().addProperty("tutorial_completed", true);
            return profile(r, r.user(), List.of("user"));
        });
        s.api("POST", "/profile/delete", r -> {
            JsonObject user = r.user();
            r.state.delete(user);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            return reply;
        });
        s.api("POST", "/profile/achievements/collect", r -> {
            JsonObject user = r.user();
            user.add("current_achivements", new JsonArray());
            return State.publicUser(user);
        });
        s.api("POST", "/profile/gift_coins/collect", r -> {
            JsonObject user = r.user();
            addInt(user, "virtual_cash", 50);
            return profile(r, user, List.of("user"));
        });
        s.api("POST", "/profile/survey", r -> {
            State.section(r.user(), "surveys").add(String.valueOf(State.section(r.user(), "surveys").size()), r.json());
            return State.publicUser(r.user());
        });
        s.api("POST", "/profile/actions", r -> {
            JsonObject user = r.user();
            State.section(user, "actions").addProperty(nonNull(r.value("action")), r.value("value"));
            // A user who cancels a purchase and does not pay is offered the sale, first with its pop-up.
            JsonObject state = user.getAsJsonObject("state");
            if ("purchase_cancel".equals(r.value("action")) && !state.getAsJsonObject("payment").get("status").getAsBoolean()) {
                state.add("promotion", r.state.course.get("sale_promotion").deepCopy());
                JsonObject sale = r.state.course.getAsJsonObject("sale_promotion").getAsJsonObject("sale_info");
                offerOnce(r.state, user, SALE_POPUP, string(sale, "fullscreen_title"), string(sale, "fullscreen_description"));
            }
            return State.publicUser(user);
        });

        // Settings, options, push, app
        s.api("GET", "/options", r -> options(r.user()));
        s.api("POST", "/options", r -> {
            JsonObject stored = State.section(r.user(), "options");
            JsonObject option = r.json().getAsJsonObject("option");
            if (option != null) {
                for (Map.Entry<String, JsonElement> entry : option.entrySet()) {
                    stored.add(entry.getKey(), entry.getValue());
                }
            }
            if (stored.has("shown_ab_test_force_to_tap_on_the_first_thematics")) {
                // The masked tutorial is shown once: its group ends when the app says it was shown.
                r.user().getAsJsonObject("ab_info").addProperty("ab_test_force_to_tap_on_the_first_thematics", false);
            }
            return options(r.user());
        });
        s.api("GET", "/push_settings", r -> {
            JsonObject progress = State.progress(r.user());
            return progress.has("push_settings") ? progress.get("push_settings") : r.state.course.get("push_settings");
        });
        s.api("POST", "/push_settings", r -> {
            JsonObject settings = r.json();
            JsonObject progress = State.progress(r.user());
            JsonObject stored = (progress.has("push_settings") ? progress.get("push_settings") : r.state.course.get("push_settings")).getAsJsonObject().deepCopy();
            // Posted settings replace the stored ones (push entries by their type); the others are kept.
            for (Map.Entry<String, JsonElement> entry : settings.entrySet()) {
                if ("push_info".equals(entry.getKey()) && stored.has("push_info")) {
                    for (JsonElement info : entry.getValue().getAsJsonArray()) {
                        stored.getAsJsonArray("push_info").asList().removeIf(old -> java.util.Objects.equals(old.getAsJsonObject().get("type"), info.getAsJsonObject().get("type")));
                        stored.getAsJsonArray("push_info").add(info);
                    }
                } else {
                    stored.add(entry.getKey(), entry.getValue());
                }
            }
            progress.add("push_settings", stored);
            // Reminders saved with the practice reminder off: the island asks the user to set them up.
            for (JsonElement info : settings.has("push_info") ? settings.getAsJsonArray("push_info") : new JsonArray()) {
                if ("practice_reminder".equals(string(info.getAsJsonObject(), "type")) && !info.getAsJsonObject().get("enabled").getAsBoolean()) {
                    JsonObject ask = r.state.notify(r.user(), SCHEDULED_PUSH_SETUP, r.user());
                    ask.addProperty("subject", "Learning reminder");
                    ask.addProperty("message", "Choose when we remind you to learn.");
                }
            }
            return stored;
        });
        s.api("POST", "/app/check_updates", r -> {
            // An app older than its platform's minimum version (course.json app_versions) must update.
            JsonObject reply = new JsonObject();
            reply.addProperty("update_required", behind(r, "minimum"));
            return reply;
        });
        s.api("GET", "/app/country_check", r -> {
            // The device's time zone: a zone of another continent is outside the EU; Europe's zones and UTC are in it.
            String zone = r.header("Time-Zone");
            JsonObject reply = new JsonObject();
            reply.addProperty("is_european_country", zone == null || !zone.matches("(America|Asia|Africa|Australia|Pacific|Antarctica)/.*"));
            return reply;
        });

        // Map, islands, thematics, catalogue
        s.api("GET", "/map", r -> Course.map(r.state, r.user()));
        s.api("GET", "/islands/progression", r -> Course.islandProgressions(r.state, r.user()));
        s.api("GET", "/islands/{level}", r -> Course.island(r.state, r.user(), r.intParam(0)));
        s.api("POST", "/islands/open", r -> {
            // The app sends the island it leaves and then shows the next one. A free user needs the
            // island's stars for changing level; a pro user does not.
            int level = r.json().has("level") ? r.json().get("level").getAsInt() : 0;
            JsonObject island = r.state.find("islands", "level", new JsonPrimitive(level));
            if (island == null || r.state.find("islands", "level", new JsonPrimitive(level + 1)) == null) {
                return new JsonPrimitive(false);
            }
            JsonObject payment = r.user().getAsJsonObject("state").getAsJsonObject("payment");
            if (!payment.get("status").getAsBoolean() && Course.stars(r.state, r.user(), level) < Course.starsForChangeLevel(r.state, island)) {
                return State.error(403, "Collect more stars on this island first");
            }
            openIsland(r.user(), level + 1);
            r.user().addProperty("current_island", level + 1);
            return new JsonPrimitive(true);
        });
        s.api("GET", "/islands/{id}/monster_lesson", r -> {
            JsonObject island = r.state.find("islands", "level", new JsonPrimitive(r.intParam(0)));
            return island == null ? State.error(404, "No such island")
                    : Course.lesson(r.state, r.user(), island.get("monster_lesson_id").getAsInt(), true);
        });
        s.api("GET", "/islands/{level}/progression", r -> Course.islandProgressionItem(r.state, r.user(), r.intParam(0)));
        s.api("GET", "/thematics/{id}", r -> Course.thematic(r.state, r.user(), r.intParam(0)));
        s.api("GET", "/lessons/weekly", r -> Course.weeklyLessons(r.state, r.user(), r.intValue("page", 0)));
        s.api("GET", "/lessons/{id}/info", r -> Course.lessonInfo(r.state, r.user(), r.intParam(0)));
        s.api("GET", "/lessons/{id}/friends", r -> {
            JsonObject info = Course.lessonInfo(r.state, r.user(), r.intParam(0));
            JsonObject reply = new JsonObject();
            reply.add("friends", info.has("friends") ? info.get("friends") : new JsonArray());
            return reply;
        });
        s.api("GET", "/catalogue", r -> Course.catalogue(r.state, r.user(), null, r.intValue("page", 0), r.intValue("per_page", 3)));
        s.api("GET", "/catalogue/search", r -> Course.catalogue(r.state, r.user(), nonNull(r.value("query")), 0, Integer.MAX_VALUE));

        // Lessons, tests, evaluation
        s.api("GET", "/contents/lesson/{id}", r -> Course.lesson(r.state, r.user(), r.intParam(0), true));
        s.api("GET", "/contents/lesson/{id}/encrypted", r -> Course.encrypted("lesson", Course.lesson(r.state, r.user(), r.intParam(0), true)));
        s.api("POST", "/contents/lesson/{id}/evaluate", r -> Course.evaluate(r.state, r.user(), r.json()));
        s.api("POST", "/contents/lesson/{id}/evaluate_encrypted", r -> Course.evaluate(r.state, r.user(), Course.decryptResult(r.json())));
        s.api("GET", "/contents/placement_test", r -> Course.lesson(r.state, placementTaker(r), placementId(r), true));
        s.api("GET", "/contents/placement_test/encrypted", r -> Course.encrypted("placementTest", Course.lesson(r.state, placementTaker(r), placementId(r), true)));
        s.api("POST", "/contents/placement_test/evaluate", r -> Course.evaluatePlacement(r.state, placementTaker(r), r.json()));
        s.api("POST", "/contents/placement_test/evaluate_encrypted", r -> Course.evaluatePlacement(r.state, placementTaker(r), Course.decryptResult(r.json())));
        s.api("GET", "/contents/expression_test", r -> Course.expressionTest(r.state, r.user(), null, r.value("type"), r.value("group")));
        s.api("GET", "/contents/expression_test/encrypted", r -> Course.encrypted("expressionTest", Course.expressionTest(r.state, r.user(), null, r.value("type"), r.value("group"))));
        s.api("GET", "/contents/expression_test/by_category", r -> Course.expressionTest(r.state, r.user(), r.intValue("category_id", 0), r.value("type"), r.value("group")));
        s.api("GET", "/contents/expression_test/by_category/encrypted",
                r -> Course.encrypted("expressionTest", Course.expressionTest(r.state, r.user(), r.intValue("category_id", 0), r.value("type"), r.value("group"))));
        s.api("POST", "/contents/expression_test/evaluate", r -> Course.evaluate(r.state, r.user(), r.json()));
        s.api("POST", "/contents/expression_test/evaluate_encrypted", r -> Course.evaluate(r.state, r.user(), Course.decryptResult(r.json())));
        s.api("GET", "/contents/debug_tests", r -> Course.debugTests(r.state, r.user(), r.values("types"), r.intValue("count", 1)));
        s.api("GET", "/contents/assets/{id}", r -> {
            JsonObject asset = r.state.findById("assets", r.intParam(0));
            return asset == null ? State.error(404, "No such asset") : Course.served(r.state, asset.deepCopy());
        });
        s.api("POST", "/contents/lessons_by_ids", r -> {
            JsonArray lessons = new JsonArray();
            JsonArray ids = r.json().getAsJsonArray("lesson_ids");
            if (ids != null) {
                for (JsonElement id : ids) {
                    JsonObject lesson = Course.lesson(r.state, r.user(), id.getAsInt(), false);
                    if (!lesson.has("errors")) {
                        lessons.add(lesson);
                    }
                }
            }
            return lessons;
        });
        s.api("POST", "/lesson_timer/sync", r -> {
            JsonObject timer = State.section(r.user(), "timer");
            JsonObject request = r.json();
            long now = System.currentTimeMillis();
            boolean newSession = request.has("init_new_session") && request.get("init_new_session").getAsBoolean();
            long restart = timer.has("restart") ? timer.get("restart").getAsLong() : 0;
            boolean fresh = newSession || !timer.has("available") || now >= restart;
            long available = fresh ? SESSION_TIME : timer.get("available").getAsLong();
            restart = fresh ? now + SESSION_RESTART : restart;
            long burned = request.has("burned_time") ? request.get("burned_time").getAsLong() : 0;
            if (!newSession && burned > 0) {
                available = Math.max(0, available - burned);
            }
            timer.addProperty("available", available);
            timer.addProperty("restart", restart);
            // With time left the timer runs to its end; used up, it counts down to the restart.
            JsonObject statistics = new JsonObject();
            statistics.addProperty("timer_end_date", available > 0 ? now + available : restart);
            statistics.addProperty("timer_available_time", available);
            statistics.addProperty("timer_end_countdown", available > 0 ? available : restart - now);
            JsonObject abInfo = r.user().getAsJsonObject("ab_info");
            if (abInfo != null) {
                // The app starts its timer from the user's copy of the statistics.
                abInfo.add("lesson_timer_statistics", statistics);
            }
            JsonObject reply = new JsonObject();
            reply.add("lesson_timer_statistics", statistics);
            return reply;
        });

        // Expressions
        s.api("GET", "/expressions/categories", r -> Course.expressionLearner(r.state, r.user()));
        s.api("GET", "/expressions/categories/all", r -> Course.expressionLearner(r.state, r.user()));
        s.api("GET", "/expressions", r -> Course.expressionCategory(r.state, r.user(), r.value("category_id"),
                r.value("type"), r.value("group"), r.intValue("page", 1)));
        s.api("GET", "/expressions/{id}", r -> {
            JsonObject expression = Course.expression(r.state, r.user(), r.intParam(0));
            return expression == null ? State.error(404, "No such expression") : Course.withRecording(r.state, expression);
        });
        s.api("POST", "/expressions/{id}/favourite", r -> {
            JsonObject favourites = State.section(r.user(), "favourites");
            if (r.state.findById("expressions", r.intParam(0)) == null) {
                return State.error(404, "No such expression");
            }
            if (favourites.has(r.param(0))) {
                favourites.remove(r.param(0));
            } else {
                favourites.addProperty(r.param(0), true);
            }
            return Course.withRecording(r.state, Course.expression(r.state, r.user(), r.intParam(0)));
        });

        // Grammar
        s.api("GET", "/grammars", r -> Course.grammars(r.state, r.user(), 0));
        s.api("GET", "/grammars/level/{level}", r -> {
            JsonArray grammars = Course.grammars(r.state, r.user(), r.intParam(0));
            // A level without grammar is an empty level: the app shows a tab for every level.
            return grammars.size() == 0 ? emptyLevel(r.intParam(0), "lessons") : grammars.get(0);
        });
        s.api("POST", "/grammars/by_ids", r -> {
            JsonArray lessons = new JsonArray();
            JsonArray ids = r.json().getAsJsonArray("ids");
            if (ids != null) {
                for (JsonElement id : ids) {
                    lessons.add(Course.lesson(r.state, r.user(), id.getAsInt(), false));
                }
            }
            return lessons;
        });

        // Chat-bot lists
        s.api("GET", "/chatbots", r -> Course.chatBots(r.state, r.user(), 0));
        s.api("GET", "/chatbots/level/{level}", r -> {
            JsonArray groups = Course.chatBots(r.state, r.user(), r.intParam(0));
            return groups.size() == 0 ? emptyLevel(r.intParam(0), "lesson_groups") : groups.get(0);
        });

        // Friends, contacts, leagues
        s.api("GET", "/friends", r -> friends(r.state, r.user()));
        s.api("GET", "/friends/list", r -> {
            // "maybe_know": every other learner here; "google_contacts": the contacts of the user's
            // Google account; "facebook_contacts": the learners who are friends of their Facebook
            // account (course.json).
            JsonObject reply = new JsonObject();
            JsonArray list = new JsonArray();
            if ("google_contacts".equals(r.value("type"))) {
                list = googleContacts(r.state, r.user());
            } else if ("facebook_contacts".equals(r.value("type"))) {
                JsonObject accounts = r.state.course.getAsJsonObject("facebook_friends");
                String account = string(r.user(), "facebook_id");
                JsonArray friends = account != null && accounts.has(account) ? accounts.getAsJsonArray(account) : new JsonArray();
                for (JsonObject other : r.state.usersById.values()) {
                    if (other != r.user() && friends.contains(other.get("facebook_id"))) {
                        JsonObject contact = new JsonObject();
                        contact.add("user_id", other.get("id"));
                        contact.add("name", other.get("name"));
                        contact.add("profile_image", other.get("profile_image_url"));
                        list.add(contact);
                    }
                }
            } else if ("maybe_know".equals(r.value("type"))) {
                for (JsonElement element : others(r.state, r.user())) {
                    JsonObject other = element.getAsJsonObject();
                    JsonObject contact = new JsonObject();
                    contact.add("user_id", other.get("id"));
                    contact.add("name", other.get("name"));
                    contact.add("profile_image", other.get("profile_image_url"));
                    list.add(contact);
                }
            }
            reply.add("list", withActionButtons(r.user(), list));
            reply.addProperty("list_type", r.value("type"));
            return reply;
        });
        s.api("POST", "/users/{id}/follow", r -> {
            if (!r.state.usersById.containsKey(r.intParam(0))) {
                return State.error(404, "No such user");
            }
            if (!State.section(r.user(), "follows").has(r.param(0))) {
                r.state.notify(r.state.usersById.get(r.intParam(0)), FOLLOWED, r.user());
            }
            State.section(r.user(), "follows").addProperty(r.param(0), true);
            JsonObject reply = new JsonObject();
            reply.addProperty("followed", true);
            return reply;
        });
        s.api("POST", "/users/{id}/unfriend", r -> {
            State.section(r.user(), "follows").remove(r.param(0));
            JsonObject reply = new JsonObject();
            reply.add("friends", friends(r.state, r.user()));
            return reply;
        });
        s.api("POST", "/contacts", r -> {
            // Contacts whose e-mail belongs to a learner here are matched to that learner; with
            // invite (one contact) or finish (invite all), the others are sent an invitation.
            JsonObject user = r.user();
            JsonArray contacts = r.json().has("contacts") ? r.json().getAsJsonArray("contacts") : new JsonArray();
            boolean invite = r.boolValue("invite") || r.boolValue("finish");
            JsonObject invited = State.section(user, "invited");
            int matched = 0;
            for (JsonElement element : contacts) {
                JsonObject contact = element.getAsJsonObject();
                contact.remove("user_id");
                contact.addProperty("name", (nonNull(string(contact, "first_name")) + " " + nonNull(string(contact, "last_name"))).trim());
                String email = string(contact, "email");
                for (JsonObject other : r.state.usersById.values()) {
                    if (other != user && email != null && email.equalsIgnoreCase(string(other, "email"))) {
                        contact.add("user_id", other.get("id"));
                        matched++;
                    }
                }
                if (invite && !contact.has("user_id") && email != null) {
                    invited.addProperty(email.toLowerCase(), true);
                }
            }
            if (!r.boolValue("invite")) {
                State.progress(user).add("contacts", contacts);
            }
            JsonObject result = new JsonObject();
            result.addProperty("result_code", 0);
            result.addProperty("result_title", invite ? "Invitations sent" : "Contacts uploaded");
            result.addProperty("result_message", invite ? "Your contacts got your invitation." : matched + " of your contacts learn here.");
            JsonObject reply = result.deepCopy();
            reply.add("upload_result", result);
            reply.add("contacts", withActionButtons(user, contacts.deepCopy()));
            if (!user.getAsJsonObject("state").getAsJsonObject("payment").get("status").getAsBoolean()) {
                // A user without pro is offered to invite all the contacts at once.
                JsonObject banner = new JsonObject();
                banner.addProperty("title", "Invite all your contacts at once");
                banner.addProperty("button_label", "Invite all");
                reply.add("invite_all_banner", banner);
            }
            reply.add("user", State.publicUser(user));
            return reply;
        });
        s.api("POST", "/contacts/google", r -> {
            // The auth code gives the contacts of the user's Google account; the message is the
            // hint the tab shows while it has none to list.
            JsonArray contacts = googleContacts(r.state, r.user());
            JsonObject reply = new JsonObject();
            reply.add("contacts", withActionButtons(r.user(), contacts));
            reply.addProperty("message", contacts.size() == 0 ? "No contacts found in your Google account."
                    : contacts.size() + " contacts found in your Google account.");
            return reply;
        });
        s.api("GET", "/leagues/classroom/{code}", r -> league(r.state, r.user(), u -> OtherRoutes.inClass(r.state, r.param(0), u)));

        // Notifications
        s.api("GET", "/notifications/latest", r -> {
            offers(r.state, r.user());
            if (behind(r, "newest")) {
                offerOnce(r.state, r.user(), UPDATE_VERSION, "New version", "A new version is in the store.");
            }
            // The newest notification not yet dropped down in the app, once.
            JsonObject latest = null;
            for (JsonObject notification : r.state.notifications.values()) {
                if (notification.get("owner").equals(r.user().get("id")) && !notification.has("shown")) {
                    latest = notification;
                }
            }
            if (latest == null) {
                return JsonNull.INSTANCE;
            }
            latest.addProperty("shown", true);
            return notificationDTO(r, latest);
        });
        s.api("GET", "/notifications/ceo", r -> {
            // The CEO's messages (course.json) that this user has not read yet.
            JsonObject read = State.section(r.user(), "read_ceo_messages");
            JsonArray unread = new JsonArray();
            for (JsonElement message : r.state.course.getAsJsonArray("ceo_messages")) {
                if (!read.has(message.getAsJsonObject().get("id").getAsString())) {
                    unread.add(message);
                }
            }
            return unread;
        });
        s.api("GET", "/notifications/in_app", r -> inAppNotifications(r, r.boolValue("friends"), r.intValue("page", 0)));
        s.api("GET", "/notifications/{id}", r -> {
            JsonObject notification = ownNotification(r);
            return notification == null ? State.error(404, "No such notification") : notificationDTO(r, notification);
        });
        s.api("POST", "/notifications/{id}/consume", r -> {
            JsonObject notification = ownNotification(r);
            if (notification != null) {
                notification.addProperty("is_new", false);
            }
            return JsonNull.INSTANCE;
        });
        s.api("POST", "/notifications/{id}/read", r -> {
            JsonObject message = r.state.findById("ceo_messages", r.intParam(0));
            if (message == null) {
                return State.error(404, "No such message");
            }
            State.section(r.user(), "read_ceo_messages").addProperty(String.valueOf(r.intParam(0)), true);
            return message;
        });

        // Shop, subscription, coupons, certificates
        s.api("GET", "/shop/products", r -> {
            JsonObject reply = new JsonObject();
            reply.add("products", r.state.course.get("products"));
            return reply;
        });
        // The last time's best deal for a store product: the cheapest other store product
        // ("play_store" in course.json) of the same period.
        s.api("GET", "/shop/sales/{id}", r -> {
            JsonObject asked = r.state.find("play_store", "productId", new JsonPrimitive(r.param(0)));
            JsonObject best = null;
            for (JsonElement sku : r.state.course.getAsJsonArray("play_store")) {
                JsonObject other = sku.getAsJsonObject();
                if (asked != null && other != asked && other.get("subscriptionPeriod").equals(asked.get("subscriptionPeriod"))
                        && (best == null || other.get("price_amount_micros").getAsLong() < best.get("price_amount_micros").getAsLong())) {
                    best = other;
                }
            }
            if (best == null) {
                return State.error(404, "No earlier deal");
            }
            JsonObject reply = new JsonObject();
            reply.add("product_code", best.get("productId"));
            return reply;
        });
        // The store's side for the stand-in billing client: the product details ("play_store" in
        // course.json) of the asked ids and type, as the store lists them.
        s.raw("GET", "/play/skus", r -> {
            JsonArray skus = new JsonArray();
            for (JsonElement sku : r.state.course.getAsJsonArray("play_store")) {
                JsonObject details = sku.getAsJsonObject();
                if (details.get("type").getAsString().equals(r.value("type"))
                        && r.values("sku").contains(details.get("productId").getAsString())) {
                    skus.add(details);
                }
            }
            return skus;
        });
        s.api("POST", "/shop/verify_subscription", MainRoutes::verifySubscription);
        s.api("POST", "/shop/coupon", MainRoutes::redeemCoupon);
        s.api("POST", "/shop/dkt/cancel_subscription", r -> {
            r.user();
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            return reply;
        });
        s.api("POST", "/certifications/{hash}/share", r -> {
            // Only the certificate of one of the user's completed islands is shared.
            boolean own = false;
            for (JsonElement island : r.state.course.getAsJsonArray("islands")) {
                JsonObject item = Course.islandProgressionItem(r.state, r.user(), island.getAsJsonObject().get("level").getAsInt());
                own |= r.param(0).equals(string(item, "user_island_hash"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", own);
            return reply;
        });
    }

    /**
     * A store purchase makes the user pro once its token is verified: the store holds a completed
     * purchase with that token, for a product it lists ("play_store" in course.json). The stand-in
     * billing client completes no purchase, so only a test that records one gets past this.
     */
    private static JsonElement verifySubscription(BackendServer.Request r) {
        JsonObject user = r.user();
        JsonObject token = r.json().has("payment_token") ? r.json().getAsJsonObject("payment_token") : new JsonObject();
        String productId = nonNull(string(token, "product_id"));
        JsonObject listed = null;
        for (JsonElement sku : r.state.course.getAsJsonArray("play_store")) {
            if (productId.equals(sku.getAsJsonObject().get("productId").getAsString())) {
                listed = sku.getAsJsonObject();
            }
        }
        if (!r.state.storePurchases.contains(nonNull(string(token, "purchase_token"))) || listed == null) {
            return State.error(402, "The purchase could not be verified");
        }
        r.state.usersByOrder.put(nonNull(string(token, "order_id")), user);
        JsonObject payment = user.getAsJsonObject("state").getAsJsonObject("payment");
        payment.addProperty("status", true);
        payment.addProperty("has_charged", true);
        payment.addProperty("plan", string(listed, "title"));
        payment.addProperty("end_date", java.time.LocalDate.now().plus(java.time.Period.parse(string(listed, "subscriptionPeriod"))).toString());
        JsonObject reply = new JsonObject();
        reply.add("user", State.publicUser(user));
        reply.addProperty("transaction_id", string(token, "order_id"));
        return reply;
    }

    /**
     * A coupon from course.json gives its value in coins, once per user, until it expires. An
     * unknown, expired or used code is refused with its reason.
     */
    private static JsonElement redeemCoupon(BackendServer.Request r) {
        JsonObject user = r.user();
        String code = nonNull(r.value("code")).trim().toUpperCase(java.util.Locale.ROOT);
        JsonObject coupon = r.state.find("coupons", "code", new JsonPrimitive(code));
        if (coupon == null) {
            return State.error(404, "This coupon code is not valid");
        }
        if (coupon.get("expires").getAsString().compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) < 0) {
            return State.error(410, "This coupon has expired");
        }
        JsonObject used = State.section(user, "coupons");
        if (used.has(code)) {
            return State.error(409, "You have already redeemed this coupon");
        }
        used.addProperty(code, true);
        addInt(user, "virtual_cash", coupon.get("value").getAsInt());
        JsonObject reply = new JsonObject();
        JsonObject redeemed = new JsonObject();
        redeemed.addProperty("code", code);
        redeemed.add("value", coupon.get("value"));
        reply.add("coupon", redeemed);
        reply.add("user", State.publicUser(user));
        return reply;
    }

    /** NotificationType SOMEBODY_FOLLOW_YOU. */
    static final int FOLLOWED = 134;

    /** NotificationTypes SHOW_FULLSCREEN_SALE, ISLAND_EXTRA_OFFER and OFFBOARDING_ISLAND_ALERT. */
    static final int SALE_POPUP = 138;
    static final int EXTRA_OFFER = 147;
    static final int BLOCKER = 150;
    /** NotificationType SCHEDULED_PUSH_SETUP: the learning reminder pop-up. */
    static final int SCHEDULED_PUSH_SETUP = 136;
    /** NotificationType UPDATE_VERSION. */
    static final int UPDATE_VERSION = 149;

    /** Whether the app's version (App-Version) is below its platform's version of the kind in course.json app_versions. */
    private static boolean behind(BackendServer.Request r, String kind) {
        String app = r.header("App-Version");
        String platform = r.header("platform");
        JsonObject versions = platform == null ? null : r.state.course.getAsJsonObject("app_versions").getAsJsonObject(platform);
        if (app == null || versions == null) {
            return false;
        }
        String[] have = app.split("\\."), store = string(versions, kind).split("\\.");
        for (int i = 0; i < Math.max(have.length, store.length); i++) {
            int a = i < have.length ? Integer.parseInt(have[i]) : 0, b = i < store.length ? Integer.parseInt(store[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    /**
     * The server's own pop-ups, each once per user: after the sale's pop-up was shown to a user
     * who still has not paid, the extra pro offer (the sale's advertisement texts); for a school
     * member who is in no class any more (the school year changed), the blocker that asks them to
     * sign in again.
     */
    private static void offers(State state, JsonObject user) {
        boolean saleShown = false;
        for (JsonObject notification : state.notifications.values()) {
            saleShown |= notification.get("owner").equals(user.get("id")) && notification.get("type").getAsInt() == SALE_POPUP
                    && notification.has("shown");
        }
        if (saleShown && !user.getAsJsonObject("state").getAsJsonObject("payment").get("status").getAsBoolean()) {
            JsonObject sale = state.course.getAsJsonObject("sale_promotion").getAsJsonObject("sale_info");
            offerOnce(state, user, EXTRA_OFFER, string(sale, "advertisement_title"), string(sale, "advertisement_description"));
        }
        if (user.get("is_dkt_member").getAsBoolean() && !user.get("is_classroom_member").getAsBoolean()) {
            offerOnce(state, user, BLOCKER, "New school year", "Sign in again to join this year's classes.");
        }
    }

    /** A notification of the given type with its texts, unless the user already had one. */
    private static void offerOnce(State state, JsonObject user, int type, String subject, String message) {
        JsonObject given = State.section(user, "offers");
        if (!given.has(String.valueOf(type))) {
            given.addProperty(String.valueOf(type), true);
            JsonObject notification = state.notify(user, type, user);
            notification.addProperty("subject", subject);
            notification.addProperty("message", message);
        }
    }

    /** InAppNotificationsDTO.FRIEND_STARTED_FOLLOW: a follow as the in-app list types it. */
    static final int FOLLOWED_IN_LIST = 13;

    /** NotificationDTO: what the push and the dropdown show. */
    private static JsonObject notificationDTO(BackendServer.Request r, JsonObject notification) {
        JsonObject actor = r.state.usersById.get(notification.get("actor").getAsInt());
        JsonObject reply = new JsonObject();
        reply.addProperty("id", notification.get("id").getAsInt());
        reply.addProperty("notification_type", notification.get("type").getAsString());
        if (notification.has("subject")) {
            reply.add("subject", notification.get("subject"));
            reply.add("message", notification.get("message"));
            return reply;
        }
        reply.addProperty("subject", "New follower");
        reply.addProperty("message", string(actor, "name") + " started following you.");
        reply.add("related_user_id", actor.get("id"));
        reply.add("profile_image_url", actor.get("profile_image_url"));
        return reply;
    }

    /** A learner here can be followed (or is followed); anyone else can be invited (or was). */
    private static JsonArray withActionButtons(JsonObject user, JsonArray contacts) {
        JsonObject follows = State.section(user, "follows");
        JsonObject invited = State.section(user, "invited");
        for (JsonElement element : contacts) {
            JsonObject contact = element.getAsJsonObject();
            JsonObject button = new JsonObject();
            String email = string(contact, "email");
            button.addProperty("type", contact.has("user_id") ? follows.has(contact.get("user_id").getAsString()) ? "3" : "2"
                    : email != null && invited.has(email.toLowerCase()) ? "1" : "0");
            if ("0".equals(button.get("type").getAsString())) {
                JsonObject popup = new JsonObject();
                popup.addProperty("header", "Invite " + string(contact, "name"));
                popup.addProperty("body", "We send <b>" + email + "</b> an invitation to learn with you.");
                popup.addProperty("button_title", "Send invitation");
                button.add("invite_popup", popup);
            }
            contact.add("action_button", button);
        }
        return contacts;
    }

    /** The contacts of the user's Google account (course.json), each learner here with their id. */
    private static JsonArray googleContacts(State state, JsonObject user) {
        JsonObject accounts = state.course.getAsJsonObject("google_contacts");
        String account = string(user, "google_plus_id");
        JsonArray contacts = account != null && accounts.has(account) ? accounts.getAsJsonArray(account).deepCopy() : new JsonArray();
        for (JsonElement element : contacts) {
            JsonObject contact = element.getAsJsonObject();
            for (JsonObject other : state.usersById.values()) {
                if (other != user && string(contact, "email").equalsIgnoreCase(string(other, "email"))) {
                    contact.add("user_id", other.get("id"));
                    contact.add("profile_image", other.get("profile_image_url"));
                }
            }
        }
        return contacts;
    }

    private static JsonObject ownNotification(BackendServer.Request r) {
        JsonObject notification = r.state.notifications.get(r.intParam(0));
        return notification != null && notification.get("owner").equals(r.user().get("id")) ? notification : null;
    }

    /**
     * A page (ten, newest first) of the user's own notifications, or with friends of what the
     * users they follow did. Listing them marks the user's own ones as seen.
     */
    private static JsonObject inAppNotifications(BackendServer.Request r, boolean friends, int page) {
        JsonObject user = r.user();
        JsonObject follows = State.section(user, "follows");
        List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonObject notification : r.state.notifications.values()) {
            boolean own = notification.get("owner").equals(user.get("id"));
            if (notification.get("type").getAsInt() != FOLLOWED) {
                continue;
            }
            if (friends ? !own && follows.has(notification.get("actor").getAsString()) : own) {
                all.add(0, notification);
            }
        }
        int perPage = 10;
        JsonArray items = new JsonArray();
        for (int i = page * perPage; i >= 0 && i < Math.min(all.size(), (page + 1) * perPage); i++) {
            JsonObject notification = all.get(i);
            JsonObject actor = r.state.usersById.get(notification.get("actor").getAsInt());
            JsonObject owner = r.state.usersById.get(notification.get("owner").getAsInt());
            JsonObject item = new JsonObject();
            item.add("image_url", actor.get("profile_image_url"));
            item.addProperty("title", "<b>" + string(actor, "name") + "</b> started following "
                    + (friends ? "<b>" + string(owner, "name") + "</b>" : "you"));
            item.add("datetime", notification.get("datetime"));
            item.add("is_new", notification.get("is_new"));
            item.addProperty("notification_type", notification.get("type").getAsInt() == FOLLOWED ? FOLLOWED_IN_LIST
                    : notification.get("type").getAsInt());
            JsonObject event = new JsonObject();
            event.addProperty("type", "user_name");
            event.add("value", actor.get("id"));
            JsonArray events = new JsonArray();
            events.add(event);
            item.add("events_users_event_variables", events);
            items.add(item);
            if (!friends) {
                notification.addProperty("is_new", false);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("notifications", items);
        reply.addProperty("next", (page + 1) * perPage < all.size() ? String.valueOf(page + 1) : "");
        return reply;
    }

    private static JsonElement login(BackendServer.Request r) {
        String provider = nonNull(r.value("provider"));
        JsonObject user;
        if ("trial".equals(provider)) {
            user = r.state.login(null);
            user.addProperty("goal", r.intValue("goal", 0));
            user.addProperty("user_level", r.intValue("level", 1));
            user.addProperty("current_island", island(r.state, r.intValue("level", 1)));
            openIsland(user, island(r.state, r.intValue("level", 1)));
            copy(r, user, "learned_language", "learned_language_code");
            // The trial account is made after the onboarding's language, goal and level: it is
            // registered, without a provider (the app offers the login to users without one).
            user.addProperty("registration_status", "registered");
        } else if ("google".equals(provider) || "facebook".equals(provider)) {
            String socialToken = r.value("social_token");
            if (socialToken == null) {
                return State.error(422, "Missing " + provider + " token");
            }
            // The sign-in stand-ins hand over the account as the token; one token is one account.
            String loginKey = provider + ":" + socialToken;
            JsonObject current = r.state.userByToken(r.header("Auth-Token"));
            JsonObject owner = r.state.userByLogin(loginKey);
            if (current != null && owner == null) {
                // The signed-in (trial) user keeps their progress: the account is linked to them.
                r.state.link(loginKey, current);
            } else if (current != null && owner != current && !r.boolValue("change_account")) {
                // The app asks the user whether to switch, then logs in again with change_account.
                return State.error(402, "This account belongs to another user. Switch to that user?");
            }
            user = r.state.login(loginKey);
            // The registration stays as it is: a new account is unregistered, so the app takes it
            // through the language and level choice, whose profile update registers it.
            user.addProperty("google".equals(provider) ? "google_plus_id" : "facebook_id", socialToken);
            if (socialToken.contains("@")) {
                user.addProperty("email", socialToken);
            }
        } else {
            return State.error(422, "Unknown login provider " + provider);
        }
        if (!user.has("android_id")) {
            abGroups(user, r.value("android_id"));
        }
        copy(r, user, "locale", "language_code");
        // The consent given in the app comes with each login; the app reads it back from the options.
        State.section(user, "options").addProperty("opt_in_system", r.boolValue("system_opt_in"));
        State.section(user, "options").addProperty("opt_in_marketing", r.boolValue("marketing_opt_in"));
        return State.publicUser(user);
    }

    /**
     * A new user's A/B groups, by the device it signs up from: the hash of the android id puts it
     * in one of three buckets, the first offered to continue the last learned lesson, the second
     * led to the first thematic by the masked tutorial, the third in neither.
     */
    private static void abGroups(JsonObject user, String androidId) {
        user.addProperty("android_id", androidId);
        int bucket = androidId == null ? -1 : Math.floorMod(androidId.hashCode(), 3);
        JsonObject abInfo = user.getAsJsonObject("ab_info");
        abInfo.addProperty("ab_test_continue_where_you_left", bucket == 0);
        abInfo.addProperty("ab_test_force_to_tap_on_the_first_thematics", bucket == 1);
    }

    /** ProfileDTO: the user and the sections the scopes ask for. */
    static JsonObject profile(BackendServer.Request r, JsonObject user, List<String> scopes) {
        JsonObject profile = new JsonObject();
        JsonObject publicUser = State.publicUser(user);
        publicUser.addProperty("current_stars", Course.stars(r.state, user, null));
        profile.add("user", publicUser);
        for (String scope : scopes) {
            switch (scope) {
                case "league":
                    profile.add("league", league(r.state, user));
                    break;
                case "friends":
                    profile.add("friends", friends(r.state, user));
                    break;
                case "my_results":
                    profile.add("my_results", Course.myResults(r.state, user));
                    break;
                case "statistics":
                    profile.add("statistics", Course.statistics(user));
                    break;
                case "language_progress":
                    JsonObject progress = new JsonObject();
                    progress.addProperty("collected_stars", Course.stars(r.state, user, null));
                    progress.addProperty("max_stars", Course.maxStars(r.state));
                    JsonArray list = new JsonArray();
                    list.add(progress);
                    profile.add("language_progress", list);
                    break;
                case "profile_avatars":
                    profile.add("profile_avatars", r.state.course.get("avatars"));
                    break;
                default:
                    break;
            }
        }
        return profile;
    }

    private static JsonObject emptyLevel(int level, String listName) {
        JsonObject empty = new JsonObject();
        empty.addProperty("level", level);
        empty.add(listName, new JsonArray());
        return empty;
    }

    static JsonObject options(JsonObject user) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : State.section(user, "options").entrySet()) {
            JsonObject option = new JsonObject();
            option.addProperty("name", entry.getKey());
            // The app sends "true"/"false" or "1"/"0"; OptionDTO.value is a boolean.
            String value = entry.getValue().getAsString();
            option.addProperty("value", "true".equalsIgnoreCase(value) || "1".equals(value));
            list.add(option);
        }
        JsonObject options = new JsonObject();
        options.add("options", list);
        return options;
    }

    private static JsonArray friends(State state, JsonObject user) {
        JsonArray friends = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : State.section(user, "follows").entrySet()) {
            JsonObject friend = state.usersById.get(Integer.parseInt(entry.getKey()));
            if (friend != null) {
                JsonObject copy = State.publicUser(friend);
                copy.remove("token");
                copy.addProperty("followed", true);
                friends.add(copy);
            }
        }
        return friends;
    }

    private static JsonArray others(State state, JsonObject user) {
        JsonArray others = new JsonArray();
        for (JsonObject other : state.usersById.values()) {
            if (other != user) {
                JsonObject copy = State.publicUser(other);
                copy.remove("token");
                others.add(copy);
            }
        }
        return others;
    }

    /** The league: every user of this server ranked by points. */
    static JsonObject league(State state, JsonObject user) {
        return league(state, user, u -> true);
    }

    /** The league of the users that the filter lets in (a class's students), ranked by points. */
    static JsonObject league(State state, JsonObject user, java.util.function.Predicate<JsonObject> member) {
        JsonObject league = state.course.getAsJsonObject("league").deepCopy();
        // The week's league ends at the start of next Monday: the seconds left till then.
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        java.time.LocalDateTime end = now.toLocalDate().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY)).atStartOfDay();
        league.addProperty("competition_ends", java.time.Duration.between(now, end).getSeconds());
        JsonObject follows = State.section(user, "follows");
        JsonArray top = new JsonArray();
        state.usersById.values().stream()
                .filter(member)
                .sorted((a, b) -> Integer.compare(b.get("points").getAsInt(), a.get("points").getAsInt()))
                .limit(10)
                .forEach(u -> {
                    JsonObject copy = State.publicUser(u);
                    copy.remove("token");
                    copy.addProperty("followed", follows.has(u.get("id").getAsString()));
                    top.add(copy);
                });
        league.add("top_users", top);
        // Last week's champions: the three learners of last_week_league that the filter lets in
        // with the most points.
        JsonArray champions = new JsonArray();
        state.course.getAsJsonArray("last_week_league").asList().stream()
                .map(e -> lastWeekLearner(state, e.getAsJsonObject().get("id").getAsInt()))
                .filter(member)
                .sorted((a, b) -> Integer.compare(b.get("points").getAsInt(), a.get("points").getAsInt()))
                .limit(3)
                .forEach(u -> {
                    JsonObject champion = State.publicUser(u);
                    champion.addProperty("followed", follows.has(u.get("id").getAsString()));
                    champions.add(champion);
                });
        league.add("previous_champions", champions);
        JsonObject me = State.publicUser(user);
        league.add("user", me);
        return league;
    }

    /** A learner of last week's league: the user template with the learner's own fields, or null. */
    static JsonObject lastWeekLearner(State state, int id) {
        for (JsonElement e : state.course.getAsJsonArray("last_week_league")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                JsonObject learner = state.course.getAsJsonObject("user_template").deepCopy();
                e.getAsJsonObject().entrySet().forEach(f -> learner.add(f.getKey(), f.getValue()));
                learner.add("score", learner.get("points"));
                learner.add("progress", new JsonObject());
                return learner;
            }
        }
        return null;
    }

    /**
     * The onboarding's placement test comes before the trial account: without a signed-in user it
     * is taken by a visitor of the asked language (its result goes with the trial login).
     */
    private static JsonObject placementTaker(BackendServer.Request r) {
        JsonObject user = r.state.userByToken(r.header("Auth-Token"));
        if (user == null) {
            user = new JsonObject();
            user.addProperty("learned_language_code", r.value("language"));
            user.add("progress", new JsonObject());
        }
        return user;
    }

    private static int placementId(BackendServer.Request r) {
        return r.state.course.get("placement_test_id").getAsInt();
    }

    /** The island of a chosen level: one of the course's islands with lessons (1 to the last), as the placement test keeps it. */
    private static int island(State state, int level) {
        return Math.max(1, Math.min(state.course.getAsJsonArray("islands").size() - 1, level));
    }

    static void openIsland(JsonObject user, int level) {
        State.section(user, "open_islands").addProperty(String.valueOf(level), true);
    }

    private static void copy(BackendServer.Request r, JsonObject user, String field, String property) {
        String value = r.value(field);
        if (value != null && !value.isEmpty()) {
            user.addProperty(property, value);
        }
    }

    static void addInt(JsonObject object, String name, int delta) {
        int value = object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsInt() : 0;
        object.addProperty(name, value + delta);
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
