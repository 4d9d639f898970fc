/*
 * Provides the process-wide ToastHelper instance and routes showCustomToast onto the UI thread.
 */
package com.application.xeropan.utils;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ToastHelper_ extends ToastHelper {
    private static ToastHelper_ instance_;

    private Context context_;
    private Object rootFragment_;

    private ToastHelper_(Context context) {
        context_ = context;
    }

    /**
     * Created lazily with the application context so no activity is held; the view-change notifier
     * is set to null while init_ runs and restored afterwards.
     */
    public static ToastHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ToastHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private ToastHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private void init_() {
        // Injects the shared TranslateHelper singleton.
        translateHelper = TranslateHelper_.getInstance_(context_);
    }

    @Override
    public void showCustomToast(final Context context, final String message) {
        // Posts the real toast code to the UI thread with no delay, so it may be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ToastHelper_.super.showCustomToast(context, message);
            }
        }, 0L);
    }
}
