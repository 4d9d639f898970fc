/*
 * Subclass of LogOutManager that supplies the application instance and moves calls onto the right
 * threads: clearUserAndLogOut runs through the UI thread executor and invalidateFcmToken runs on a
 * background executor. Each getInstance_ call builds a new object, so instances share no state,
 * such as the WeakHandler.
 */
package com.application.xeropan.core;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.fragments.BaseLoginFragment;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class LogOutManager_
    extends LogOutManager
{

    private Context context_;
    private Object rootFragment_;

    private LogOutManager_(Context context) {
        context_ = context;
        init_();
    }

    public static LogOutManager_ getInstance_(Context context) {
        return new LogOutManager_(context);
    }

    /**
     * Swaps in a new context and fetches the application instance again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private LogOutManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LogOutManager_ getInstance_(Context context, Object rootFragment) {
        return new LogOutManager_(context, rootFragment);
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
    }

    @Override
    public void clearUserAndLogOut(final XActivity activity, final BaseLoginFragment loginFragment, final LogoutLoadingCallback loadingCallback) {
        // The parent logout logic is handed to the UI thread executor with zero delay instead of
        // running directly in the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LogOutManager_.super.clearUserAndLogOut(activity, loginFragment, loadingCallback);
            }
        }, 0L);
    }

    @Override
    void invalidateFcmToken(final XActivity activity) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LogOutManager_.super.invalidateFcmToken(activity);
                } catch (Throwable e) {
                    // Anything thrown, including from restartWithSplash, goes to the default
                    // uncaught exception handler instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
