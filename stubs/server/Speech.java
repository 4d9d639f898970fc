package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Locale;

/**
 * STAND-IN (part of BackendServer): the chat bot's speech server and the word translator, which
 * can't be had here. Speech: the request of the cloud text-to-speech API (input.text, voice,
 * audioConfig) is answered with MP3 audio as base64, as long as the text takes to say at the
 * asked speaking rate; the audio is silent, since no voice is rendered. Translation: the text is
 * looked up among the course's expressions and their sentences, in either direction.
 */
final class Speech {

    /** Time one character takes to say at speaking rate 1. */
    private static final int MILLIS_PER_CHARACTER = 70;
    /** MPEG-1 Layer III, 32 kbit/s, 32 kHz, mono: 144 bytes and 1152 samples (36 ms) a frame. */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x18, (byte) 0xC0};
    private static final int FRAME_BYTES = 144;
    private static final int FRAME_MILLIS = 36;

    private Speech() {
    }

    static JsonElement synthesize(BackendServer.Request r) {
        JsonObject request = r.json();
        String text = request.has("input") ? MainRoutes.string(request.getAsJsonObject("input"), "text") : null;
        JsonObject voice = request.has("voice") ? request.getAsJsonObject("voice") : null;
        JsonObject config = request.has("audioConfig") ? request.getAsJsonObject("audioConfig") : new JsonObject();
        if (text == null || text.trim().isEmpty() || voice == null || MainRoutes.string(voice, "languageCode") == null) {
            throw new BackendServer.HttpError(400, State.error(400, "input.text and voice.languageCode are required"));
        }
        if (!"MP3".equals(MainRoutes.string(config, "audioEncoding"))) {
            throw new BackendServer.HttpError(400, State.error(400, "Only MP3 audio is served"));
        }
        double rate = config.has("speakingRate") ? config.get("speakingRate").getAsDouble() : 1.0;
        if (rate < 0.25 || rate > 4.0) {
            throw new BackendServer.HttpError(400, State.error(400, "speakingRate must be between 0.25 and 4"));
        }
        long millis = Math.round(text.trim().length() * MILLIS_PER_CHARACTER / rate);
        JsonObject reply = new JsonObject();
        reply.addProperty("audioContent", Base64.getEncoder().encodeToString(silence(millis)));
        return reply;
    }

    /** MP3 audio of about the given length; it is silent, since no voice is rendered. */
    static byte[] silence(long millis) {
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        for (long frames = Math.max(1, (millis + FRAME_MILLIS - 1) / FRAME_MILLIS); frames > 0; frames--) {
            audio.write(FRAME_HEADER, 0, FRAME_HEADER.length);
            // Zero side information and main data: a frame that decodes to silence.
            audio.write(new byte[FRAME_BYTES - FRAME_HEADER.length], 0, FRAME_BYTES - FRAME_HEADER.length);
        }
        return audio.toByteArray();
    }

    static JsonElement translate(BackendServer.Request r) {
        JsonObject request = r.json();
        String text = MainRoutes.string(request, "q");
        String source = MainRoutes.nonNull(MainRoutes.string(request, "source"));
        String target = MainRoutes.string(request, "target");
        if (text == null || text.trim().isEmpty() || target == null) {
            throw new BackendServer.HttpError(400, State.error(400, "q and target are required"));
        }
        String translated = language(source).equals(language(target)) ? text : lookUp(r.state, normalize(text));
        if (translated == null) {
            throw new BackendServer.HttpError(404, State.error(404, "No translation for " + text));
        }
        JsonObject translation = new JsonObject();
        translation.addProperty("translatedText", translated);
        translation.addProperty("detectedSourceLanguage", source);
        JsonArray translations = new JsonArray();
        translations.add(translation);
        JsonObject data = new JsonObject();
        data.add("translations", translations);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private static String lookUp(State state, String text) {
        String[][] pairs = {{"expression", "translated_expression"}, {"source", "translated_source"}};
        for (JsonElement element : state.course.getAsJsonArray("expressions")) {
            JsonObject expression = element.getAsJsonObject();
            for (String[] pair : pairs) {
                String from = MainRoutes.string(expression, pair[0]);
                String to = MainRoutes.string(expression, pair[1]);
                if (from == null || to == null) {
                    continue;
                }
                if (normalize(from).equals(text)) {
                    return to;
                }
                if (normalize(to).equals(text)) {
                    return from;
                }
            }
        }
        return null;
    }

    /** Lower case, without the punctuation and spaces around it: "Hello!" gives "hello". */
    private static String normalize(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("^[\\p{Punct}\\s]+|[\\p{Punct}\\s]+$", "");
    }

    /** "en-US" and "en" are the same language. */
    private static String language(String code) {
        return code.toLowerCase(Locale.ROOT).split("[-_]")[0];
    }
}
