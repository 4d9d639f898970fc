/*
 * Holds an unchanging locale, pitch and speaking rate made through Builder; AndroidTTS applies all
 * three to its engine before each utterance.
 */
package com.application.xeropan.tts.android;

import java.util.Locale;

/**
 * The language, pitch and speaking rate that Android's speech engine uses.
 */
public class AndroidVoice {

    private final Locale language;
    private final float pitch;
    private final float speakingRate;

    private AndroidVoice(Builder builder) {
        this.language = builder.language;
        this.pitch = builder.pitch;
        this.speakingRate = builder.speakingRate;
    }

    public Locale getLanguage() {
        return language;
    }

    public float getPitch() {
        return pitch;
    }

    public float getSpeakingRate() {
        return speakingRate;
    }

    public static class Builder {
        /**
         * An unconfigured builder gives English at pitch and rate 1.0; each add call overwrites
         * the value, so the last call wins.
         */
        private Locale language = Locale.ENGLISH;
        private float pitch = 1.0f;
        private float speakingRate = 1.0f;

        public Builder addLanguage(Locale language) {
            this.language = language;
            return this;
        }

        public Builder addPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public Builder addSpeakingRate(float speakingRate) {
            this.speakingRate = speakingRate;
            return this;
        }

        /**
         * Each build copies the builder's current values, so one builder can produce several
         * voices.
         */
        public AndroidVoice build() {
            return new AndroidVoice(this);
        }
    }
}
