/*
 * Implements each RecognitionListener callback as an empty method. A subclass overrides only the
 * events it handles, and all other callbacks are silently ignored.
 */
package com.application.xeropan.adapters;

import android.os.Bundle;
import android.speech.RecognitionListener;

/**
 * A speech recognition listener whose callbacks do nothing unless overridden.
 */
public abstract class RecognitionListenerAdapter implements RecognitionListener {

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onResults(Bundle results) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
