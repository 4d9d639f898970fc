/*
 * Creates the one shared DropDownHelper on first request and returns it after that. It keeps the
 * application context taken from the first context passed in, not the caller's own context.
 */
package com.application.xeropan.ux.dropdown;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DropDownHelper_
    extends DropDownHelper
{

    private static DropDownHelper_ instance_;
    private Context context_;
    private java.lang.Object rootFragment_;

    private DropDownHelper_(Context context) {
        context_ = context;
    }

    private DropDownHelper_(Context context, java.lang.Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static DropDownHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // No notifier is current while the instance is built, so building it cannot register
            // anything with a notifier a view is using; the previous notifier is restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DropDownHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
