/*
 * Supplies the singleton instance of ChatWebServerService, injecting app and deviceManager before
 * init runs. getInstance_ builds it once from the application context and returns the same object
 * afterwards.
 */
package com.application.xeropan.chat.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.modules.DeviceManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatWebServerService_
    extends ChatWebServerService
{

    private Context context_;
    private Object rootFragment_;
    private static ChatWebServerService_ instance_;

    private ChatWebServerService_(Context context) {
        context_ = context;
    }

    private ChatWebServerService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call constructs the instance; later callers get it regardless of the context
     * they pass.
     */
    public static ChatWebServerService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ChatWebServerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
        // Taken from DeviceManager's own singleton. sendMessage's interceptor reads the device
        // name, Android version and IP address from it, so it must be set before any message is
        // sent.
        deviceManager = DeviceManager_.getInstance_(context_);
        init();
    }

}
