/*
 * Keeps one process-wide ExpressionDataHolder_, which the first getInstance_ call creates lazily
 * from the application context and every later call returns; init_ runs once, right after
 * construction.
 */
package com.application.xeropan.utils.expressions;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionDataHolder_
        extends ExpressionDataHolder {

    private Context context_;
    private Object rootFragment_;
    private static ExpressionDataHolder_ instance_;

    private ExpressionDataHolder_(Context context) {
        context_ = context;

    }

    public static ExpressionDataHolder_ getInstance_(Context context) {
        if (instance_ == null) {
            // During construction and init_ the current view-change notifier is swapped for null,
            // and the previous one is then restored for callers.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ExpressionDataHolder_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private ExpressionDataHolder_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;

    }

    private void init_() {

    }

}
