/*
 * Supplies the single app-wide UserActionManager instance. The first getInstance_ call builds it
 * on the application context and runs init_ to fill both inherited fields before returning it.
 * Later calls return the same instance and ignore their context argument.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserActionManager_
    extends UserActionManager
{

    private static UserActionManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private UserActionManager_(Context context) {
        context_ = context;
    }

    private UserActionManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static UserActionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserActionManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
        // The web service is looked up with the stored application context, not with the context
        // passed to getInstance_.
        webServerService = WebServerService_.getInstance_(context_);
    }

}
