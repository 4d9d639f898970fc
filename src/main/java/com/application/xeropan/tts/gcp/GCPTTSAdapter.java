/*
 * Forwards each ISpeech call unchanged to one GCPTTS; unlike the Android adapter, pause and resume
 * reach a player that can really pause, and after exit the GCPTTS cannot speak again.
 */
package com.application.xeropan.tts.gcp;

import com.application.xeropan.tts.TextToSpeechManger;

/**
 * The cloud speech engine behind the manager.
 */
public class GCPTTSAdapter implements TextToSpeechManger.ISpeech {

    private final GCPTTS gcptts;

    public GCPTTSAdapter(GCPTTS gcptts) {
        this.gcptts = gcptts;
    }

    @Override
    public void speak(String text) {
        gcptts.speak(text);
    }

    @Override
    public void pause() {
        gcptts.pause();
    }

    @Override
    public void resume() {
        gcptts.resume();
    }

    @Override
    public void stop() {
        gcptts.stop();
    }

    @Override
    public void exit() {
        gcptts.exit();
    }
}
