package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * STAND-IN (part of BackendServer): the chat-bot partner of the chat-bot lessons. Each lesson's
 * "script" in course.json lists the goals of the talk, each with the words that reach it and the
 * bot's answer; a conversation (one Auth-Token) remembers the goals it has reached.
 */
final class ChatBot {

    private ChatBot() {
    }

    static JsonElement reply(BackendServer.Request r) {
        JsonObject form = r.json();
        String partner = MainRoutes.string(form, "partner");
        String text = MainRoutes.nonNull(MainRoutes.string(form, "message")).toLowerCase(Locale.ROOT);
        JsonObject script = null;
        for (JsonElement element : r.state.course.getAsJsonArray("lessons")) {
            JsonObject chatbot = element.getAsJsonObject().getAsJsonObject("chatbot");
            if (chatbot != null && chatbot.has("partner") && chatbot.get("partner").getAsString().equals(partner)) {
                script = element.getAsJsonObject().getAsJsonObject("script");
            }
        }
        if (script == null) {
            throw new BackendServer.HttpError(404, State.error(404, "No chat-bot partner " + partner));
        }
        String conversationKey = MainRoutes.nonNull(r.header("Auth-Token")) + "|" + partner;
        JsonObject reached = r.state.conversations.computeIfAbsent(conversationKey, k -> new JsonObject());

        JsonArray earned = new JsonArray();
        String answer = null;
        for (JsonElement element : script.getAsJsonArray("goals")) {
            JsonObject goal = element.getAsJsonObject();
            String name = goal.get("name").getAsString();
            if (reached.has(name)) {
                continue;
            }
            for (JsonElement word : goal.getAsJsonArray("words")) {
                if (text.contains(word.getAsString())) {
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
        return reply;
    }
}
