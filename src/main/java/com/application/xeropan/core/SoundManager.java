/*
 * Plays short raw sound resources through one SoundPool shared across the process, with at most
 * one stream. The first play of a resource only queues its load, and the load-complete callback
 * then plays the sample. Later plays stop any running stream before starting the new one.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SoundManager implements SoundPool.OnLoadCompleteListener {

    private static final String TAG = "SoundManager";

    private static final int LOOP_MODE = 0;
    private static final float PLAYBACK_RATE = 1.0f;
    private static final int STREAM_PRIORITY = 0;
    private static final float LEFT_VOLUME = 1f;
    private static final float RIGHT_VOLUME = 1f;
    private static final int MAX_STREAMS = 1;
    private static final int MODE_NO_LOOP = 0;
    private static final int MODE_LOOP_FOREVER = -1;

    private static SoundManager sInstance;
    private Context mContext;
    private SoundPool mSoundPool;
    /**
     * Maps a raw resource id to the SoundPool sample id returned by load.
     */
    private HashMap<Integer, Integer> mSoundMap = new HashMap<Integer, Integer>();

    /**
     * Stream id of the sound now playing, or -1 when nothing is playing.
     */
    private int playing = -1;

    private SoundManager(Context context) {
        mContext = context.getApplicationContext();
        mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(this);
    }

    public static SoundManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SoundManager(context.getApplicationContext());
        }

        return sInstance;
    }

    public void play(int key) {

        // This is true as soon as load() has queued the sample, not only once the sample is ready.
        if (isSoundLoaded(key)) {

            if (playing != -1) {

                mSoundPool.stop(playing);
                playing = -1;
            }

            playing = mSoundPool.play(mSoundMap.get(key), LEFT_VOLUME, RIGHT_VOLUME, STREAM_PRIORITY, MODE_NO_LOOP, PLAYBACK_RATE);
        } else {
            load(key);
        }
    }

    public void stop() {

        if (playing != -1) {

            mSoundPool.stop(playing);
            playing = -1;
        }
    }

    public void unload(int key) {
        if (mSoundMap.containsKey(key)) {
            Integer soundId = mSoundMap.remove(key);
            mSoundPool.unload(soundId);
        } else {
            Log.w(TAG, "sound: " + key + " is not loaded!");
        }
    }

    public boolean isSoundLoaded(int key) {
        return mSoundMap.containsKey(key);
    }

    public void load(int key) {
        // The sample id is stored at once, before loading finishes, with load priority 1.
        mSoundMap.put(key, mSoundPool.load(mContext, key, 1));
    }

    /**
     * Every completed load starts playback, including a load started through load() directly, and
     * the status value is not checked.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // the sound is loaded already thus we are going to play it
        playing = mSoundPool.play(sampleId, LEFT_VOLUME, RIGHT_VOLUME, STREAM_PRIORITY, MODE_NO_LOOP, PLAYBACK_RATE);
    }
}
