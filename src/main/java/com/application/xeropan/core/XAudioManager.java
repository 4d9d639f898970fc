/*
 * Loads, caches and plays audio clips with MediaPlayer, keeping one player per URL in
 * onlineAudios, and reports progress to registered ViewBinder callbacks. loadAudio creates the
 * player and a deferred, and backgroundLoadAudio prepares the player off the main thread. The
 * deferred's done callback then starts playback if the clip is still the last one requested
 * through play. Foreground playback goes through play(AudioItem) with one current item at a time,
 * while playBackground drives a separate background slot. Failures and timeouts go through
 * reloadAudio with a per-URL retry budget, and clearCache(false) evicts the oldest clip once more
 * than CACHE_SIZE URLs have been loaded.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.tests.LessonSettingsManager;
import com.application.xeropan.tts.TTSAudioItem;
import com.application.xeropan.utils.RunTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;

@EBean(scope = EBean.Scope.Singleton)
public class XAudioManager {

    /**
     * Players keyed by audio URL. Loading, playback, eviction and lookups all key on getUrl(), so
     * two audios with the same URL share one player.
     */
    private HashMap<String, AudioItem> onlineAudios = new HashMap<>();
    /**
     * UI callbacks per audio URL, merged by storeViewBinder. They stay until clearPlayerList, even
     * after the item itself is evicted.
     */
    private HashMap<String, List<XAudioManager.ViewBinder>> viewBinders = new HashMap<>();
    /**
     * Attempts per URL counted by canRetry; only clearPlayerList resets them.
     */
    private HashMap<String,Integer> retryCounter = new HashMap<>();

    /**
     * Callbacks a view registers to mirror an audio's state: loading while it prepares, play when
     * it starts, and pause when it is stopped, paused or finished. play(AudioItem) reads
     * canPlayInSlowMode from the first binder only.
     */
    public interface ViewBinder
    {
        boolean canPlayInSlowMode();
        void play();
        void pause();
        void loading();
    }

    @App
    XeropanApplication app;

    @RootContext
    Context context;

    /**
     * Passed to each AudioItem created afterwards; null if never set or after
     * removeLessonSettingsManager.
     */
    private LessonSettingsManager lessonSettingsManager;

    /**
     * Foreground item last started by play(AudioItem); starting another item stops this one first.
     */
    private AudioItem currentAudioItem;
    /**
     * Item started by playBackground, handled apart from currentAudioItem.
     */
    private AudioItem backgroundAudioItem;

    public final static int PRELOAD_SIZE = 5;
    public final static int CACHE_SIZE = 7;
    /**
     * URLs in load order, oldest first, without duplicates; clearCache(boolean) evicts from the
     * front.
     */
    private ArrayList<String> cacheQueue = new ArrayList<>();

    /**
     * FIFO of audios waiting for the current one to finish; checkQueue drains it one entry at a
     * time.
     */
    private ArrayList<XAudio> playQueue = new ArrayList<>();

    /**
     * Milliseconds backgroundLoadAudio waits for onPrepared before rejecting the load and
     * reloading.
     */
    private static final int RELOAD_TIMEOUT = 5000;

    private void addToCacheQueue(String id) {
        if(!cacheQueue.contains(id)) {
            cacheQueue.add(id);
        }
    }

    /**
     * Gives each URL four successful calls: the first stores 1, and calls finding 1, 2 or 3 store
     * 2, 3 or 4 and return true. The call that finds 4 returns false, and so does every later call
     * until clearPlayerList empties the counter.
     */
    private boolean canRetry(String id){
        if(retryCounter.containsKey(id)){
            int retry = retryCounter.get(id);
            if(retry <= 3){
                retryCounter.put(id,retry+1);
                return true;
            }
        }else{
            retryCounter.put(id,1);
            return true;
        }
        return false;
    }

    /**
     * Last audio passed to play(XAudio). loadAudio's done callback auto-plays a fresh clip only if
     * its URL matches this one, and stopAll and clearPlayerList null it to cancel that.
     */
    private XAudio lastPlayableAudio;

    /**
     * Runs 500 ms after a queued playback completes. The head is removed before it is played, so
     * each queued audio is tried once, and play with null binders relies on binders already stored
     * for that URL.
     */
    private void checkQueue() {
        Log.d("XAudioManagerQUEUE", "Check queue " + playQueue.size());
        if (!playQueue.isEmpty()) {
            XAudio audio = playQueue.get(0);
            playQueue.remove(0);
            Log.d("XAudioManagerQUEUE", "playQueue: " + audio.getUrl());
            play(audio,null);
        }
    }

    /**
     * Plays at once when nothing has been requested since the last stopAll or clearPlayerList,
     * or when the queue is empty and the last requested audio has finished (its item is stopped
     * or gone). Otherwise it waits in the queue for checkQueue.
     */
    public void addToPlayQueue(XAudio audio,List<ViewBinder> viewBinders){
        // Any state of the last item other than STOPPED (for example PLAYING, PAUSED or still
        // loading) makes the new audio wait in the queue.
        AudioItem lastItem = lastPlayableAudio == null ? null : onlineAudios.get(lastPlayableAudio.getUrl());
        if(lastPlayableAudio==null || playQueue.isEmpty() && (lastItem == null || lastItem.getState().equals(AudioItem.State.STOPPED))){
            play(audio,viewBinders);
        }else{
            playQueue.add(audio);
        }

    }

    /**
     * Runs on a background thread through the subclass override. It registers a timeout and the
     * prepare and error listeners, then sets the data source and calls prepareAsync. The deferred
     * is resolved with the prepared player, or rejected by the timeout or by an error.
     */
    @Background
    public void backgroundLoadAudio(XAudio audio, MediaPlayer mediaPlayer, Deferred deferred,final List<ViewBinder> viewBinders) {
        Log.d("XAudioManager", "Load bg " + audio.getUrl());
        // If the player is still not prepared after the timeout, reject and retry
        RunTask.statTask(RELOAD_TIMEOUT,new RunTask.TimerCallback() {
            @Override
            public void complete() {
                if (deferred.isPending()) {
                    if(!deferred.isRejected()) {
                        deferred.reject(null);
                    }
                    Log.d("NEW_AUDIO_METHOD","FAIL TO LOAD, RELEASE and RETRY "+audio.getUrl());
                    reloadAudio(audio,viewBinders);
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.d("XAudioLog","PREPARED: "+audio.getUrl());
                if (deferred.isPending()) {
                    deferred.resolve(mediaPlayer);
                }
            }
        });
        // Rejecting first keeps the done callbacks from running for a failed load.
        // clearCache(true) evicts the oldest cached clip, if it is not playing, before the retry.
        // Returning false makes MediaPlayer also call its completion listener.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if(deferred.isPending()) {
                    deferred.reject(null);
                }
                Log.d("XAudioLog","PREPARED: ERROR "+what+", "+extra+", "+audio.getUrl());
                clearCache(true);
                reloadAudio(audio,viewBinders);
                return false;
            }

        });
        try {
            // A null URL, or one equal to the id as a string, means the id names a raw resource;
            // it is read through a file descriptor, which can be closed once setDataSource has
            // taken it.
            if (audio.getUrl() == null || audio.getUrl().equals(String.valueOf(audio.getId()))) {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(audio.getId());
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                // reset puts the player back in the idle state, where setDataSource is allowed.
                mediaPlayer.reset();
                // TTS items pass the URL as a path string; other URLs are parsed as a Uri and
                // resolved through the context.
                if(audio instanceof TTSAudioItem){
                    mediaPlayer.setDataSource(audio.getUrl());
                }else {
                    mediaPlayer.setDataSource(context, Uri.parse(audio.getUrl()));
                }
            }
            mediaPlayer.prepareAsync();
        }catch(Exception e){
            Log.d("XAudioManager", "Load bg ERROR " + audio.getUrl());
        }
    }


    /**
     * Rejects a load that is still pending, so its done callbacks never run, then releases the
     * player and drops the entry. Exceptions are swallowed.
     */
    public void clearAudioItem(String key) {
        try {
            if (onlineAudios.containsKey(key)) {
                if(onlineAudios.get(key).getDeferred()!=null && onlineAudios.get(key).getDeferred().isPending()) {
                    onlineAudios.get(key).getDeferred().reject(null);
                    onlineAudios.get(key).setPromise(null);
                    onlineAudios.get(key).setDeferred(null);
                }
                onlineAudios.get(key).getMediaPlayer().release();
                onlineAudios.get(key).setMediaPlayer(null);
                onlineAudios.remove(key);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Deletes the files directly inside the app's cache directory; this is separate from the
     * in-memory clip cache handled by clearCache(boolean). Returns true when the loop finishes
     * without an exception, whatever each delete returned, and non-empty subdirectories stay.
     */
    public boolean clearCache() {
        boolean didDeleteCache = false;

        try {
            File dir = context.getCacheDir();
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
            didDeleteCache = true;
        } catch (Exception ex) {

        }

        return didDeleteCache;
    }

    /**
     * Releases every loaded player and empties all maps, queues and retry counters. After this,
     * the next load starts from scratch and addToPlayQueue plays at once.
     */
    public void clearPlayerList() {
        lastPlayableAudio = null;
        currentAudioItem = null;
        Log.d("XAudioManager","Clear playlist");
        try{
            for (Map.Entry<String, AudioItem> entry : onlineAudios.entrySet()) {
                entry.getValue().getMediaPlayer().release();
                entry.getValue().setMediaPlayer(null);
            }
            cacheQueue.clear();
            onlineAudios.clear();
            playQueue.clear();
            viewBinders.clear();
            retryCounter.clear();
        }catch (Exception ex){

        }

    }

    /**
     * Playback position of the foreground item in milliseconds, or 0 when nothing is current.
     */
    public int getCurrentPosition() {
        if (currentAudioItem != null)
            return currentAudioItem.getMediaPlayer().getCurrentPosition();
        else
            return 0;
    }

    /**
     * Duration of the foreground item in milliseconds as MediaPlayer reports it, or 0 when nothing
     * is current.
     */
    public int getDuration() {
        if (currentAudioItem != null)
            return currentAudioItem.getMediaPlayer().getDuration();
        else
            return 0;
    }

    /**
     * Scans every entry by URL; a clip counts as loaded only once its player reports a positive
     * duration.
     */
    public boolean isLoaded(XAudio xAudio) {

        for (Map.Entry<String, AudioItem> entry : onlineAudios.entrySet()) {
            if (entry.getValue().getAudio().getUrl().equals(xAudio.getUrl())) {
                if(entry.getValue().getMediaPlayer().getDuration() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when asset has the URL of the last audio passed to play and is not playing yet.
     * Exceptions, such as from a null URL, give false.
     */
    public boolean isShouldPlaying(XAudio asset){
        try{
            boolean isShouldPlaying = lastPlayableAudio != null && asset.getUrl().equals(lastPlayableAudio.getUrl()) && !isPlaying(asset);
            Log.d("NEW_AUDIO_METHOD",isShouldPlaying?"SHOULD PLAYING":"SHOULD NOT PLAYING");
            return isShouldPlaying;
        }catch(Exception e){
            return false;
        }
    }

    public void loadAudio(final XAudio audio) {
        loadAudio(audio,null);
    }

    /**
     * Creates a player for the audio's URL, marks the binders as loading and starts background
     * preparation. When preparation finishes, the item moves from LOADING to STOPPED and is played
     * if it is still the requested audio; otherwise its binders are shown paused. A null audio is
     * ignored.
     */
    public void loadAudio(final XAudio audio, final List<ViewBinder> viewBinders) {

        if (audio == null) {
            return;
        }

        // An existing entry is kept unless it is still LOADING or its promise's isRejected() check is true.
        if(onlineAudios.containsKey(audio.getUrl())) {
            if(!onlineAudios.get(audio.getUrl()).getState().equals(AudioItem.State.LOADING) && !onlineAudios.get(audio.getUrl()).getPromise().isRejected()){
                return;
            }
            // The current item is about to be released, so the reference to it is dropped first.
            if (currentAudioItem == onlineAudios.get(audio.getUrl())) {
                currentAudioItem = null;
            }
            clearAudioItem(audio.getUrl());
        }

        // Releases at most the oldest clip, and only when more than CACHE_SIZE URLs are queued.
        // For example, with 8 URLs queued the first is released unless it is playing.
        clearCache(false);

        final Deferred audioReadyDeferred = new DeferredObject();

        final MediaPlayer mediaPlayer = new MediaPlayer();
        // API 24 and up take audio attributes; older versions use the stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // Holds a partial wake lock while the player plays, so the CPU keeps running with the
        // screen off.
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

        final AudioItem audioItem = new AudioItem(mediaPlayer, audio, app.getSettings(), this.lessonSettingsManager);

        if (viewBinders != null) {
            storeViewBinder(audioItem, viewBinders);
            for (ViewBinder viewBinder : viewBinders) {
                viewBinder.loading();
            }
        }

        // Stored before loading starts, so a repeated call finds the entry and play can attach to
        // its promise.
        onlineAudios.put(audio.getUrl(), audioItem);
        addToCacheQueue(audio.getUrl());


        backgroundLoadAudio(audio, mediaPlayer, audioReadyDeferred,viewBinders);

        // jdeferred runs done callbacks added after resolution at once, so attaching them after
        // the background task starts loses no result.
        audioItem.setDeferred(audioReadyDeferred);
        audioItem.setPromise(audioReadyDeferred.promise());

        audioItem.getPromise().done(new DoneCallback() {
            @Override
            public void onDone(Object result) {

                // A prepared player that reports no duration is reloaded, but the rest of this
                // callback still runs.
                if (audioItem.getMediaPlayer() != null && audioItem.getMediaPlayer().getDuration() <= 0) {
                    reloadAudio(audio,viewBinders);
                }

                if (audioItem.getState().equals(AudioItem.State.LOADING)) {
                    audioItem.setState(AudioItem.State.STOPPED);
                }

                // Only the audio last requested through play starts by itself; any other clip is
                // just shown paused.
                if (isShouldPlaying(audioItem.getAudio())) {
                    play(audioItem.getAudio(), getViewBinder(audioItem));
                } else {
                    if (getViewBinder(audioItem) != null) {
                        for (XAudioManager.ViewBinder viewBinder : getViewBinder(audioItem)) {
                            viewBinder.pause();
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts loading each audio without binders. With more than CACHE_SIZE audios, earlier ones
     * are evicted while later ones load.
     */
    public void loadAudios(final List<? extends XAudio> audios) {

        for (XAudio xAudio : audios) {
            loadAudio(xAudio);
        }
    }

    /**
     * Sets PAUSED so that the next play(AudioItem) resumes from the current position instead of
     * seeking to 0. Exceptions are only logged.
     */
    protected void pause(AudioItem audioItem) {
        try {
            if (audioItem != null) {
                if (audioItem.getMediaPlayer().isPlaying()) {
                    audioItem.getMediaPlayer().pause();
                }
                if (getViewBinder(audioItem) != null) {
                    for (XAudioManager.ViewBinder viewBinder : getViewBinder(audioItem)) {
                        viewBinder.pause();
                    }
                }
                audioItem.setState(AudioItem.State.PAUSED);
            }
        } catch (Exception e) {
            Log.d("MEDIA PLAYER", "stop Failed");
        }
    }

    /**
     * Records the audio as last requested, then takes one of three paths: it plays a loaded item,
     * waits on one that is still loading, or starts a load and returns null. The promise returned
     * is the load promise, not the one for playback completion.
     */
    public Promise play(XAudio audio, final List<ViewBinder> viewBinders) {
        // A null audio or id 0 is ignored and lastPlayableAudio is left unchanged.
        if (audio == null || audio.getId() == 0) return null;
        lastPlayableAudio = audio;
        AudioItem audioItem = onlineAudios.get(audio.getUrl());
        // A missing or rejected promise means no usable load exists, so a fresh load is started.
        if(audioItem!=null && audioItem.getPromise()!=null && !audioItem.getPromise().isRejected()){
            currentAudioItem = audioItem;
            if (viewBinders != null) {
                storeViewBinder(audioItem,viewBinders);
            }
            final Promise promise = audioItem.getPromise();
            try {
                if (promise.isResolved()) {
                    // Play only while the activity is visible, otherwise mark as stopped
                    if (XeropanApplication.isActivityVisible()) {
                        final AudioItem finalAudioItem = audioItem;
                        play(finalAudioItem, viewBinders).done(new DoneCallback() {
                            @Override
                            public void onDone(Object result) {
                                if (viewBinders != null) {
                                    for (XAudioManager.ViewBinder viewBinder : viewBinders) {
                                        viewBinder.pause();
                                    }
                                }
                                finalAudioItem.setState(AudioItem.State.STOPPED);
                                // The next queued audio starts 500 ms after this one finishes.
                                RunTask.statTask(500,new RunTask.TimerCallback() {
                                    @Override
                                    public void complete() {
                                        checkQueue();
                                    }
                                });
                            }
                        });
                    } else {
                        if (viewBinders != null) {
                            for (XAudioManager.ViewBinder viewBinder : viewBinders) {
                                viewBinder.pause();
                            }
                        }
                        // The app is not visible, so the clip is marked STOPPED without playing,
                        // and addToPlayQueue can then play the next request at once.
                        audioItem.setState(AudioItem.State.STOPPED);
                    }
                } else {
                    Log.d("XAudioManager", "Play XAudio is NOT Resolved " + audioItem);
                    if (viewBinders != null) {
                        for (XAudioManager.ViewBinder viewBinder : viewBinders) {
                            viewBinder.loading();
                        }
                    }
                    final AudioItem finalAudioItem = audioItem;
                    promise.done(new DoneCallback() {
                        @Override
                        public void onDone(Object result) {
                            finalAudioItem.setState(AudioItem.State.STOPPED);
                            // Plays only if no other audio became current during loading and the
                            // app is visible; otherwise the item just stays STOPPED.
                            if (currentAudioItem == finalAudioItem && XeropanApplication.isActivityVisible()) {
                                if (viewBinders != null) {
                                    for (XAudioManager.ViewBinder viewBinder : viewBinders) {
                                        viewBinder.play();
                                    }
                                }
                                play(finalAudioItem, viewBinders).done(new DoneCallback() {
                                    @Override
                                    public void onDone(Object result) {
                                        if (viewBinders != null) {
                                            for (XAudioManager.ViewBinder viewBinder : viewBinders) {
                                                viewBinder.pause();
                                            }
                                        }
                                        finalAudioItem.setState(AudioItem.State.STOPPED);
                                        RunTask.statTask(500,new RunTask.TimerCallback() {
                                            @Override
                                            public void complete() {
                                                checkQueue();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
            } catch (Exception e) {
                if (viewBinders != null) {
                    for (XAudioManager.ViewBinder viewBinder : viewBinders) {
                        viewBinder.pause();
                    }
                }
                Log.d("XAudioManager", "ERROR " + audioItem);
            }

            return promise;
        }else {
            // Playback then starts from loadAudio's done callback, which compares against
            // lastPlayableAudio set above.
            loadAudio(audio,viewBinders);
        }
        return null;
    }

    /**
     * Starts the item now and stops any other current item first. The returned promise resolves
     * only when playback ends naturally: stop clears the completion listener, so an item stopped
     * or replaced early leaves it pending.
     */
    public Promise play(AudioItem audioItem, final List<ViewBinder> viewBinders) {
        final Deferred deferred = new DeferredObject();

        storeViewBinder(audioItem,viewBinders);
        if (currentAudioItem != null && currentAudioItem != audioItem) {
            stop(currentAudioItem);
        }
        currentAudioItem = audioItem;
        boolean canPlayInSlowMode = false;
        // Resume from the paused position, otherwise start over
        if (!audioItem.getState().equals(AudioItem.State.PAUSED)) {
            // Any state other than PAUSED restarts the clip from the beginning.
            currentAudioItem.getMediaPlayer().seekTo(0);
        }
        // Only the first binder decides slow mode; without binders it is off.
        if (viewBinders != null && viewBinders.size() != 0 && viewBinders.get(0) != null) {
            canPlayInSlowMode = viewBinders.get(0).canPlayInSlowMode();
        }
        // When slow mode is not allowed, normal speed is restored on API 23 and up.
        if (!canPlayInSlowMode && currentAudioItem.getSlowAudioPlayHelper() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            currentAudioItem.getSlowAudioPlayHelper().resetMediaPlayerToNormalSpeed();
        }
        currentAudioItem.setSlowPlayModeEnabled(canPlayInSlowMode);
        currentAudioItem.setState(AudioItem.State.PLAYING);
        currentAudioItem.getMediaPlayer().start();
        if (getViewBinder(currentAudioItem) != null) {
            for (XAudioManager.ViewBinder viewBinder : getViewBinder(currentAudioItem)) {
                viewBinder.play();
            }
        }
        // This listener is replaced on each call, so only the latest promise for this player
        // resolves.
        currentAudioItem.getMediaPlayer().setOnCompletionListener(mediaPlayer -> {
            try {
                deferred.resolve(mediaPlayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopCurrent();
        });

        return deferred.promise();
    }

    /**
     * Plays an item in the background slot, stopping the previous background item, without
     * touching the foreground item. There is no seek to 0 and no slow-mode setup, so a paused item
     * resumes where it stopped.
     */
    public Promise playBackground(AudioItem audioItem, final List<ViewBinder> viewBinders) {
        final Deferred deferred = new DeferredObject();

        stopBackground();
        storeViewBinder(audioItem,viewBinders);
        backgroundAudioItem = audioItem;
        backgroundAudioItem.getMediaPlayer().start();
        if (getViewBinder(backgroundAudioItem) != null) {
            for (XAudioManager.ViewBinder viewBinder : getViewBinder(backgroundAudioItem)) {
                viewBinder.play();
            }
        }
        backgroundAudioItem.getMediaPlayer().setOnCompletionListener(mediaPlayer -> {deferred.resolve(mediaPlayer); stopBackground();});

        return deferred.promise();
    }

    /**
     * Loads a raw resource and plays it as soon as it is prepared: in the background slot when
     * looping, otherwise as the current item. Returns null for id 0. When an entry already exists
     * under the id's string form, returns that entry's promise and starts nothing new.
     */
    public Promise playResource(int resourceId, boolean loop) {

        if(resourceId == 0) return null;

        if(onlineAudios.containsKey(String.valueOf(resourceId))) {
            return onlineAudios.get(String.valueOf(resourceId)).getPromise();
        }

        final OfflineAudio audio = new OfflineAudio(resourceId);

        final Deferred audioReadyDeferred = new DeferredObject();

        final MediaPlayer mediaPlayer = new MediaPlayer();

        final AudioItem audioItem = new AudioItem(mediaPlayer, audio, app.getSettings(), this.lessonSettingsManager);

        onlineAudios.put(audio.getUrl(), audioItem);

        addToCacheQueue(audio.getUrl());

        backgroundLoadAudio(audio, mediaPlayer, audioReadyDeferred, null);

        // Set right after loading starts, so it already applies when the done callback below
        // starts playback.
        mediaPlayer.setLooping(loop);

        audioItem.setDeferred(audioReadyDeferred);
        audioItem.setPromise(audioReadyDeferred.promise());

        audioItem.getPromise().done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                if(loop) {
                    playBackground(audioItem, null);
                }else{
                    play(audioItem, null);
                }
            }
        });

        return audioItem.getPromise();

    }


    /**
     * Runs on the main thread through the subclass override. It retries only within canRetry's
     * budget and only while some clip is loaded, so a timeout that fires after clearPlayerList has
     * emptied the map does nothing.
     */
    @UiThread
    void reloadAudio(final XAudio audio, final List<ViewBinder> viewBinders) {
        if(canRetry(audio.getUrl())) {
            if (onlineAudios.size() > 0) {
                clearAudioItem(audio.getUrl());
                loadAudio(audio, viewBinders);
            }
        }
    }

    /**
     * Does nothing for a null URL or for a URL without a loaded item.
     */
    public void resetAudioItemMediaPlayerToNormaSpeed(String url) {
        if (url != null) {
            if (onlineAudios != null && onlineAudios.size() > 0) {
                AudioItem audioItem = onlineAudios.get(url);
                if (audioItem != null) {
                    audioItem.resetMediaPlayerToNormalSpeed();
                }
            }
        }
    }

    /**
     * Position in milliseconds; ignored when no foreground item has a player.
     */
    public void seekTo(int position) {
        if (currentAudioItem != null && currentAudioItem.getMediaPlayer() != null) {
            currentAudioItem.getMediaPlayer().seekTo(position);
        }
    }

    /**
     * Pauses instead of calling MediaPlayer.stop, so the player stays prepared and play(AudioItem)
     * can restart it with seekTo and start. Clearing the completion listener keeps a stopped item
     * from resolving its playback promise or calling stopCurrent. Exceptions are swallowed.
     */
    protected void stop(AudioItem audioItem) {
        try {
            if (audioItem != null) {
                if (audioItem.getMediaPlayer() != null && audioItem.getMediaPlayer().isPlaying()) {
                    audioItem.getMediaPlayer().pause();
                }
                if (getViewBinder(audioItem) != null) {
                    for (XAudioManager.ViewBinder viewBinder : getViewBinder(audioItem)) {
                        viewBinder.pause();
                    }
                }
                audioItem.setState(AudioItem.State.STOPPED);
                if (audioItem.getMediaPlayer() != null) {
                    audioItem.getMediaPlayer().setOnCompletionListener(null);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Clearing lastPlayableAudio stops loads still in progress from starting playback and lets the
     * next addToPlayQueue play at once.
     */
    public void stopAll() {
        lastPlayableAudio = null;
        stopCurrent();
        stopBackground();
    }

    public void stopBackground() {
        stop(backgroundAudioItem);
        backgroundAudioItem = null;
    }

    public void stopCurrent() {
        stop(currentAudioItem);
        currentAudioItem = null;
    }

    public AudioItem getCurrentAudioItem() {
        return currentAudioItem;
    }

    public HashMap<String, AudioItem> getOnlineAudios() {
        return onlineAudios;
    }

    /**
     * Merges binders under the item's URL and skips any already present by equals. A null list is
     * ignored, and this method never removes binders.
     */
    protected void storeViewBinder(AudioItem audioItem, List<XAudioManager.ViewBinder> viewBinders) {
        if (viewBinders == null) return;

        List<XAudioManager.ViewBinder> vbList = null;
        if(this.viewBinders.containsKey(audioItem.getAudio().getUrl())) {
            vbList = this.viewBinders.get(audioItem.getAudio().getUrl());
        }
        if(vbList == null) { vbList = new ArrayList<XAudioManager.ViewBinder>(); }
        for (XAudioManager.ViewBinder vb : viewBinders) {
            if(!vbList.contains(vb)) {
                vbList.add(vb);
            }
        }
        this.viewBinders.put(audioItem.getAudio().getUrl(), vbList);
    }

    protected List<XAudioManager.ViewBinder> getViewBinder(AudioItem audioItem) {
        return this.viewBinders.get(audioItem.getAudio().getUrl());
    }

    /**
     * When more than CACHE_SIZE URLs are queued, or when forced, releases the oldest clip if it is
     * not playing. At most one clip goes per call, and a playing oldest clip keeps its place, so
     * nothing is removed that time.
     */
    protected void clearCache(boolean force) {
        if (cacheQueue.size() > CACHE_SIZE || force) {
            Log.d("__CACHE", "limit reached");
            try {
                // oldest item check
                if (onlineAudios.get(cacheQueue.get(0)) != null) {
                    if (!isPlaying(onlineAudios.get(cacheQueue.get(0)).getAudio())) {
                        clearAudioItem(cacheQueue.get(0));
                        cacheQueue.remove(0);
                        Log.d("__CACHE", "oldest item removed " + onlineAudios.size() + " / " + cacheQueue.size());
                    }
                }
            } catch (Exception ex) {

            }
        } else {
            Log.d("__CACHE", "limit ok" + onlineAudios.size() + " / " + cacheQueue.size() + "");
        }
    }

    /**
     * Compares the audio stored under this URL with the current item's audio. A URL with no entry
     * throws inside the try and gives false.
     */
    public boolean isCurrent(XAudio audio) {

        try {
            if (currentAudioItem != null) {
                if (this.onlineAudios.get(audio.getUrl()).getAudio().equals(currentAudioItem.getAudio())) {
                    return true;
                }
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * True only for the current item whose player has a positive duration and is actively playing.
     */
    public boolean isPlaying(XAudio audio) {

        try {
            if (isCurrent(audio)) {
                if (currentAudioItem.getMediaPlayer().getDuration() > 0 && currentAudioItem.getMediaPlayer().isPlaying()) {
                    return true;
                }
            }
        } catch (Exception ex) {

        }
        return false;
    }

    public void pauseBackground() {
        pause(backgroundAudioItem);
    }

    public void pauseCurrent() {
        pause(currentAudioItem);
    }

    public void removeLessonSettingsManager() {
        this.lessonSettingsManager = null;
    }

    /**
     * Only AudioItems created after this call receive the new manager.
     */
    public void setLessonSettingsManager(LessonSettingsManager lessonSettingsManager) {
        this.lessonSettingsManager = lessonSettingsManager;
    }
}
