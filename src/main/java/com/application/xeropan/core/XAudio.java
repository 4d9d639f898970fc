package com.application.xeropan.core;

/**
 * A sound the audio manager can play: a URL, or a raw resource whose id stands in the URL's
 * place.
 */
public interface XAudio {

    int getId();

    String getUrl();
}
