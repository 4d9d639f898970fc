package com.application.xeropan.tests;

import android.media.AudioManager;

import org.androidannotations.annotations.EBean;

/**
 * Tells a lesson whether to ask the user to turn the volume up: once, when the media volume is
 * off or very low.
 */
@EBean
public class TestVolumeHelper {

    /**
     * Below a quarter of the maximum media volume the lesson audio is hard to hear.
     */
    private static final float LOW_VOLUME_RATIO = 0.25f;

    private boolean turnUpVolumeMessageShowed;

    public boolean needShowTurnUpVolumeMessage(AudioManager audioManager) {
        if (turnUpVolumeMessageShowed || audioManager == null) {
            return false;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return current == 0 || current < max * LOW_VOLUME_RATIO;
    }

    public void setTurnUpVolumeMessageShowed(boolean turnUpVolumeMessageShowed) {
        this.turnUpVolumeMessageShowed = turnUpVolumeMessageShowed;
    }
}
