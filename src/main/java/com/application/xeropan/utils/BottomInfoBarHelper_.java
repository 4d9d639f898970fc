/*
 * Supplies one shared BottomInfoBarHelper, created on the first request and bound to the
 * application context rather than the caller's context.
 */
package com.application.xeropan.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomInfoBarHelper_ extends BottomInfoBarHelper {
    private Context context_;
    private Object rootFragment_;
    private static BottomInfoBarHelper_ instance_;

    private BottomInfoBarHelper_(Context context) {
        context_ = context;
    }

    public static BottomInfoBarHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // No notifier is current while the instance is built, and the previous one is restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BottomInfoBarHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    private BottomInfoBarHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

}
