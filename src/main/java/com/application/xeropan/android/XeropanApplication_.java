/*
 * Extends XeropanApplication with a static handle to the running instance, setup of two helper
 * fields, and background execution of updateDeviceToken. onCreate stores the instance and fills
 * notificationHelper and deviceManager before calling the parent's onCreate.
 */
package com.application.xeropan.android;

import com.application.xeropan.modules.DeviceManager_;
import com.application.xeropan.utils.NotificationHelper_;

import org.androidannotations.api.BackgroundExecutor;

public final class XeropanApplication_
        extends XeropanApplication {

    private static XeropanApplication INSTANCE_;

    @Override
    public void onCreate() {
        // Both are set before super.onCreate(), so getInstance() and the two fields are ready
        // while the parent's onCreate runs.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }


    public static XeropanApplication getInstance() {
        return INSTANCE_;
    }
    /**
     * Replaces the static instance that getInstance() returns.
     */
    public static void setForTesting(XeropanApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void updateDeviceToken(final String token) {
        // Runs the parent's updateDeviceToken off the calling thread. Any Throwable it throws is
        // passed to the default uncaught exception handler along with the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    XeropanApplication_.super.updateDeviceToken(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private void init_() {
        notificationHelper = NotificationHelper_.getInstance_(this);
        deviceManager = DeviceManager_.getInstance_(this);
    }

}
