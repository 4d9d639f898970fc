/*
 * Adapts AndroidTTS to the manager's ISpeech, keeping the last text so that a pause can be undone
 * by saying that text again from its beginning.
 */
package com.application.xeropan.tts.android;

import com.application.xeropan.tts.TextToSpeechManger;

/**
 * Android's engine behind the manager. The engine cannot pause, so a pause stops the utterance
 * and a resume says it again.
 */
public class AndroidTTSAdapter implements TextToSpeechManger.ISpeech {

    private final AndroidTTS androidTTS;
    private String lastText;
    private String interruptedText;

    public AndroidTTSAdapter(AndroidTTS androidTTS) {
        this.androidTTS = androidTTS;
    }

    @Override
    public void speak(String text) {
        lastText = text;
        interruptedText = null;
        androidTTS.speak(text);
    }

    @Override
    public void pause() {
        // Only an utterance that is actually being spoken is kept; a text still waiting for engine
        // init is dropped by stop and never resumed.
        if (androidTTS.isSpeaking()) {
            interruptedText = lastText;
        }
        androidTTS.stop();
    }

    @Override
    public void resume() {
        // Resume works once, because the interrupted text is cleared before it is spoken again.
        if (interruptedText != null) {
            String text = interruptedText;
            interruptedText = null;
            androidTTS.speak(text);
        }
    }

    @Override
    public void stop() {
        interruptedText = null;
        androidTTS.stop();
    }

    @Override
    public void exit() {
        interruptedText = null;
        androidTTS.exit();
    }
}
