/*
 * Singleton subclass of XAudioManager that fills the injected app and context fields. It runs
 * backgroundLoadAudio on a background executor and reloadAudio on the main thread, each delegating
 * to the parent method.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.application.xeropan.android.XeropanApplication_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import org.jdeferred.Deferred;

public final class XAudioManager_
    extends XAudioManager
{

    private Context context_;
    private Object rootFragment_;
    private static XAudioManager_ instance_;

    private XAudioManager_(Context context) {
        context_ = context;
    }

    private XAudioManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Creates the one instance on the first call, using the application context so that no
     * activity context is kept; later calls return it and ignore their argument. The view-change
     * notifier is set aside during init and restored afterwards.
     */
    public static XAudioManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new XAudioManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
        context = context_;
    }

    /**
     * Any throwable from the parent method goes to the default uncaught-exception handler, so it
     * is not lost on the executor thread.
     */
    @Override
    public void backgroundLoadAudio(final XAudio asset, final MediaPlayer mediaPlayer, final Deferred deferred, final List<XAudioManager.ViewBinder> viewBinders) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    XAudioManager_.super.backgroundLoadAudio(asset, mediaPlayer, deferred, viewBinders);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Posts the parent call to the main thread with no delay, so the reload runs there whichever
     * thread the timeout or error listener used.
     */
    @Override
    void reloadAudio(final XAudio audio, final List<XAudioManager.ViewBinder> viewBinders) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XAudioManager_.super.reloadAudio(audio, viewBinders);
            }
        }, 0L);
    }

}
