/*
 * Wraps NotificationHelper as a process-wide singleton whose overridden methods run on the main
 * thread. getInstance_ creates the instance once from the application context and injects its
 * collaborators through init_; every later call returns that instance and ignores its argument.
 * Each override captures its arguments in a Runnable and posts it through UiThreadExecutor with no
 * delay, so the call returns before the superclass body runs, and the bodies run in the order they
 * were posted.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.view.View;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationHelper_
        extends NotificationHelper {
    /**
     * Holds the single instance; it is set on the first getInstance_ call and never cleared.
     */
    private static NotificationHelper_ instance_;
    private Context context_;
    private Object rootFragment_;

    /**
     * Does not call init_; getInstance_ does that after construction.
     */
    private NotificationHelper_(Context context) {
        context_ = context;
    }

    public static NotificationHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // Detaches the current view-change notifier while the instance is built, so building
            // the singleton cannot register with it, then restores the previous one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the long-lived
            // instance keeps no reference to an activity.
            instance_ = new NotificationHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Each dependency comes from its own getInstance_, called with the application context.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
        salesFlowManager = SalesFlowManager_.getInstance_(context_);
        resourceManager = ResourceManager_.getInstance_(context_);
    }

    /**
     * Callers may be on any thread; the Runnable reads the final parameters after this method has
     * returned.
     */
    @Override
    public void showMessage(final Context baseActivity, final boolean onlyPushes) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHelper_.super.showMessage(baseActivity, onlyPushes);
            }
        }, 0L);
    }

    @Override
    public void showMessage(final Context baseActivity, final NotificationDTO notification, final View.OnClickListener okCallback, final View.OnClickListener cancelCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHelper_.super.showMessage(baseActivity, notification, okCallback, cancelCallback);
            }
        }, 0L);
    }

    private NotificationHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    @Override
    public void showMessage(final Context baseActivity, final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHelper_.super.showMessage(baseActivity, notification);
            }
        }, 0L);
    }

    @Override
    public void showMessage(final Context baseActivity, final NotificationDTO notification, final View.OnClickListener inviteOnClickListener) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHelper_.super.showMessage(baseActivity, notification, inviteOnClickListener);
            }
        }, 0L);
    }

    /**
     * These package-private callbacks are deferred too, so a click handler that calls them sees
     * their effect only after it returns.
     */
    @Override
    void cancelCallback() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHelper_.super.cancelCallback();
            }
        }, 0L);
    }

    @Override
    void closeCallback() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHelper_.super.closeCallback();
            }
        }, 0L);
    }

    @Override
    void navigateToClassroomPage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHelper_.super.navigateToClassroomPage();
            }
        }, 0L);
    }

    @Override
    void okCallback() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHelper_.super.okCallback();
            }
        }, 0L);
    }

    /**
     * The view and listener are captured as passed; the superclass works on them only once the
     * posted task runs.
     */
    @Override
    public void onClickHandleAndDisableCancelCallback(final View.OnClickListener okOptionalCallback, final View pushNotificationCancel) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHelper_.super.onClickHandleAndDisableCancelCallback(okOptionalCallback, pushNotificationCancel);
            }
        }, 0L);
    }

    /**
     * Also posted, so it runs on the main thread even when it is called from a background
     * callback.
     */
    @Override
    void showInfoBarOnUI() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHelper_.super.showInfoBarOnUI();
            }
        }, 0L);
    }

    @Override
    public void showMessageOnce(final Context baseActivity, final NotificationDTO notification, final View.OnClickListener okCallback, final View.OnClickListener cancelCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationHelper_.super.showMessageOnce(baseActivity, notification, okCallback, cancelCallback);
            }
        }, 0L);
    }
}
