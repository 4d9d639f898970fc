/*
 * Generated subclass that adds thread dispatch to FCMService. downloadPush is queued on a
 * background executor and notifyPush is posted to the main thread, and each then runs the
 * superclass body. Both overrides return at once, before the work they queue has run.
 */
package com.application.xeropan.push;

import android.content.Context;

import com.application.xeropan.models.dto.NotificationDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class FCMService_
        extends FCMService {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void downloadPush(final PushNotification pushNotification) {
        // The task has an empty id and serial and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FCMService_.super.downloadPush(pushNotification);
                }
                catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught handler instead of being
                    // lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void notifyPush(final PushNotification pushNotification, final NotificationDTO notificationDTO) {
        // Posted with no delay, so the call returns before the notification is built.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FCMService_.super.notifyPush(pushNotification, notificationDTO);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, FCMService_.class);
        }

    }

}
