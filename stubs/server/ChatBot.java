package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN (part of BackendServer): the chat-bot partner of the chat-bot lessons. Each lesson's
 * "script" in course.json lists the goals of the talk, each with the words that reach it and the
 * bot's answer; a conversation (one Auth-Token) remembers the goals it has reached.
 */
final class ChatBot {

    /** The keys the app sends as message text: start or restart the talk, and ask for help texts. */
    private static final String SYSTEM_RESET = "system reset";
    private static final String HELP = "helpuiinput";

    private ChatBot() {
    }

    /**
     * The opening line after a reset, or the help texts: one sendable sentence for each goal not
     * reached yet.
     */
    private static JsonObject special(JsonObject script, JsonObject reached, boolean help) {
        JsonArray helpTexts = new JsonArray();
        if (help) {
            for (JsonElement element : script.getAsJsonArray("goals")) {
                JsonObject goal = element.getAsJsonObject();
                if (!reached.has(goal.get("name").getAsString())) {
                    JsonObject helpText = new JsonObject();
                    helpText.addProperty("text", goal.has("help") ? goal.get("help").getAsString() : goal.getAsJsonArray("words").get(0).getAsString());
                    helpText.addProperty("sendable", true);
                    helpTexts.add(helpText);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("message", help ? script.get("hint").getAsString() : script.get("opening").getAsString());
        reply.addProperty("emotion", "neutral");
        reply.addProperty("isGoodAnswer", false);
        reply.add("earnedGoals", new JsonArray());
        reply.add("helpTexts", helpTexts);
        reply.addProperty("progress", reached.size() * 100 / script.getAsJsonArray("goals").size());
        reply.addProperty("now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        return reply;
    }

    /** The lesson's words in a message of the bot become links, which the app translates when tapped. */
    private static JsonObject linkWords(State state, JsonObject lesson, JsonObject reply) {
        String message = reply.get("message").getAsString();
        if (lesson.has("expression_ids")) {
            for (JsonElement id : lesson.getAsJsonArray("expression_ids")) {
                String word = MainRoutes.string(state.findById("expressions", id.getAsInt()), "expression");
                message = Pattern.compile("\\b(" + Pattern.quote(word) + ")\\b", Pattern.CASE_INSENSITIVE).matcher(message)
                        .replaceAll(m -> "<a href=\"" + Matcher.quoteReplacement(m.group(1)) + "\">" + Matcher.quoteReplacement(m.group(1)) + "</a>");
            }
        }
        reply.addProperty("message", message);
        return reply;
    }

    static JsonElement reply(BackendServer.Request r) {
        JsonObject form = r.json();
        String partner = MainRoutes.string(form, "partner");
        String text = MainRoutes.nonNull(MainRoutes.string(form, "message")).toLowerCase(Locale.ROOT);
        JsonObject script = null;
        JsonObject lesson = null;
        for (JsonElement element : r.state.course.getAsJsonArray("lessons")) {
            JsonObject chatbot = element.getAsJsonObject().getAsJsonObject("chatbot");
            if (chatbot != null && chatbot.has("partner") && chatbot.get("partner").getAsString().equals(partner)) {
                lesson = element.getAsJsonObject();
                script = lesson.getAsJsonObject("script");
            }
        }
        if (script == null) {
            throw new BackendServer.HttpError(404, State.error(404, "No chat-bot partner " + partner));
        }
        String conversationKey = MainRoutes.nonNull(r.header("Auth-Token")) + "|" + partner;
        if (text.equals(SYSTEM_RESET)) {
            // The app starts (and restarts) a talk with this key: nothing is reached yet.
            r.state.conversations.remove(conversationKey);
        }
        JsonObject reached = r.state.conversations.computeIfAbsent(conversationKey, k -> new JsonObject());
        if (text.equals(SYSTEM_RESET) || text.equals(HELP)) {
            return linkWords(r.state, lesson, special(script, reached, text.equals(HELP)));
        }

        JsonArray earned = new JsonArray();
        String answer = null;
        for (JsonElement element : script.getAsJsonArray("goals")) {
            JsonObject goal = element.getAsJsonObject();
            String name = goal.get("name").getAsString();
            if (reached.has(name)) {
                continue;
            }
            for (JsonElement word : goal.getAsJsonArray("words")) {
                if (Pattern.compile("\\b" + Pattern.quote(word.getAsString()) + "\\b").matcher(text).find()) {
                    reached.addProperty(name, true);
                    earned.add(name);
                    answer = goal.get("answer").getAsString();
                    break;
                }
            }
            if (answer != null) {
                break;
            }
        }
        boolean finished = reached.size() == script.getAsJsonArray("goals").size();
        JsonObject reply = new JsonObject();
        if (answer == null) {
            answer = finished ? script.get("closing").getAsString() : script.get("fallback").getAsString();
        } else if (finished) {
            answer = answer + " " + script.get("closing").getAsString();
        }
        reply.addProperty("message", answer);
        reply.addProperty("emotion", earned.size() > 0 ? "happy" : "neutral");
        reply.addProperty("isGoodAnswer", earned.size() > 0);
        reply.add("earnedGoals", earned);
        reply.add("helpTexts", new JsonArray());
        reply.addProperty("progress", reached.size() * 100 / script.getAsJsonArray("goals").size());
        reply.addProperty("now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        return linkWords(r.state, lesson, reply);
    }
}
