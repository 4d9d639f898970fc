/*
 * Subclass that keeps a context and an optional root fragment. It reroutes closeDialogs,
 * showLoading and wrongInput so the parent's versions run on the main thread through
 * UiThreadExecutor with no delay. Each getInstance_ call builds a new helper with its own dialog
 * field, and rebind only swaps the stored context.
 */
package com.application.xeropan.utils;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

public final class InputPopupHelper_
    extends InputPopupHelper
{

    private Context context_;
    private Object rootFragment_;

    private InputPopupHelper_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * No caching: two calls give two helpers whose dialogs are tracked separately.
     */
    public static InputPopupHelper_ getInstance_(Context context) {
        return new InputPopupHelper_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private InputPopupHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static InputPopupHelper_ getInstance_(Context context, Object rootFragment) {
        return new InputPopupHelper_(context, rootFragment);
    }

    private void init_() {
    }

    @Override
    public void closeDialogs() {
        // The parent's method is queued under an empty id with zero delay instead of running on
        // the caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InputPopupHelper_.super.closeDialogs();
            }

        }
        , 0);
    }

    @Override
    public void showLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InputPopupHelper_.super.showLoading();
            }

        }
        , 0);
    }

    @Override
    public void wrongInput(final Context context) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InputPopupHelper_.super.wrongInput(context);
            }

        }
        , 0);
    }

}
