/*
 * Plays one remote test asset at a time through a single MediaPlayer built with the object. play
 * resets the player, points it at the asset URL, optionally sets the speed and prepares in the
 * background. The prepared listener then starts from the beginning, and the completion listener
 * stops and resets the player. After release the field is null, so pause and play do nothing.
 */
package com.application.xeropan.core.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;

import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestAssetDTO;

import java.io.IOException;

public class AudioPlayer {

    MediaPlayer mediaPlayer;

    {
        mediaPlayer = new MediaPlayer();
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void play(Context context, TestAssetDTO testAsset, float speed) {
        if (mediaPlayer == null || testAsset == null || testAsset.getUrl() == null) return;

        // Stops whatever the app-wide audio manager is playing first, so this clip never overlaps
        // another sound.
        XAudioManager_.getInstance_(context).stopCurrent();

        try {
            // reset returns the player to idle, which is the state setDataSource needs, even if a
            // previous clip is still playing or has finished.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(testAsset.getUrl());
            // setPlaybackParams exists only from API 23 (M); on older devices the speed argument
            // is ignored and audio plays at normal rate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setPlaybackSpeed(speed);
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                mp.stop();
                mp.reset();
            });
        } catch (IOException e) {
            // If the source cannot be set, the error is only printed and the player stays reset
            // with no source.
            e.printStackTrace();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setPlaybackSpeed(float speed) {
        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
    }
}
