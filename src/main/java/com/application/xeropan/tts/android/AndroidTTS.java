/*
 * Wraps one Android TextToSpeech engine and reports outcomes to a single optional listener. The
 * engine starts initialising in the constructor, and until its callback sets ready, speak only
 * remembers the latest text. A successful init then speaks that text, while a failed init drops it
 * and reports the failure. Each speak applies the current voice first, and every listener call is
 * posted to the main looper, whichever thread the engine reports from.
 */
package com.application.xeropan.tts.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.UUID;

/**
 * Speaks through Android's TextToSpeech engine with the voice set on it. A text asked for before
 * the engine is ready is spoken once it is.
 */
public class AndroidTTS {

    public interface ISpeakListener {
        void onSuccess(String output);

        void onFailure(String output);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to null by exit; from then on speak, stop and exit do nothing and isSpeaking answers
     * false.
     */
    private TextToSpeech textToSpeech;
    private AndroidVoice voice;
    private ISpeakListener speakListener;
    private boolean ready;
    /**
     * Only one text waits: a second speak before init replaces the first.
     */
    private String pendingText;

    public AndroidTTS(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                ready = true;
                if (pendingText != null) {
                    String text = pendingText;
                    pendingText = null;
                    // Goes back through speak so a voice set while waiting is still applied.
                    speak(text);
                }
            } else {
                pendingText = null;
                notifyFailure("TextToSpeech init failed: " + status);
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Reports "spoken " plus the random utterance id that speak generated.
                mainHandler.post(() -> {
                    if (speakListener != null) {
                        speakListener.onSuccess("spoken " + utteranceId);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                notifyFailure("speak error " + utteranceId);
            }
        });
    }

    public void setAndroidVoice(AndroidVoice voice) {
        this.voice = voice;
    }

    public void speak(String text) {
        if (textToSpeech == null) {
            return;
        }
        if (!ready) {
            pendingText = text;
            return;
        }
        if (voice != null) {
            // Locale, pitch and rate are set on the engine before every utterance; an unavailable
            // language reports failure and nothing is said.
            int result = textToSpeech.setLanguage(voice.getLanguage());
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                notifyFailure("language not available: " + voice.getLanguage());
                return;
            }
            textToSpeech.setPitch(voice.getPitch());
            textToSpeech.setSpeechRate(voice.getSpeakingRate());
        }
        // QUEUE_FLUSH drops whatever is being said or queued, so only the newest text is heard;
        // the random id ties onDone and onError to this call.
        if (textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UUID.randomUUID().toString()) == TextToSpeech.ERROR) {
            notifyFailure("speak failed");
        }
    }

    public boolean isSpeaking() {
        return textToSpeech != null && ready && textToSpeech.isSpeaking();
    }

    public void stop() {
        // Clearing the pending text keeps a text asked for before init from being spoken once the
        // engine becomes ready.
        pendingText = null;
        if (textToSpeech != null && ready) {
            textToSpeech.stop();
        }
    }

    /**
     * Releases the engine.
     */
    public void exit() {
        stop();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    public void addSpeakListener(ISpeakListener speakListener) {
        this.speakListener = speakListener;
    }

    public void removeSpeakListener() {
        this.speakListener = null;
    }

    private void notifyFailure(String output) {
        mainHandler.post(() -> {
            if (speakListener != null) {
                speakListener.onFailure(output);
            }
        });
    }
}
