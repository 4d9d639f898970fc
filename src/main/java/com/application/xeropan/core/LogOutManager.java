/*
 * Logs the user out from an activity. On the UI thread it stops the lesson timer when the user has
 * a lesson time limit, shows loading, resets the login account, deletes caches, clears user and
 * student, turns logging off and unlinks the tracker identity. The FCM token is deleted on a
 * background thread, and then the splash screen is started 500 ms later as a fresh task. Calling
 * clear() drops the handler, so a restart that has not yet been posted is skipped.
 */
package com.application.xeropan.core;

import android.content.Intent;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.fragments.BaseLoginFragment;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.FileUtils;
import com.google.firebase.messaging.FirebaseMessaging;

import com.badoo.mobile.util.WeakHandler;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class LogOutManager {
    @App
    public XeropanApplication app;
    private WeakHandler weakHandler;

    private void deleteCache(XActivity activity) {
        // Both directories are deleted inside the same try, so a failure on the internal cache
        // also skips the external one; errors are only printed.
        try {
            FileUtils.deleteDir(activity.getCacheDir());
            FileUtils.deleteDir(activity.getExternalCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    public void clearUserAndLogOut(XActivity activity, BaseLoginFragment loginFragment, LogoutLoadingCallback loadingCallback) {
        if (activity != null) {
            // A new handler is made for each logout; restartWithSplash posts the restart only
            // while this is non-null.
            weakHandler = new WeakHandler();
            if (app.getUser_2() != null && app.getUser_2().hasTimeInLessonsLimit()) {
                LessonTimer_.getInstance_(activity).dispose();
            }
            if (loadingCallback != null) {
                loadingCallback.showLoading();
            }
            if (loginFragment != null) {
                loginFragment.clearDefaultAccountAndReconnect();
            }
            deleteCache(activity);
            app.clearUser();
            app.clearStudent();
            app.setLoggingEnabled(false);
            // In LogOutManager_ this call only queues the work, so the tracker unlink below runs
            // without waiting for the token deletion.
            invalidateFcmToken(activity);
            com.kochava.tracker.Tracker.getInstance().unregisterIdentityLink(activity.getResources().getString(R.string.kochava_user_id_key));
        }
    }

    @Background
    void invalidateFcmToken(XActivity activity) {
        try {
            FirebaseMessaging.getInstance().deleteToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        restartWithSplash(activity);
    }

    void restartWithSplash(XActivity activity) {
        if (weakHandler != null) {
            // These flags clear the whole back stack, so the splash screen starts a new task with
            // nothing behind it.
            weakHandler.postDelayed(() -> SplashActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start(), 500);
        }
    }

    public void clear() {
        weakHandler = null;
    }

    public interface LogoutLoadingCallback {
        void showLoading();
    }
}
