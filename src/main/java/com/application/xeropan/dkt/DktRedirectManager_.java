/*
 * Extends DktRedirectManager, filling its collaborators and moving selected methods onto other
 * threads. Most request-style methods are handed to the background executor.
 * notifyLoggedInAndRestartApp and setLoginSettings are posted to the main thread. Unlike the
 * singleton managers, each getInstance_ call returns a new object, which fetches its dependencies
 * in init_. Every wrapped method returns to the caller at once, so results must come through the
 * Deferred arguments or the superclass's own handling, not through the call's completion.
 */
package com.application.xeropan.dkt;

import android.content.Context;
import android.content.Intent;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UserActionManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import retrofit.RetrofitError;

import org.jdeferred.Deferred;

import org.jdeferred.impl.DeferredObject;

public final class DktRedirectManager_
    extends DktRedirectManager
{

    /**
     * Used only by init_ to look up dependencies; rebind replaces it.
     */
    private Context context_;
    private Object rootFragment_;

    /**
     * Both constructors run init_, so the object is fully wired as soon as getInstance_ returns
     * it.
     */
    private DktRedirectManager_(Context context) {
        context_ = context;
        init_();
    }

    public static DktRedirectManager_ getInstance_(Context context) {
        return new DktRedirectManager_(context);
    }

    /**
     * Each collaborator comes from its own getInstance_ accessor or the application instance, so
     * separate DktRedirectManager_ objects share the same service objects.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(context_);
        userActionManager = UserActionManager_.getInstance_(context_);
        lessonManager = LessonManager_.getInstance_(context_);
        analyticsManager = AnalyticsManager_.getInstance_(context_);
    }

    /**
     * Replaces the stored context and reruns init_, reassigning every injected field from that
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static DktRedirectManager_ getInstance_(Context context, Object rootFragment) {
        return new DktRedirectManager_(context, rootFragment);
    }

    private DktRedirectManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Queued on the background executor with no id, no delay and no serial key, so it starts as
     * soon as a pool thread is free and is not ordered against other tasks.
     */
    @Override
    protected void callCancelSubscription(final UserDTO userDTO,final XActivity activity,final SimplePopupHelper simplePopupHelper) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // super targets the DktRedirectManager body, not this override, so the call
                    // runs the real work on the pool thread instead of queuing itself again.
                    DktRedirectManager_.super.callCancelSubscription(userDTO,activity,simplePopupHelper);
                } catch (Throwable e) {
                    // Any throwable, Errors included, is passed to the default uncaught handler.
                    // On Android that normally ends the process, instead of the failure dying
                    // unseen on a pool thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The token exchange runs off the calling thread; the accessToken and activity captured here
     * are passed through unchanged.
     */
    @Override
    protected void exchangeTokenWithServer(final String accessToken,final XActivity activity) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DktRedirectManager_.super.exchangeTokenWithServer(accessToken,activity);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Returns before the superclass body has run, so the deferred is not yet settled when this
     * call returns; callers should attach callbacks to its promise.
     */
    @Override
    public void executeGetClassAndAssignmentForDktRedirect(final Deferred<ClassRoomDTO , RetrofitError , Object> deferred) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DktRedirectManager_.super.executeGetClassAndAssignmentForDktRedirect(deferred);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same pattern as above, with dktClassId captured and handed to the superclass along with the
     * deferred.
     */
    @Override
    public void executeGetClassForDktAssignment(final Deferred<ClassRoomDTO , RetrofitError , Object> deferred, final String dktClassId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DktRedirectManager_.super.executeGetClassForDktAssignment(deferred,dktClassId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Background hand-off for the lesson lookup; the deferred is passed to the superclass
     * unchanged.
     */
    @Override
    protected void executeGetLessonForDktRedirect(final Deferred<LessonDTO , RetrofitError , Object> deferred) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DktRedirectManager_.super.executeGetLessonForDktRedirect(deferred);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Takes a concrete DeferredObject rather than the Deferred interface, but is otherwise
     * dispatched like the other background methods.
     */
    @Override
    protected void executeGetStudentById(final DeferredObject<Student , RetrofitError , Object> deferred) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DktRedirectManager_.super.executeGetStudentById(deferred);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The user id and activity are captured as finals and used later on the pool thread, so the
     * activity may already be finishing when the superclass body runs.
     */
    @Override
    public void getStudentById(final int userId,final XActivity activity) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DktRedirectManager_.super.getStudentById(userId,activity);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Posted to the main looper with zero delay; even when called from the main thread it runs
     * later, after the current message finishes.
     */
    @Override
    public void notifyLoggedInAndRestartApp(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Unlike the background tasks there is no try/catch here, so an exception surfaces
                // directly on the main thread.
                DktRedirectManager_.super.notifyLoggedInAndRestartApp(user);
            }
        }, 0L);
    }

    /**
     * Runs the token change request on a pool thread; the result Intent is passed through as
     * received.
     */
    @Override
    public void requestIdpAccessTokenChange(final XActivity activity,final Intent data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DktRedirectManager_.super.requestIdpAccessTokenChange(activity,data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Posted to the main thread like notifyLoggedInAndRestartApp, so it is safe to call from the
     * background tasks above when they need to apply settings.
     */
    @Override
    protected void setLoginSettings(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DktRedirectManager_.super.setLoginSettings(user);
            }
        }, 0L);
    }

}
