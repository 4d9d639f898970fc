/*
 * Lazily creates one process-wide AuthProviderManager tied to the application context. On creation
 * it fills the session manager field from the shared SessionManager singleton. Later calls return
 * the same object whatever context they pass.
 */
package com.application.xeropan.dkt;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuthProviderManager_
    extends AuthProviderManager
{

    private static AuthProviderManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private AuthProviderManager_(Context context) {
        context_ = context;
    }

    public static AuthProviderManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Swaps the current view-change notifier for null during construction and restores the
            // previous one afterwards, so building the singleton is not tied to any view being set
            // up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the long-lived
            // singleton does not hold on to an activity.
            instance_ = new AuthProviderManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private AuthProviderManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private void init_() {
        sessionManager = SessionManager_.getInstance_(context_);
    }

}
