/*
 * Holds a single process-wide ResourceManager built on the application context and fills in its
 * app field.
 */
package com.application.xeropan.core;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResourceManager_
    extends ResourceManager
{

    private static ResourceManager_ instance_;

    private Context context_;
    private Object rootFragment_;

    private ResourceManager_(Context context) {
        context_ = context;
    }

    public static ResourceManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is null while the instance is built, so no view listener registers
            // against the caller's notifier; the previous notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ResourceManager_(context.getApplicationContext());
            instance_ .init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private ResourceManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
    }

}
