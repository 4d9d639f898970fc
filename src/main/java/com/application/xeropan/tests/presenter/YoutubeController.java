/*
 * Two-call playback control that implementers expose: start and pause.
 */
package com.application.xeropan.tests.presenter;

public interface YoutubeController {
    void play();

    void pause();
}
