/*
 * Provides one app-wide TranslateHelper whose translateText work runs off the calling thread.
 * getInstance_ builds the object once on the application context, and init_ fills the inherited
 * app field. translateText then runs the inherited translation inside a BackgroundExecutor task
 * and sends any throwable to the thread's default uncaught-exception handler.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TranslateHelper_
    extends TranslateHelper
{

    private static TranslateHelper_ instance_;
    private Context context_;
    private Object rootFragment_;

    private TranslateHelper_(Context context) {
        context_ = context;
    }

    private TranslateHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static TranslateHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active notifier is set to null while the instance is built and initialized, then
            // restored, so construction does not register with whatever view notifier the caller
            // had installed.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TranslateHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
    }

    @Override
    public void translateText(final Context context, final String text, final TranslateHelperCallback translateHelperCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TranslateHelper_.super.translateText(context, text, translateHelperCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
