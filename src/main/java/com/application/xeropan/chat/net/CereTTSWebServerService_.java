/*
 * Subclass that supplies the singleton instance and field injection for CereTTSWebServerService.
 * getInstance_ creates it once from the application context, assigns app and then calls init.
 * speak is rerouted so the base call runs inside a BackgroundExecutor task.
 */
package com.application.xeropan.chat.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.chat.model.SpeakRequest;
import com.application.xeropan.chat.model.SpeakResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

public final class CereTTSWebServerService_
    extends CereTTSWebServerService
{

    private Context context_;
    private Object rootFragment_;
    private static CereTTSWebServerService_ instance_;

    private CereTTSWebServerService_(Context context) {
        context_ = context;
    }

    private CereTTSWebServerService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call creates the instance. Later calls return the same object, whatever
     * context they pass.
     */
    public static CereTTSWebServerService_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current OnViewChangedNotifier while the bean is built and restores it
            // afterwards, so construction runs with no notifier in place.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context keeps the singleton from retaining whatever Activity
            // the caller passed.
            instance_ = new CereTTSWebServerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // app must be assigned before init, because init reads the log level and installs an
        // interceptor that uses app.
        app = XeropanApplication_.getInstance();
        init();
    }

    @Override
    public void speak(final SpeakRequest request, final Callback<SpeakResponse> callback) {
        // The task has zero delay, so it is queued for immediate execution.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CereTTSWebServerService_.super.speak(request, callback);
                } catch (Throwable e) {
                    // Any throwable from the base call goes to the default uncaught-exception
                    // handler instead of vanishing inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
