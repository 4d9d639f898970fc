/*
 * Sends one text to the translation route as a JSON body and turns the reply into exactly one kind
 * of callback result. getInstance lazily creates a single instance, so every call shares its
 * OkHttpClient with 20-second connect and read timeouts. execute checks its input, builds the body
 * and the key-carrying URL, and makes the call synchronously. It then reads the first entry of
 * data.translations and reports onSuccess or onFailed on the thread that called it.
 */
package com.application.xeropan.translate;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.translate.type.Language;
import com.application.xeropan.translate.type.TranslateError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Translates a word or sentence through the translation service's v2 "translate" call (q, source,
 * target, the API key as the key parameter) on the app's backend address (see
 * XeropanApplication.BACKEND_ADDRESS). execute blocks: callers run it in the background.
 */
public class GoogleTranslator {

    public interface Callback {
        void onFailed(TranslateError error);

        void onSuccess(Language sourceLanguage, String result);
    }

    private static final String TRANSLATE_PATH = "/translate/v2";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static GoogleTranslator instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    private GoogleTranslator() {
    }

    public static synchronized GoogleTranslator getInstance() {
        if (instance == null) {
            instance = new GoogleTranslator();
        }
        return instance;
    }

    public void execute(String text, String targetLanguage, String sourceLanguage, String apiKey, Callback callback) {
        // Blank or whitespace-only text and a missing target fail at once without any request;
        // only the source language may be null.
        if (text == null || text.trim().isEmpty() || targetLanguage == null) {
            callback.onFailed(new TranslateError("Nothing to translate"));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("q", text);
        body.addProperty("target", targetLanguage);
        // Without a source the field is left out, and the language then comes from the reply's
        // detectedSourceLanguage.
        if (sourceLanguage != null) {
            body.addProperty("source", sourceLanguage);
        }
        body.addProperty("format", "text");
        HttpUrl url = HttpUrl.parse(XeropanApplication.BACKEND_ADDRESS + TRANSLATE_PATH).newBuilder()
                .addQueryParameter("key", apiKey != null ? apiKey : "").build();
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        String result;
        Language detected;
        try (Response response = client.newCall(request).execute()) {
            // The body is read before the status check so a failure message carries the server's
            // text, e.g. "Translation failed (403): ...".
            String reply = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                callback.onFailed(new TranslateError("Translation failed (" + response.code() + "): " + reply));
                return;
            }
            // Malformed JSON or a reply of another shape throws a runtime exception, which the
            // catch below turns into onFailed.
            JsonArray translations = JsonParser.parseString(reply).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("translations");
            if (translations == null || translations.size() == 0) {
                callback.onFailed(new TranslateError("No translation"));
                return;
            }
            JsonObject translation = translations.get(0).getAsJsonObject();
            result = translation.get("translatedText").getAsString();
            // Only the first translation is used; its detectedSourceLanguage wins, otherwise the
            // given source is kept, even when that is null.
            detected = new Language(translation.has("detectedSourceLanguage") ? translation.get("detectedSourceLanguage").getAsString() : sourceLanguage);
        } catch (IOException | RuntimeException e) {
            callback.onFailed(new TranslateError(String.valueOf(e.getMessage())));
            return;
        }
        // Called after the try block, so an exception thrown by onSuccess is not reported back as
        // onFailed.
        callback.onSuccess(detected, result);
    }
}
