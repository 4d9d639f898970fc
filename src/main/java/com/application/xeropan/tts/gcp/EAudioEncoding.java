package com.application.xeropan.tts.gcp;

/**
 * The audio format the speech server answers in, with the file extension of a saved utterance.
 */
public enum EAudioEncoding {
    MP3("mp3");

    private final String extension;

    EAudioEncoding(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
