/*
 * Singleton subclass of LessonTimer that wires its dependencies and moves syncTimer off the
 * calling thread. getInstance_ creates the single instance on its first call, bound to the
 * application context, and init_ fills app and webServerService. Later calls return that same
 * instance whatever context is passed.
 */
package com.application.xeropan.tests;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonTimer_
    extends LessonTimer
{

    private Context context_;
    private static LessonTimer_ instance_;
    private Object rootFragment_;

    private LessonTimer_(Context context) {
        context_ = context;
    }

    public static LessonTimer_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the instance is built and
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LessonTimer_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
    }

    private LessonTimer_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Queues the parent's sync on BackgroundExecutor and hands any Throwable it raises to the
     * default uncaught-exception handler of the running thread.
     */
    @Override
    protected void syncTimer(final boolean initNewSession, final long burnedTime, final SimpleSuccessCallback simpleSuccessCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LessonTimer_.super.syncTimer(initNewSession, burnedTime, simpleSuccessCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
