package com.application.xeropan.core;

/**
 * A raw app resource played as audio: its id stands in the URL's place.
 */
public class OfflineAudio implements XAudio {

    private final int resourceId;

    public OfflineAudio(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public int getId() {
        return resourceId;
    }

    @Override
    public String getUrl() {
        return String.valueOf(resourceId);
    }
}
