/*
 * Provides one process-wide WebServerService, built on the first getInstance_ call from the
 * application context; app and deviceManager are set before init builds the request interceptor.
 */
package com.application.xeropan.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.modules.DeviceManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebServerService_
    extends WebServerService
{

    private Context context_;
    private Object rootFragment_;
    private static WebServerService_ instance_;

    private WebServerService_(Context context) {
        context_ = context;
    }

    private WebServerService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static WebServerService_ getInstance_(Context context) {
        if (instance_ == null) {
            // A null notifier is swapped in for the build and the previous one is put back after
            // init.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new WebServerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * app and deviceManager must be set before init, which reads both to build the request
     * interceptor.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
        // DeviceManager gets the application context held in context_, so it is tied to the
        // process, not the caller.
        deviceManager = DeviceManager_.getInstance_(context_);
        init();
    }

}
