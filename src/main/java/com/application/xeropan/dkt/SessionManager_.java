/*
 * Holds the single SessionManager for the process. It is created on the first request with the
 * application context, and init_ then fills its app field from the application singleton. Later
 * calls return that instance regardless of the context they pass.
 */
package com.application.xeropan.dkt;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionManager_
    extends SessionManager
{

    private static SessionManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private SessionManager_(Context context) {
        context_ = context;
    }

    public static SessionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set aside while the instance is built and restored
            // afterwards, so construction is not linked to any view currently being set up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SessionManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private SessionManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Runs before getInstance_ returns the new instance, so every caller sees app already
     * assigned.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
    }

}
