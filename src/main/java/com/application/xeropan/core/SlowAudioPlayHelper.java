/*
 * Makes one MediaPlayer alternate between normal speed (1.0) and slow speed (0.7) on successive
 * plays while slow sound play is enabled. handlePlayMode receives playback states. A PLAYING that
 * follows a PAUSED only resumes; any other PLAYING applies the requested mode and flips it for the
 * next play. Whether slow play is on comes from the LessonSettingsManager when one is set, and
 * from Settings otherwise.
 */
package com.application.xeropan.core;

import android.media.MediaPlayer;
import android.os.Build;

import com.application.xeropan.android.Settings;
import com.application.xeropan.tests.LessonSettingsManager;

public class SlowAudioPlayHelper {
    public final static float NORMAL_SPEED = 1F;
    public final static float SLOW_SPEED = 0.7F;
    /**
     * Tracks the speed last applied, so playback params are set only when the speed actually
     * changes.
     */
    private float speed = NORMAL_SPEED;
    private RequestedPlayMode requestedPlayMode = RequestedPlayMode.NORMAL_PLAY;

    /** for representing current play mode in pause - play to playback continuity case */
    private boolean isPaused;

    private MediaPlayer mediaPlayer;
    private Settings settings;
    private LessonSettingsManager lessonSettingsManager;

    public enum RequestedPlayMode {SLOW_PLAY, NORMAL_PLAY}

    public SlowAudioPlayHelper(MediaPlayer mediaPlayer, Settings settings, LessonSettingsManager lessonSettingsManager) {
        this.mediaPlayer = mediaPlayer;
        this.settings = settings;
        this.lessonSettingsManager = lessonSettingsManager;
    }

    private boolean isSlowSoundPlayEnabled() {
        if (lessonSettingsManager != null) {
            return lessonSettingsManager.isSlowSoundPlayEnabled();
        } else {
            return settings.isSlowSoundPlayEnabled();
        }
    }

    private void setMediaPlayerAccordingRequestedMode(RequestedPlayMode mode) {
        // Speed alternates only while the player is not playing and slow sound play is enabled;
        // otherwise the alternation does not advance, and a slowed player returns to normal speed.
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && !isSlowSoundPlayEnabled() && speed == SLOW_SPEED) {
            // Slow play was turned off while the player was slowed, so the speed goes back to
            // normal without flipping the requested mode.
            speed = NORMAL_SPEED;
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        } else if (mediaPlayer != null && !mediaPlayer.isPlaying() && isSlowSoundPlayEnabled()) {
            float previousSpeed = this.speed;
            if (mode.equals(RequestedPlayMode.SLOW_PLAY)) {
                speed = SLOW_SPEED;
            } else {
                speed = NORMAL_SPEED;
            }

            // Trace from NORMAL_PLAY: the first play keeps 1.0 and flips the mode to SLOW_PLAY,
            // the second sets 0.7 and flips it back, and the third returns to 1.0.
            if (previousSpeed == NORMAL_SPEED && speed == SLOW_SPEED || previousSpeed == SLOW_SPEED && speed == NORMAL_SPEED) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            }
            setRequestPlayMode(mode);
        }
    }

    /**
     * Stores the opposite of the mode just applied; this is what makes consecutive plays
     * alternate.
     */
    private void setRequestPlayMode(RequestedPlayMode mode) {
        if (mode.equals(RequestedPlayMode.SLOW_PLAY)) {
            requestedPlayMode = RequestedPlayMode.NORMAL_PLAY;
        } else {
            requestedPlayMode = RequestedPlayMode.SLOW_PLAY;
        }
    }

    public void handlePlayMode(AudioItem.State state) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (state) {
                case PLAYING:
                    if (!isPaused) {
                        setMediaPlayerAccordingRequestedMode(requestedPlayMode);
                    } else {
                        isPaused = false;
                    }
                    break;
                case PAUSED:
                    // Marks the pause so the next PLAYING resumes at the current speed instead of
                    // advancing the alternation.
                    isPaused = true;
                    break;
            }
        }
    }

    public void resetMediaPlayerToNormalSpeed() {
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The next play after a reset requests normal speed. The speed field is left as it is
            // and is brought to 1.0 by that play, because the pause below leaves the player not
            // playing.
            requestedPlayMode = RequestedPlayMode.NORMAL_PLAY;
            isPaused = false;
            mediaPlayer.pause();
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setLessonSettingsManager(LessonSettingsManager lessonSettingsManager) {
        this.lessonSettingsManager = lessonSettingsManager;
    }
}
