/*
 * Keeps one I18nHelper for the process. Its inherited context field is set by init_ from context_
 * right after construction, before getInstance_ hands the instance out. Later calls skip
 * construction and ignore their context argument.
 */
package com.application.xeropan.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class I18nHelper_
    extends I18nHelper
{

    private Context context_;
    private Object rootFragment_;
    private static I18nHelper_ instance_;

    private I18nHelper_(Context context) {
        context_ = context;
    }

    /**
     * Created once on first call and holds the application context, so no Activity is retained.
     */
    public static I18nHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is swapped out while the instance is built and put back once
            // init_ has run.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new I18nHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private I18nHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private void init_() {
        this.context = context_;
    }

}
