package com.application.xeropan.tests.presenter;

/**
 * A test page that plays a video: it is paused when another page is selected and plays when it
 * is selected.
 */
public interface YoutubeController {
    void play();

    void pause();
}
