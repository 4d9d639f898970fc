/*
 * Singleton subclass of AnalyticsManager. It creates the one instance on first request, injects
 * the application object into it and moves log calls onto the main thread.
 */
package com.application.xeropan.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticsManager_
        extends AnalyticsManager {

    private Context context;
    private Object rootFragment;

    private static AnalyticsManager_ instance_;

    private AnalyticsManager_(Context context) {
        this.context = context;
    }

    private AnalyticsManager_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
    }

    /**
     * Builds the instance lazily from the application context, so a passed Activity is not kept,
     * and later calls ignore the context argument. The view-change notifier is cleared while init_
     * runs, and the caller's notifier is put back afterwards.
     */
    public static AnalyticsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AnalyticsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Sets the app field that every AnalyticsManager method reads.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
    }

    /**
     * Posts the base log to the main thread with no delay, so callers may log from any thread.
     */
    @Override
    void log( final String tag,  final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AnalyticsManager_.super.log(tag, message);
            }
        }, 0L);
    }

}
