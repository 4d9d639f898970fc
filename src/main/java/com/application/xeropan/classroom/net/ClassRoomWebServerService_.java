/*
 * Supplies one process-wide ClassRoomWebServerService: getInstance_ builds it once on the
 * application context, fills in app and calls init, then hands back that same instance on each
 * later call. The application context is used so the shared service outlives any single screen.
 */
package com.application.xeropan.classroom.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassRoomWebServerService_
    extends ClassRoomWebServerService
{

    private Context context_;
    private Object rootFragment_;
    private static ClassRoomWebServerService_ instance_;

    private ClassRoomWebServerService_(Context context) {
        context_ = context;
    }

    private ClassRoomWebServerService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ClassRoomWebServerService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's view-change notifier is swapped out for the build and restored right
            // after, leaving it untouched.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ClassRoomWebServerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * app must be set before init, which builds both services from its settings.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
        init();
    }

}
