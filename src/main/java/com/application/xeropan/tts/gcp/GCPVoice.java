package com.application.xeropan.tts.gcp;

import com.google.gson.annotations.SerializedName;

/**
 * The voice asked of the speech server: its language code and name (e.g. "en-US-Standard-E").
 */
public class GCPVoice {

    @SerializedName("languageCode")
    private final String languageCode;

    @SerializedName("name")
    private final String name;

    public GCPVoice(String languageCode, String name) {
        this.languageCode = languageCode;
        this.name = name;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getName() {
        return name;
    }
}
