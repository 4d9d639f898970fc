package com.application.xeropan.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a callback on the main thread after a delay. The returned task can be cancelled until it
 * fires.
 */
public class RunTask {

    public interface TimerCallback {
        void complete();
    }

    private static final Timer timer = new Timer("RunTask", true);
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private RunTask() {
    }

    public static TimerTask statTask(long delay, final TimerCallback callback) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    if (callback != null) {
                        callback.complete();
                    }
                });
            }
        };
        timer.schedule(task, Math.max(0, delay));
        return task;
    }
}
