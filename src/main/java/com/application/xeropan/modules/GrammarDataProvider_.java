/*
 * Extends the grammar provider with a lazily created single instance, held in a static field and
 * bound to the application context.
 */
package com.application.xeropan.modules;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrammarDataProvider_
        extends GrammarDataProvider
{

    private Context context_;
    private Object rootFragment_;

    private GrammarDataProvider_(Context context) {
        context_ = context;
    }

    @SuppressWarnings("unused")
    private GrammarDataProvider_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call constructs the instance, so later contexts are ignored. The view-change
     * notifier is set to null during construction and restored after.
     */
    public static GrammarDataProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GrammarDataProvider_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static GrammarDataProvider_ instance_;

    private void init_() {
    }

}
