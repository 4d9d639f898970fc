/*
 * Ties one MediaPlayer to the XAudio it plays, to a playback State, and to a jdeferred Deferred
 * and Promise that callers set and read back. setState is the hook for slow playback. On API 23 or
 * newer, with slow mode enabled, it creates a SlowAudioPlayHelper on first use and passes every
 * state change to it. The LessonSettingsManager decides which settings say whether slow play is
 * on, and setLessonSettingsManager also pushes a new one into an existing helper.
 */
package com.application.xeropan.core;

import android.media.MediaPlayer;
import android.os.Build;

import com.application.xeropan.android.Settings;
import com.application.xeropan.tests.LessonSettingsManager;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

public class AudioItem {
    protected Deferred deferred;
    protected Promise promise;
    protected MediaPlayer mediaPlayer;
    protected XAudio audio;
    protected SlowAudioPlayHelper slowAudioPlayHelper;
    private boolean slowPlayModeEnabled;
    /**
     * Stays LOADING until the first setState call.
     */
    protected State state = State.LOADING;
    protected Settings settings;
    private LessonSettingsManager lessonSettingsManager;

    public enum State {LOADING, PLAYING, STOPPED, PAUSED}

    public AudioItem(MediaPlayer mediaPlayer, XAudio audio, Settings settings, LessonSettingsManager lessonSettingsManager) {
        this.mediaPlayer = mediaPlayer;
        this.audio = audio;
        this.settings = settings;
        this.lessonSettingsManager = lessonSettingsManager;
    }

    public void forceResetMediaPlayerSpeed() {
        try {
            if (slowAudioPlayHelper != null) {
                slowAudioPlayHelper.resetMediaPlayerToNormalSpeed();
            }
            // Also sets normal speed on the player directly, whether or not a helper exists; any
            // Exception thrown here is only printed.
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(SlowAudioPlayHelper.NORMAL_SPEED));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void resetMediaPlayerToNormalSpeed() {
        if (slowAudioPlayHelper != null) {
            slowAudioPlayHelper.resetMediaPlayerToNormalSpeed();
        }
    }

    public void setLessonSettingsManager(LessonSettingsManager lessonSettingsManager) {
        this.lessonSettingsManager = lessonSettingsManager;
        if (getSlowAudioPlayHelper() != null) {
            getSlowAudioPlayHelper().setLessonSettingsManager(lessonSettingsManager);
        }
    }

    public void setState(State state) {
        this.state = state;
        // Below API 23, or without slow mode enabled, the state is only recorded and the helper is
        // neither created nor told.
        if (Build.VERSION.SDK_INT >= 23 && slowPlayModeEnabled) {
            if (slowAudioPlayHelper == null) {
                // Created lazily, so a lessonSettingsManager set earlier is passed in here, while
                // a later one reaches the helper through setLessonSettingsManager.
                slowAudioPlayHelper = new SlowAudioPlayHelper(mediaPlayer, settings, lessonSettingsManager);
            }
            slowAudioPlayHelper.handlePlayMode(state);
        }
    }

    public XAudio getAudio() {
        return audio;
    }

    public Deferred getDeferred() {
        return deferred;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public Promise getPromise() {
        return promise;
    }

    public SlowAudioPlayHelper getSlowAudioPlayHelper() {
        return slowAudioPlayHelper;
    }

    public State getState() {
        return state;
    }

    public void setAudio(XAudio audio) {
        this.audio = audio;
    }

    public void setDeferred(Deferred deferred) {
        this.deferred = deferred;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setPromise(Promise promise) {
        this.promise = promise;
    }

    public void setSlowPlayModeEnabled(boolean slowPlayModeEnabled) {
        this.slowPlayModeEnabled = slowPlayModeEnabled;
    }

    @Override
    public String toString() {
        // Falls back to a fixed text when no audio is attached.
        return audio != null ? audio.toString() : "audio null";
    }
}
