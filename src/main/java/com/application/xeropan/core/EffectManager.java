/*
 * A static helper that plays a raw sound once on a new MediaPlayer.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the short sound effects (coins, results); callers check the sound settings.
 */
public class EffectManager {

    /**
     * A private constructor, so no instances can be made.
     */
    private EffectManager() {
    }

    public static void playResource(Context context, int rawRes) {
        if (context == null) {
            return;
        }
        try {
            // create returns null when the resource cannot be prepared, hence the check below.
            MediaPlayer player = MediaPlayer.create(context, rawRes);
            if (player != null) {
                // Each player releases itself when playback completes; nothing else keeps a
                // reference to it.
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
