/*
 * Turns text into speech with a remote synthesis call and local playback. speak raises the
 * generation counter and builds the JSON body on the caller's thread, then hands synthesis to a
 * single worker thread. The worker decodes the reply into a file and posts play to the main
 * looper, which plays the file only while its generation is still the latest. currentItem owns the
 * playing file: the next play, stop or exit stops it, clears it from the audio manager and deletes
 * it, and pause and resume act only on it.
 */
package com.application.xeropan.tts.gcp;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.tts.TTSAudioItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Cloud text-to-speech: the text, voice and audio config go to the speech server's synthesize
 * route (on the app's backend address, see XeropanApplication.BACKEND_ADDRESS), which answers
 * with the audio as base64. The audio is saved to a temporary file and played through the
 * screen's audio manager while the screen allows sound. Only the newest request is played; stop
 * drops the ones still on their way.
 */
public class GCPTTS {

    /**
     * Looked up anew at each play, pause, resume and stop, so the manager may change or be null
     * between calls; whether sound is on is checked only when an answer arrives.
     */
    public interface TTTSIntegration {
        XAudioManager getAudioManager();

        boolean isAudioEnabled();
    }

    public interface ISpeakListener {
        void onSuccess(String output);

        void onFailure(String output, String text);
    }

    private static final String SYNTHESIZE_PATH = "/tts/v1/text:synthesize";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so audio ids stay unique across instances; the first item gets 1.
     */
    private static final AtomicInteger AUDIO_IDS = new AtomicInteger(1);

    private final TTTSIntegration integration;
    private final String synthesizeUrl;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker runs synthesis requests strictly one after another, in the order of speak calls,
     * on a daemon thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "gcp-tts");
        thread.setDaemon(true);
        return thread;
    });

    private GCPVoice voice;
    private AudioConfig audioConfig;
    private ISpeakListener speakListener;
    /**
     * Counts speak and stop calls; an answer is played only if nothing came after its request.
     */
    private int generation;
    private TTSAudioItem currentItem;
    /**
     * True only after pause stopped this instance's own item, so resume never restarts audio
     * paused elsewhere.
     */
    private boolean pausedHere;

    public GCPTTS(TTTSIntegration integration) {
        this.integration = integration;
        this.synthesizeUrl = XeropanApplication.BACKEND_ADDRESS + SYNTHESIZE_PATH;
    }

    public void setGCPVoice(GCPVoice voice) {
        this.voice = voice;
    }

    public void setAudioConfig(AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public void addSpeakListener(ISpeakListener speakListener) {
        this.speakListener = speakListener;
    }

    public void removeSpeakListener() {
        this.speakListener = null;
    }

    public void speak(String text) {
        // Without a voice and a config the failure is reported at once on the caller's thread, and
        // the generation stays unchanged.
        if (voice == null || audioConfig == null) {
            notifyFailure("no voice or audio config", text);
            return;
        }
        // The body and encoding are taken now, so a voice or config set later does not alter this
        // request. Example: speak A takes generation 1 and speak B takes 2; when A's file arrives,
        // 1 ≠ 2, so it is deleted unplayed.
        final int requestGeneration = ++generation;
        final String body = requestBody(text);
        final EAudioEncoding encoding = audioConfig.getAudioEncoding();
        executor.execute(() -> {
            try {
                File audioFile = synthesize(body, encoding);
                mainHandler.post(() -> play(requestGeneration, audioFile));
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> {
                    // A failure of a request that was superseded or stopped is dropped without
                    // telling the listener.
                    if (requestGeneration == generation) {
                        notifyFailure(String.valueOf(e.getMessage()), text);
                    }
                });
            }
        });
    }

    private String requestBody(String text) {
        JsonObject input = new JsonObject();
        input.addProperty("text", text);
        JsonObject body = new JsonObject();
        body.add("input", input);
        body.add("voice", gson.toJsonTree(voice));
        body.add("audioConfig", gson.toJsonTree(audioConfig));
        return gson.toJson(body);
    }

    /**
     * Runs on the worker. A non-success status or a reply without audioContent becomes an
     * IOException, and bad JSON or base64 throws a runtime exception; speak catches both.
     */
    private File synthesize(String body, EAudioEncoding encoding) throws IOException {
        Request request = new Request.Builder().url(synthesizeUrl).post(RequestBody.create(JSON, body)).build();
        try (Response response = client.newCall(request).execute()) {
            String reply = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("speech server answered " + response.code() + " " + reply);
            }
            JsonElement audioContent = JsonParser.parseString(reply).getAsJsonObject().get("audioContent");
            if (audioContent == null || audioContent.isJsonNull()) {
                throw new IOException("speech server sent no audio");
            }
            byte[] audio = Base64.decode(audioContent.getAsString(), Base64.DEFAULT);
            // The file is created in the default temp directory with a suffix from the encoding,
            // e.g. MP3 gives ".mp3", or ".audio" when there is no encoding.
            File file = File.createTempFile("tts", "." + (encoding != null ? encoding.getExtension() : "audio"));
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(audio);
            }
            return file;
        }
    }

    private void play(int requestGeneration, File audioFile) {
        XAudioManager audioManager = integration.getAudioManager();
        // A stale answer, a missing audio manager or sound switched off deletes the file and ends
        // silently, with neither success nor failure reported.
        if (requestGeneration != generation || audioManager == null || !integration.isAudioEnabled()) {
            audioFile.delete();
            return;
        }
        // The previous utterance is stopped and its file removed before the new one takes its
        // place.
        releaseCurrent(audioManager);
        currentItem = new TTSAudioItem(AUDIO_IDS.getAndIncrement(), audioFile.getAbsolutePath());
        audioManager.play(currentItem, null);
        if (speakListener != null) {
            speakListener.onSuccess("playing " + currentItem.getUrl());
        }
    }

    public void pause() {
        XAudioManager audioManager = integration.getAudioManager();
        // Pauses only when the manager is playing this item, so other audio is never touched.
        if (currentItem != null && audioManager != null && audioManager.isPlaying(currentItem)) {
            audioManager.pauseCurrent();
            pausedHere = true;
        }
    }

    public void resume() {
        XAudioManager audioManager = integration.getAudioManager();
        if (pausedHere && currentItem != null && audioManager != null) {
            pausedHere = false;
            // Asks the manager to play the same item again; pausedHere is cleared first, so a
            // second resume does nothing.
            audioManager.play(currentItem, null);
        }
    }

    public void stop() {
        // Raising the generation makes every answer still on the worker, or already queued for the
        // main thread, be deleted when it arrives.
        generation++;
        XAudioManager audioManager = integration.getAudioManager();
        if (audioManager != null) {
            releaseCurrent(audioManager);
        }
    }

    public void exit() {
        stop();
        // shutdownNow interrupts the worker and refuses later tasks, so the instance cannot speak
        // after exit.
        executor.shutdownNow();
    }

    /**
     * Stops the last utterance (also one still loading) and frees its player and file.
     */
    private void releaseCurrent(XAudioManager audioManager) {
        pausedHere = false;
        if (currentItem == null) {
            return;
        }
        // Playback is stopped only if the manager's current item is this one, so a different sound
        // is not cut off.
        if (audioManager.isCurrent(currentItem)) {
            audioManager.stopCurrent();
        }
        audioManager.clearAudioItem(currentItem.getUrl());
        new File(currentItem.getUrl()).delete();
        currentItem = null;
    }

    private void notifyFailure(String output, String text) {
        if (speakListener != null) {
            speakListener.onFailure(output, text);
        }
    }
}
