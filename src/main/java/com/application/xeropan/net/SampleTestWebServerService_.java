/*
 * Provides one process-wide SampleTestWebServerService, built on the first getInstance_ call from
 * the application context, with app set before init runs.
 */
package com.application.xeropan.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SampleTestWebServerService_
    extends SampleTestWebServerService
{

    private Context context_;
    private Object rootFragment_;
    private static SampleTestWebServerService_ instance_;

    private SampleTestWebServerService_(Context context) {
        context_ = context;
    }

    private SampleTestWebServerService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SampleTestWebServerService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set to null while the instance is built and restored
            // afterwards, so the build reports to no notifier that was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context lets the instance outlive any activity passed in.
            instance_ = new SampleTestWebServerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * app must be set before init, which reads the log level and locale from it.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
        init();
    }

}
