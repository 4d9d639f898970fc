/*
 * A subclass of ExpressionPopupHelper that keeps its construction context, plus a root fragment
 * when one is given. It overrides closeDialogs so that the base version always runs through
 * UiThreadExecutor, and each factory call builds a separate helper.
 */
package com.application.xeropan.utils;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

public final class ExpressionPopupHelper_
    extends ExpressionPopupHelper
{

    private Context context_;
    private Object rootFragment_;

    private ExpressionPopupHelper_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call creates a new helper, so every view tracks its own popup.
     */
    public static ExpressionPopupHelper_ getInstance_(Context context) {
        return new ExpressionPopupHelper_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private ExpressionPopupHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ExpressionPopupHelper_ getInstance_(Context context, Object rootFragment) {
        return new ExpressionPopupHelper_(context, rootFragment);
    }

    private void init_() {
    }

    @Override
    public void closeDialogs(final com.application.xeropan.presentation.SimpleSuccessCallback callback) {
        // The base call is posted to the main thread with no delay, so the dismissal and the
        // callback happen there even when closeDialogs is called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // This calls the parent method directly, because calling this.closeDialogs here
                // would post itself again without end.
                ExpressionPopupHelper_.super.closeDialogs(callback);
            }
        }, 0L);
    }

}
