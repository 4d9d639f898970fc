/*
 * Subclass that supplies SalesFlowManager's dependencies and moves its two network methods onto a
 * background executor. getInstance_ creates one instance on first call, bound to the application
 * context, fills app and webServerService through init_, and returns that same instance
 * afterwards. Each override queues a task that calls the superclass version, so the caller gets
 * its promise back before the request is sent and the retrofit callback settles it later.
 */
package com.application.xeropan.shop.logic;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.RetrofitError;

import org.jdeferred.Deferred;

public final class SalesFlowManager_
    extends SalesFlowManager
{

    private static SalesFlowManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private SalesFlowManager_(Context context) {
        context_ = context;
    }

    private SalesFlowManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SalesFlowManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and restored
            // afterwards, so construction does not register with whichever notifier was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, not the passed context, so the shared instance does
            // not hold on to a caller's context.
            instance_ = new SalesFlowManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
    }

    @Override
    protected void executeSendUserAction(final Deferred<UserDTO, RetrofitError, Object> deferred, final UserActionType action) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


            @Override
            public void execute() {
                // Anything thrown by the superclass call is handed to the default uncaught
                // exception handler of the current thread.
                try {
                    SalesFlowManager_.super.executeSendUserAction(deferred, action);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void executeUserRefresh(final Deferred<ProfileDTO, RetrofitError, Object> deferred) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


            @Override
            public void execute() {
                try {
                    SalesFlowManager_.super.executeUserRefresh(deferred);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
