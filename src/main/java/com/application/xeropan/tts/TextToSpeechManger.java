package com.application.xeropan.tts;

/**
 * The chat bot's voice: one speech engine (Android's or the cloud one) behind its adapter.
 */
public class TextToSpeechManger {

    /**
     * What an engine adapter does for the manager.
     */
    public interface ISpeech {
        void speak(String text);

        void pause();

        void resume();

        void stop();

        void exit();
    }

    private ISpeech speech;

    public TextToSpeechManger(ISpeech speech) {
        this.speech = speech;
    }

    public void speak(String text) {
        if (speech != null && text != null && !text.trim().isEmpty()) {
            speech.speak(text);
        }
    }

    public void pause() {
        if (speech != null) {
            speech.pause();
        }
    }

    public void resume() {
        if (speech != null) {
            speech.resume();
        }
    }

    public void stop() {
        if (speech != null) {
            speech.stop();
        }
    }

    /**
     * Releases the engine; the manager says nothing afterwards.
     */
    public void exit() {
        if (speech != null) {
            speech.exit();
            speech = null;
        }
    }
}
