/*
 * Carries the audioConfig part of the cloud synthesis request. Gson writes the three fields under
 * their SerializedName keys, and GCPTTS reads only the encoding, to name the saved file.
 */
package com.application.xeropan.tts.gcp;

import com.google.gson.annotations.SerializedName;

/**
 * How the speech server renders the text: encoding, speaking rate (1.0 is normal) and pitch.
 */
public class AudioConfig {

    @SerializedName("audioEncoding")
    private final EAudioEncoding audioEncoding;

    @SerializedName("speakingRate")
    private final float speakingRate;

    @SerializedName("pitch")
    private final float pitch;

    private AudioConfig(Builder builder) {
        this.audioEncoding = builder.audioEncoding;
        this.speakingRate = builder.speakingRate;
        this.pitch = builder.pitch;
    }

    public EAudioEncoding getAudioEncoding() {
        return audioEncoding;
    }

    public static class Builder {
        /**
         * Defaults are MP3, rate 1.0 and pitch 0; note that AndroidVoice's pitch default is 1.0
         * instead, so the two classes' values follow different defaults.
         */
        private EAudioEncoding audioEncoding = EAudioEncoding.MP3;
        private float speakingRate = 1.0f;
        private float pitch = 0f;

        public Builder addAudioEncoding(EAudioEncoding audioEncoding) {
            this.audioEncoding = audioEncoding;
            return this;
        }

        public Builder addSpeakingRate(float speakingRate) {
            this.speakingRate = speakingRate;
            return this;
        }

        public Builder addPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public AudioConfig build() {
            return new AudioConfig(this);
        }
    }
}
