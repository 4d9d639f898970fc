package com.application.xeropan.tts;

import com.application.xeropan.core.XAudio;

/**
 * A synthesized utterance saved to a local file; the audio manager opens it by its path.
 */
public class TTSAudioItem implements XAudio {

    private final int id;
    private final String path;

    public TTSAudioItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return path;
    }
}
