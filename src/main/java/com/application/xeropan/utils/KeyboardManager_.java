/*
 * Hands out one lazily built KeyboardManager bound to the application context.
 */
package com.application.xeropan.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KeyboardManager_
    extends KeyboardManager
{

    private Context context_;
    private Object rootFragment_;
    private static KeyboardManager_ instance_;

    private KeyboardManager_(Context context) {
        context_ = context;
    }

    public static KeyboardManager_ getInstance_(Context context) {
        // Only the first call builds the instance and later contexts are ignored; the application
        // context keeps it from holding an Activity.
        if (instance_ == null) {
            // The active view-change notifier is set aside while the instance initialises and is
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new KeyboardManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private KeyboardManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private void init_() {
    }

}
