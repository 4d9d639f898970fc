/*
 * Signs a user in through an external OAuth identity provider and then routes them onward. It
 * starts an AppAuth authorization request, exchanges the returned code for an access token, and
 * trades that token with the app's server for a UserDTO. It then either stores the user in place
 * or, when another account is already signed in, asks for confirmation through popups, optionally
 * cancels a paid subscription, clears the session and restarts the app. bind must run first,
 * because the bound class, lesson and assignment ids, the state parameter and the callback steer
 * every later branch and are attached to each logged error. In assignment mode, lesson, class and
 * student are fetched in parallel as jdeferred promises and handed to the callback.
 */
package com.application.xeropan.dkt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomWebServerService;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.dkt.model.DktStateParam;
import com.application.xeropan.error.RecordableError;
import com.application.xeropan.error.RecordableErrorFactory;
import com.application.xeropan.interfaces.DialogCallback;
import com.application.xeropan.models.ClickableTextDelegate;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.SubscriptionCancelResponse;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UserActionManager;

import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;

/**
 * Default scope makes AndroidAnnotations build a fresh instance for each injection point, so the
 * bound ids, cached user and auth service belong to the component that injected this bean.
 */
@EBean(scope = EBean.Scope.Default)
public class DktRedirectManager {
    /**
     * Request code used to launch the authorization intent in startOAuth2Authentication; the data
     * intent that comes back for this request is what requestIdpAccessTokenChange parses.
     */
    public static final int IDP_AUTHORIZE_CODE = 6452;

    /**
     * Receives every redirect outcome. It is null before bind and after clear, and each call site
     * checks for null, so late asynchronous results are dropped instead of delivered.
     */
    private DktRedirectCallback dktRedirectCallback;
    /**
     * Set only when the server answers a subscription cancel with isSuccess false;
     * notifyLoggedInAndRestartAppWithCachedUser does nothing while it is null.
     */
    private UserDTO cachedUser;
    /**
     * Error code from the last failed cancel response. It chooses the title, URL and message in
     * showCancelSubscriptionSteps and the logged-in popup; a code matching neither constant below
     * leaves those strings empty.
     */
    private int cachedSubscriptionCancelFailedErrorCode;

    /**
     * Compared with cachedSubscriptionCancelFailedErrorCode to pick the texts and URL shown when
     * the subscription cannot be cancelled from this app.
     */
    public static final int SUBSCRIPTION_STARTED_FROM_IOS = 619;
    public static final int SUBSCRIPTION_CANCEL_FAILED = 620;

    @App
    protected XeropanApplication app;
    @Bean
    public UserActionManager userActionManager;
    @Bean
    protected ClassRoomWebServerService classRoomWebServerService;
    @Bean
    protected WebServerService webServerService;
    @Bean
    protected LessonManager lessonManager;
    @Bean
    protected AnalyticsManager analyticsManager;

    /**
     * Created in startOAuth2Authentication and used by requestIdpAccessTokenChange for the token
     * exchange, so the authorization start must come before the result handling on the same
     * instance.
     */
    private AuthorizationService authService;

    /**
     * Bound by bind, but the assignment lookup overwrites it with the assignment's owning class;
     * the new value then appears in error reports, the stuck-class setting and the restart intent.
     */
    private String dktClassId;
    private String dktLessonId;
    private String dktAssignmentId;
    /**
     * Stays DKT_REDIRECT until bind replaces it; notifyLoggedIn and restartApp switch on it, and
     * every error report includes its name.
     */
    private DktStateParam dktStateParam = DktStateParam.DKT_REDIRECT;
    /**
     * Filled from the assignment lookup and passed to both lesson redirect callbacks; it keeps the
     * empty initial value when the class is fetched directly by class id.
     */
    private String classroomAssignmentId = "";

    /**
     * Must be called before any flow starts, since all later branches read these fields. Binding
     * again simply replaces the values and the callback.
     */
    public void bind(String dktClassId, String dktLessonId, String dktAssignmentId, DktStateParam dktStateParam, DktRedirectCallback dktRedirectCallback) {
        this.dktClassId = dktClassId;
        this.dktLessonId = dktLessonId;
        this.dktAssignmentId = dktAssignmentId;
        this.dktStateParam = dktStateParam;
        this.dktRedirectCallback = dktRedirectCallback;
    }

    /**
     * Runs on a background thread. It sends the provider's access token with the current locale,
     * push token and device name, and the server replies with the user to sign in. Success with a
     * valid user either logs in directly or goes through the account-switch popups; any other
     * outcome ends in notifyLoggedIn with a null or invalid user, which reports AUTH_ERROR.
     */
    @Background
    protected void exchangeTokenWithServer(String authToken, XActivity activity){
        webServerService.idpAuthentication(authToken, app.getCurrentLocale(), app.getSettings().getFcmToken(), activity.getDeviceName(), new Callback<UserDTO>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                // A null Retrofit message is replaced by a fixed text so the error report always
                // has a message; notifyLoggedIn(null) then turns the failure into onError.
                logCustomDktError(retrofitError.getMessage() != null ? retrofitError.getMessage() : "Retrofit error!", "/users/idp_authentication");
                notifyLoggedIn(null);
            }

            @Override
            public void success(UserDTO user, Response response) {
                if (user != null && user.isValid()) {
                    // A different access token means another account is already signed in on the
                    // device, so the switch needs confirmation before the old session is replaced.
                    // The same token, or no current user, skips the popup.
                    if (app.getUser_2() != null && !app.getUser_2().getAccessToken().equals(user.getAccessToken())) {
                        showDktLinkCredentialErrorPopUp(activity, new DialogCallback() {
                            @Override
                            public void onDialogAccepted(SimplePopupHelper helper) {
                                // Here getUser_2 is still the previously signed-in account,
                                // because the new user has not been stored yet; non-members see
                                // the informational popup before the switch continues.
                                if (app.getUser_2() != null && !app.getUser_2().isDktMember()) {
                                    showDktGoodToKnowPopup(activity, () -> {
                                        handleDktUser(user, activity);
                                    });
                                } else {
                                    handleDktUser(user, activity);
                                }
                            }

                            @Override
                            public void onDialogCanceled() {
                                // Declining the switch keeps the old session; the server user is
                                // discarded and the flow goes to the island screen.
                                if (dktRedirectCallback != null) {
                                    dktRedirectCallback.onRedirectToIsland();
                                }
                            }
                        });
                    } else {
                        // The direct path: the invitation code setting is cleared and the user is
                        // stored in place with no restart.
                        app.getSettings().setInvitationCode(null);
                        notifyLoggedIn(user);
                    }
                } else {
                    // An invalid user with error code 618 gets its own popup. A null callback is
                    // passed, so the popup's OK button falls back to notifyLoggedIn(user), which
                    // reports AUTH_ERROR for this invalid user.
                    if (user != null && !user.isValid() && user.getErrorCode() == 618) {
                        showIllegalParentJoinRequest(activity, user, null);
                    } else {
                        String errorMessage = "User is not valid!";
                        if (user != null) {
                            // getErrorMessage may return null, and the exception from calling
                            // isEmpty on it is caught here, so the default text is kept for the
                            // report.
                            try {
                                if (!user.getErrorMessage().isEmpty()) {
                                    errorMessage = user.getErrorMessage();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        logCustomDktError(errorMessage, "/users/idp_authentication");
                        // The user is invalid or null on this path, so notifyLoggedIn only reports
                        // AUTH_ERROR to the callback.
                        notifyLoggedIn(user);
                    }
                }
            }
        });
    }

    /**
     * Finishes an account switch the user confirmed. If the old account is pro and not a DKT
     * member, cancelling its subscription is offered first. Otherwise an existing session forces
     * the clear-and-restart path, while no session at all allows an in-place login. An invalid
     * user falls through to notifyLoggedIn, which reports AUTH_ERROR.
     */
    private void handleDktUser(UserDTO user, XActivity activity) {
        if (user != null && user.isValid()) {
            boolean isUserProWithSubscription = app.getUser_2() != null && app.getUser_2().isPro() && !app.getUser_2().isDktMember();
            if (isUserProWithSubscription) {
                showDktCancelSubscriptionRecommendationPopUp(activity, new DialogCallback() {
                    @Override
                    public void onDialogAccepted(SimplePopupHelper helper) {
                        cancelSubscriptionForDkt(user, activity, helper);
                    }

                    @Override
                    public void onDialogCanceled() {
                        notifyLoggedInAndRestartApp(user);
                    }
                });
            } else {
                if (app.getUser_2() != null) {
                    notifyLoggedInAndRestartApp(user);
                } else {
                    notifyLoggedIn(user);
                }
            }
        } else {
            notifyLoggedIn(user);
        }
    }

    /**
     * Shown when the server refuses the cancellation. The main button opens the cancellation steps
     * page, the secondary button restarts the app as the new user anyway, and the message includes
     * a support email link that opens the mail composer.
     */
    private void showCancelSubscriptionFailedPopup(UserDTO user, XActivity activity, SimplePopupHelper popupHelper) {
        // Closes the recommendation popup that shares this helper, so only one dialog is on
        // screen.
        popupHelper.closeDialogs();
        popupHelper.showUXDialog(activity, new UXDialogManager.Builder()
                .setTitle(activity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_popup_failed_title))
                .setTitleBottomPadding(Math.round(activity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                .setMessage(activity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_popup_failed_message))
                .setNextButtonText(activity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_popup_failed_main_cta))
                .setNextButtonTopMargin(Math.round(activity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .setClickableTextDelegate(new ClickableTextDelegate(activity.getEmailForSupport(), () -> activity.sendEmail()))
                .setNextButtonListener(views -> {
                    showCancelSubscriptionSteps(activity, popupHelper);
                })
                .setCancelButtonText(activity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_popup_failed_secondary_cta))
                .setCancelCallback(() -> {
                    popupHelper.closeDialogs();
                    notifyLoggedInAndRestartApp(user);
                })
                .build(), false);
    }

    /**
     * Opens a web page with instructions for cancelling by hand; the cached error code selects
     * between the two title and URL pairs. The popup is closed only after the activity has been
     * started.
     */
    private void showCancelSubscriptionSteps(XActivity activity, SimplePopupHelper popupHelper) {
        String screenTitle = "";
        String screenUrl = "";
        switch (cachedSubscriptionCancelFailedErrorCode) {
            case SUBSCRIPTION_STARTED_FROM_IOS:
                screenTitle = activity.getResources().getString(R.string.dkt_cancel_subscription_ios_title);
                screenUrl = activity.getResources().getString(R.string.dkt_cancel_subscription_ios_url);
                break;
            case SUBSCRIPTION_CANCEL_FAILED:
                screenTitle = activity.getResources().getString(R.string.dkt_cancel_subscription_title);
                screenUrl = activity.getResources().getString(R.string.dkt_cancel_subscription_url);
                break;
        }
        activity.setOption("survey_complete", 1);
        SimpleWebViewActivity_.intent(activity)
                .title(screenTitle)
                .url(screenUrl)
                .startForResult(5554);
        // overridePendingTransition affects the activity just started, so it has to follow
        // startForResult directly to give the page its slide-in animation.
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        popupHelper.closeDialogs();
    }

    /**
     * Shown after a successful cancellation; its only button restarts the app as the new user.
     */
    private void showCancelSubscriptionSuccessPopup(UserDTO user, XActivity activity, SimplePopupHelper popupHelper) {
        popupHelper.closeDialogs();
        popupHelper.showUXDialog(activity, new UXDialogManager.Builder()
                .setTitle(activity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_success_popup_title))
                .setTitleBottomPadding(Math.round(activity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                .setMessage(activity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_success_popup_message))
                .setNextButtonText(activity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_success_popup_main_cta))
                .setNextButtonTopMargin(Math.round(activity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .setClickableTextDelegate(new ClickableTextDelegate(activity.getEmailForSupport(), () -> activity.sendEmail()))
                .setNextButtonListener(views -> {
                    notifyLoggedInAndRestartApp(user);
                })
                .build(), false);

    }

    /**
     * Runs on a background thread. On a server answer, isSuccess selects the success or failure
     * popup, and only the failure branch caches the user and error code for a later retry through
     * notifyLoggedInAndRestartAppWithCachedUser. A network failure hides the loading view and
     * shows an error dialog whose retry repeats the whole call.
     */
    @Background
    protected void callCancelSubscription(UserDTO user, XActivity activity, SimplePopupHelper popupHelper) {
        webServerService.cancelSubscriptionForDkt(new Callback<SubscriptionCancelResponse>() {
            @Override
            public void success(SubscriptionCancelResponse subscriptionCancelResponse, Response response) {
                if (subscriptionCancelResponse.isSuccess()) {

                    Log.d("DKT_SUBS", "Cancel has succeed");
                    showCancelSubscriptionSuccessPopup(user, activity, popupHelper);
                } else {
                    Log.d("DKT_SUBS", "Cancel has failed");
                    cachedUser = user;
                    cachedSubscriptionCancelFailedErrorCode = subscriptionCancelResponse.getErrorCode();
                    showCancelSubscriptionFailedPopup(user, activity, popupHelper);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                activity.hideXLoading();
                activity.handleError(new DialogMessage(error.getMessage(), DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        // Retrying on a finishing activity would try to show dialogs on a dead
                        // window, so the retry is skipped then.
                        if (!activity.isFinishing()) {
                            cancelSubscriptionForDkt(user, activity, popupHelper);
                        }
                    }
                }));
            }
        });
    }

    /**
     * Public entry point for the cancellation; with a null activity no request is made and nothing
     * is reported.
     */
    public void cancelSubscriptionForDkt(UserDTO user, XActivity activity, SimplePopupHelper popupHelper) {
        if (activity != null) {
            callCancelSubscription(user, activity, popupHelper);
        }
    }

    /**
     * Waits for the lesson, class and student promises together. jdeferred's when fires done only
     * after all three resolve and fires fail as soon as one rejects, so a failed class or student
     * lookup sends the user to the island. The lesson promise resolves null instead of rejecting,
     * so a missing lesson still allows the redirect with a null lesson.
     */
    public void fetchLessonAndClassForRedirect() {
        new DefaultDeferredManager()
                .when(getLessonForDktRedirect(), getAssignmentAndClassForDktRedirect(),getStudentById())
                .done(results -> {
                    // Results keep the argument order of when: index 0 is the lesson, 1 the class,
                    // 2 the student. Each is type-checked because a null result is possible.
                    if (results != null && results.size() != 0) {
                        LessonDTO lessonDTO = null;

                        if (results.get(0) != null && results.get(0).getResult() != null && results.get(0).getResult() instanceof LessonDTO) {
                            lessonDTO = (LessonDTO) results.get(0).getResult();
                        }
                        ClassRoomDTO classRoomDTO = null;
                        if (results.get(1) != null && results.get(1).getResult() != null && results.get(1).getResult() instanceof ClassRoomDTO) {
                            classRoomDTO = (ClassRoomDTO) results.get(1).getResult();
                        }
                        if (results.get(2) != null && results.get(2).getResult() != null && results.get(2).getResult() instanceof Student) {
                            app.setStudent((Student) results.get(2).getResult());
                        }
                        // getUser_2 is the user that notifyLoggedIn stored just before this fetch
                        // started. Registered users go straight to the lesson; others get
                        // onboarding, and their class is first saved as the stuck-in class.
                        if (app.getUser_2().isRegistered()) {
                            if (dktRedirectCallback != null) {
                                dktRedirectCallback.onRedirectToLessonWithoutOnboarding(lessonDTO, classRoomDTO, classroomAssignmentId);
                            }
                        } else {
                            if (classRoomDTO != null) {
                                app.getSettings().setStuckInClass(classRoomDTO.getId());
                            }
                            if (dktRedirectCallback != null) {
                                dktRedirectCallback.onRedirectToLessonWithOnboarding(lessonDTO, classRoomDTO, classroomAssignmentId);
                            }
                        }
                    } else {
                        if (dktRedirectCallback != null) {
                            dktRedirectCallback.onRedirectToIsland();
                        }
                    }
                })
                .fail(throwable -> {
                    if (dktRedirectCallback != null) {
                        dktRedirectCallback.onRedirectToIsland();
                    }
                });
    }

    /**
     * The three wrappers create a Deferred, start the background work that settles it, and return
     * its promise at once so the three requests run in parallel.
     */
    private Promise<LessonDTO, RetrofitError, Object> getLessonForDktRedirect() {
        final Deferred<LessonDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        executeGetLessonForDktRedirect(deferred);
        return deferred.promise();
    }

    public Promise<ClassRoomDTO, RetrofitError, Object> getAssignmentAndClassForDktRedirect() {
        final Deferred<ClassRoomDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        executeGetClassAndAssignmentForDktRedirect(deferred);
        return deferred.promise();
    }

    private Promise<Student, RetrofitError, Object> getStudentById() {
        final DeferredObject<Student, RetrofitError, Object> deferred = new DeferredObject<>();
        executeGetStudentById(deferred);
        return deferred.promise();
    }

    /**
     * Chooses how to find the class. With a class id and no assignment id the class is fetched
     * directly; otherwise the assignment is looked up by its DKT id and its owning class is
     * fetched next. For example, class "c1" with assignment null goes direct, while assignment
     * "a1" uses the assignment's class and ignores any bound class id.
     */
    @Background
    public void executeGetClassAndAssignmentForDktRedirect(final Deferred<ClassRoomDTO, RetrofitError, Object> deferred) {
        if (this.dktClassId != null && !this.dktClassId.isEmpty() && this.dktAssignmentId == null) {
            executeGetClassForDktAssignment(deferred, this.dktClassId);
        } else {
            classRoomWebServerService.getAssignmentByDktId(dktAssignmentId, new Callback<AssignmentDTO>() {
                @Override
                public void failure(RetrofitError error) {
                    // Each settle call is guarded by the deferred's state so one deferred is never
                    // rejected or resolved twice.
                    if (deferred == null || deferred.isRejected()) return;

                    String errorMessage = null;
                    if (error.getMessage() != null) {
                        errorMessage = error.getMessage();
                    } else {
                        errorMessage = "Retrofit error!";
                    }

                    String errorSource = null;

                    try {
                        errorSource = "/integration/client/v2/assignmentsByDktId/{" + dktAssignmentId + "}";
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        errorSource = "/integration/client/v2/assignmentsByDktId/{dktAssignmentId}";
                    }

                    logCustomDktError(errorMessage, errorSource);

                    deferred.reject(error);
                }

                @Override
                public void success(AssignmentDTO assignmentDTO, Response response) {
                    String errorSource = "/integration/client/v2/assignmentsByDktId/{dktAssignmentId}";
                    if (assignmentDTO != null) {
                        // Overwriting the bound class id here means later error reports, the
                        // stuck-class setting and the restart intent use the class the assignment
                        // belongs to.
                        dktClassId = assignmentDTO.getBelongsToClass();
                        classroomAssignmentId = assignmentDTO.getId();
                        if (dktClassId != null && !dktClassId.isEmpty()) {
                            executeGetClassForDktAssignment(deferred, dktClassId);
                        } else {
                            if (deferred == null || deferred.isRejected()) return;

                            try {
                                errorSource = "/integration/client/v2/assignmentsByDktId/{" + dktAssignmentId + "}";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            logCustomDktError("Get class and assignment for DktRedirect is not success. ClassId is null or not valid!", errorSource);

                            // Rejecting with null still triggers the master promise's fail
                            // handler, which redirects to the island.
                            deferred.reject(null);
                        }
                    } else {
                        if (deferred == null || deferred.isRejected()) return;

                        try {
                            errorSource = "/integration/client/v2/assignmentsByDktId/{" + dktAssignmentId + "}";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        logCustomDktError("Get class and assignment for DktRedirect is not success. Assignment is null!", errorSource);

                        deferred.reject(null);
                    }
                }
            });
        }
    }

    /**
     * Fetches the signed-in user's student record by user id with the current access token. The
     * result is only stored in fetchLessonAndClassForRedirect, and a rejection fails the whole
     * combined redirect.
     */
    @Background
    protected void executeGetStudentById(final DeferredObject<Student, RetrofitError, Object> deferred) {
        if (app.getUser_2() != null) {
            classRoomWebServerService.getStudentById(app.getUser_2().getId(), app.getAccessToken(), new Callback<Student>() {
                @Override
                public void failure(RetrofitError error) {
                    if (deferred == null || deferred.isRejected()) return;

                    String errorMessage = null;
                    if (error.getMessage() != null) {
                        errorMessage = error.getMessage();
                    } else {
                        errorMessage = "Retrofit error!";
                    }

                    String errorSource = null;

                    try {
                        errorSource = "/integration/client/students/{" + app.getUser_2().getId() + "}/me";
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        errorSource = "/integration/client/students/{externalId}/me";
                    }

                    logCustomDktError(errorMessage, errorSource);

                    deferred.reject(error);
                }

                @Override
                public void success(Student student, Response response) {
                    if (deferred == null || deferred.isResolved()) return;

                    deferred.resolve(student);

                }
            });
        }
    }

    /**
     * Standalone version that stores the student on the application directly; it is not tied to
     * any promise, and a failure is only logged.
     */
    @Background
    public void getStudentById(int externalId, XActivity activity) {
        classRoomWebServerService.getStudentById(externalId, app.getAccessToken(), new Callback<Student>() {
            @Override
            public void failure(RetrofitError error) {
                String errorMessage = null;
                if (error.getMessage() != null) {
                    errorMessage = error.getMessage();
                } else {
                    errorMessage = "Retrofit error!";
                }
                String errorSource = null;

                try {
                    errorSource = "/integration/client/students/{" + externalId + "}/me";
                } catch (Exception exception) {
                    exception.printStackTrace();
                    errorSource = "/integration/client/students/{externalId}/me";
                }

                logCustomDktError(errorMessage, errorSource);
            }

            @Override
            public void success(Student student, Response response) {
                app.setStudent(student);
            }
        });
    }

    /**
     * Loads the class for the current user and the given class id. A null body counts as failure
     * and rejects, which fails the combined promise.
     */
    @Background
    public void executeGetClassForDktAssignment(final Deferred<ClassRoomDTO, RetrofitError, Object> deferred, final String classId) {
        classRoomWebServerService.getClassById(app.getUser_2().getId(), classId, new Callback<ClassRoomDTO>() {
            @Override
            public void failure(RetrofitError error) {
                if (deferred == null || deferred.isRejected()) return;

                String errorMessage = null;
                if (error.getMessage() != null) {
                    errorMessage = error.getMessage();
                } else {
                    errorMessage = "Retrofit error!";
                }

                String errorSource = null;

                try {
                    errorSource = "/integration/client/students/{" + app.getUser_2().getId() + "}/classes/{" + classId +"}";
                } catch (Exception exception) {
                    exception.printStackTrace();
                    errorSource = "/integration/client/students/{externalId}/classes/{classId}";
                }

                logCustomDktError(errorMessage, errorSource);

                deferred.reject(error);
            }

            @Override
            public void success(ClassRoomDTO classRoomDTO, Response response) {
                if (classRoomDTO != null) {
                    if (deferred == null || deferred.isResolved()) return;

                    deferred.resolve(classRoomDTO);
                } else {
                    if (deferred == null || deferred.isRejected()) return;

                    String errorSource = null;

                    try {
                        errorSource = "/integration/client/students/{" + app.getUser_2().getId() + "}/classes/{" + classId + "}";
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        errorSource = "/integration/client/students/{externalId}/classes/{classId}";
                    }

                    logCustomDktError("Get class for DktAssignment is not success. ClassroomDTO is null!", errorSource);

                    deferred.reject(null);
                }
            }
        });
    }

    /**
     * Runs on a background thread. dktLessonId must be a decimal integer string for the lesson
     * request. Both a missing id and a null or invalid lesson resolve the promise with null after
     * logging, so only a network failure rejects and stops the redirect.
     */
    @Background
    protected void executeGetLessonForDktRedirect(final Deferred<LessonDTO, RetrofitError, Object> deferred) {
        String errorSource;
        if (dktLessonId != null && !dktLessonId.isEmpty()) {
            lessonManager.getLesson(Integer.parseInt(dktLessonId), new Callback<LessonDTO>() {
                @Override
                public void failure(RetrofitError error) {
                    if (deferred == null || deferred.isRejected()) return;

                    String errorMessage = null;
                    if (error.getMessage() != null) {
                        errorMessage = error.getMessage();
                    } else {
                        errorMessage = "Retrofit error!";
                    }

                    String errorSource = null;

                    try {
                        errorSource = "/contents/lesson/{" + dktLessonId + "}/";
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        errorSource = "/contents/lesson/{id}/";
                    }

                    logCustomDktError(errorMessage, errorSource);

                    deferred.reject(error);
                }

                @Override
                public void success(LessonDTO lessonDTO, Response response) {
                    if (deferred == null || deferred.isResolved()) return;

                    if (lessonDTO != null && lessonDTO.isValid()) {
                        deferred.resolve(lessonDTO);
                    } else {
                        String errorSource = null;

                        try {
                            errorSource = "/contents/lesson/{" + dktLessonId + "}/";
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            errorSource = "/contents/lesson/{id}/";
                        }

                        logCustomDktError("Lesson is null or not valid!", errorSource);

                        // Resolving with null rather than rejecting lets the class and student
                        // results still drive the redirect without a lesson.
                        deferred.resolve(null);
                    }
                }
            });
        } else {
            if (deferred == null || deferred.isResolved()) return;
            errorSource = null;

            try {
                errorSource = "/contents/lesson/{" + dktLessonId + "}/";
            } catch (Exception e) {
                e.printStackTrace();
                errorSource = "/contents/lesson/{id}/";
            }
            logCustomDktError("DKT lesson id is null or empty!", errorSource);

            deferred.resolve(null);
        }
    }

    /**
     * Replaces the current session with the given user and restarts the app; an invalid or null
     * user does nothing. Storing the new user is posted 500 ms after clearing, and restartApp
     * waits another 500 ms, so the process exits about one second after this call.
     */
    @UiThread
    public void notifyLoggedInAndRestartApp(UserDTO user) {
        if (user != null && user.isValid()) {
            app.clearUser(); // making sure old session data is cleared
            app.clearStudent();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {

                app.setUser(user);
                // The account-switch flag and the locale, island and content language all come
                // from the new user before setLoginSettings applies level, goal and local
                // settings.
                app.setAccountSwitchInProgress(true);
                app.changeLocale(user.getLanguageCode());
                app.setLastVisitedIsland(user.getCurrentIsland());
                app.setContentLanguage(user.getLearnedLanguageCode());

                // An unregistered user arriving for an assignment is pinned to the bound class,
                // matching what fetchLessonAndClassForRedirect does on the in-place path.
                if (!user.isRegistered() && dktStateParam != null && dktStateParam.equals(DktStateParam.DKT_REDIRECT_TO_ASSIGNMENT) && dktClassId != null && !dktClassId.isEmpty()) {
                    app.getSettings().setStuckInClass(dktClassId);
                }

                setLoginSettings(user);

                restartApp();
            }, 500);
        }
    }

    /**
     * Re-offers the switch after a failed cancellation; it does nothing unless
     * callCancelSubscription cached a user. The main button restarts as the cached user, the
     * secondary one closes the dialog and opens the cancellation steps chosen by the cached error
     * code.
     */
    public void notifyLoggedInAndRestartAppWithCachedUser(XActivity activity) {
        if (cachedUser != null) {
            SimplePopupHelper ohMyGodengklaszPopupHelper = new SimplePopupHelper();

            String message = "";
            switch (cachedSubscriptionCancelFailedErrorCode) {
                case SUBSCRIPTION_STARTED_FROM_IOS:
                    message = activity.getResourcesForString().getString(R.string.dkt_cancel_subscription_logged_in_message_ios);
                    break;
                case SUBSCRIPTION_CANCEL_FAILED:
                    message = activity.getResourcesForString().getString(R.string.dkt_cancel_subscription_logged_in_message);
                    break;
            }


            ohMyGodengklaszPopupHelper.showUXDialog(activity, new UXDialogManager.Builder()
                    .setTitle(activity.getResourcesForString().getString(R.string.dkt_cancel_subscription_logged_in_title))
                    .setMessage(message)
                    .setNextButtonText(activity.getResourcesForString().getString(R.string.dkt_cancel_subscription_logged_in_main_cta))
                    .setNextButtonListener(views -> {
                        notifyLoggedInAndRestartApp(cachedUser);
                    })
                    .setCancelButtonText(activity.getResourcesForString().getString(R.string.dkt_cancel_subscription_logged_in_secondary_cta))
                    .setCancelCallback(() -> {
                        ohMyGodengklaszPopupHelper.closeDialogs();
                        showCancelSubscriptionSteps(activity, ohMyGodengklaszPopupHelper);
                    })
                    .build(), false);
        }
    }

    /**
     * Stores a valid user in place without a restart, then routes by state. Assignment mode
     * fetches lesson, class and student; plain redirect sends registered users to the island and
     * others to onboarding. A null or invalid user produces onError with AUTH_ERROR, which is how
     * every failure path in the sign-in flow ends.
     */
    private void notifyLoggedIn(UserDTO user) {
        if (user != null && user.isValid()) {
            app.setAccessToken(user.getAccessToken());
            app.setUser(user);
            setLoginSettings(user);

            switch (dktStateParam) {
                case DKT_REDIRECT_TO_ASSIGNMENT:
                    fetchLessonAndClassForRedirect();
                    break;
                case DKT_REDIRECT:
                    if (app.getUser_2().isRegistered()) {
                        if (dktRedirectCallback != null) {
                            dktRedirectCallback.onRedirectToIsland();
                        }
                    } else {
                        if (dktRedirectCallback != null) {
                            dktRedirectCallback.onRedirectToOnboarding();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (dktRedirectCallback != null) {
                dktRedirectCallback.onError(DktRedirectError.AUTH_ERROR);
            }
        }
    }

    /**
     * Runs on the UI thread. Missing level and goal become 0. The user's learned language is
     * applied only when no content language is set, so an existing choice is kept, and server-side
     * user settings are copied locally only when present.
     */
    @UiThread
    protected void setLoginSettings(UserDTO user) {
        app.getSettings()
                .setChosenLevel(user.getUserLevel() != null ? user.getUserLevel() : 0);

        app.getSettings()
                .setChosenGoal(user.getGoal() != null ? user.getGoal() : 0);

        if (app.getContentLanguage().equals("")) {
            app.setContentLanguage(user.getLearnedLanguageCode());
        }

        if (user.getUserSettings() != null) {
            userActionManager.updateLocalSettings(user);
        }
    }

    /**
     * Asks a pro user to cancel their paid subscription before switching. The main button hands
     * this helper to the callback without closing the dialog, so the follow-up success or failure
     * popups can close it; the secondary button closes it first.
     */
    public void showDktCancelSubscriptionRecommendationPopUp(XActivity activity, DialogCallback dialogCallback) {
        if (activity != null) {
            SimplePopupHelper popupHelper = new SimplePopupHelper();
            popupHelper.showUXDialog(activity, new UXDialogManager.Builder()
                    .setTitle(activity.getString(R.string.dkt_cancel_previous_pro_subscription_popup_title))
                    .setTitleBottomPadding(Math.round(activity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                    .setMessage(activity.getString(R.string.dkt_cancel_previous_pro_subscription_popup_message))
                    .setNextButtonText(activity.getString(R.string.dkt_cancel_previous_pro_subscription_popup_main_cta))
                    .setNextButtonTopMargin(Math.round(activity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                    .setNextButtonListener(views -> {
                        if (dialogCallback != null) {
                            dialogCallback.onDialogAccepted(popupHelper);
                        }
                    })
                    .setCancelButtonText(activity.getString(R.string.dkt_cancel_previous_pro_subscription_popup_cta))
                    .setCancelCallback(() -> {
                        popupHelper.closeDialogs();
                        if (dialogCallback != null) {
                            dialogCallback.onDialogCanceled();
                        }
                    })
                    .build(), false);
        }
    }

    /**
     * Wraps the message and source into a DKT error carrying the current user's invitation code
     * (empty when signed out), the bound ids and the state name, then sends it as a non-fatal
     * analytics error.
     */
    private void logCustomDktError(String errorMessage, String errorSource) {
        RecordableError recordableError = RecordableErrorFactory.createDktError(errorMessage,
                app.getUser_2() != null ? app.getUser_2().getInvitationCode() : "",
                errorSource, dktAssignmentId, dktClassId, dktLessonId, dktStateParam.name());

        logCustomDktError(recordableError);
    }

    private void logCustomDktError(RecordableError recordableError) {
        analyticsManager.logCustomNonFatalError(recordableError);
    }

    // Relaunches the splash screen after a short delay and then kills the current process
    private void restartApp() {
        // After 500 ms, assignment mode restarts the splash screen in a cleared task with the DKT
        // redirect action and the class, lesson and assignment ids as extras, while plain redirect
        // restarts it with no extras. The process is then ended with exit code 0, whatever the
        // state.
        RunTask.statTask(500, () -> {
            switch (dktStateParam) {
                case DKT_REDIRECT_TO_ASSIGNMENT:
                    Intent intent = new Intent(app.getBaseContext(), SplashActivity_.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setAction("com.application.xeropan.DKT_REDIRECT");
                    intent.putExtra("class_id", dktClassId);
                    intent.putExtra("lesson_id", dktLessonId);
                    intent.putExtra("dkt_assignment_id", dktAssignmentId);
                    app.getBaseContext().startActivity(intent);
                    break;
                case DKT_REDIRECT:
                    SplashActivity_.intent(app.getBaseContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                    break;
            }
            Runtime.getRuntime().exit(0);
        });
    }

    /**
     * Shows an HTML message filled with the current user's invitation code; the next button runs
     * the callback first and then closes the dialog.
     */
    public void showDktGoodToKnowPopup(XActivity activity, SimpleSuccessCallback simpleSuccessCallback) {
        SimplePopupHelper dktGoodToKnowPopupHelper = new SimplePopupHelper();
        dktGoodToKnowPopupHelper.showUXDialog(activity, new UXDialogManager.Builder()
                .setTitle(activity.getResources().getString(R.string.dkt_login_good_to_know_popup_title))
                .setHtmlMessage(activity.getResources().getString(R.string.dkt_login_good_to_know_popup_message, app.getUser_2().getInvitationCode()))
                .setNextButtonText(activity.getResources().getString(R.string.next))
                .setNextButtonListener(views -> {
                    if (simpleSuccessCallback != null) {
                        simpleSuccessCallback.success();
                    }
                    dktGoodToKnowPopupHelper.closeDialogs();
                })
                .build(), false);
    }

    /**
     * Shown when a different account is already signed in. Title, message and main button use the
     * DKT-user texts only for members who are not public administration members, while the
     * secondary button checks membership alone. For example, a member who is also a public
     * administration member sees the generic title, message and main button with the DKT-user
     * secondary button. Both buttons close the dialog before calling back.
     */
    public void showDktLinkCredentialErrorPopUp(XActivity activity, DialogCallback dialogCallback) {
        if (activity != null) {
            SimplePopupHelper popupHelper = new SimplePopupHelper();

            int titleId = app.getUser_2() != null && app.getUser_2().isDktMember() && !app.getUser_2().isPublicAdministrationMember() ? R.string.dkt_link_credentials_error_for_dkt_user_title : R.string.dkt_link_credentials_error_title;

            String title = activity.getString(titleId);

            int messageId = app.getUser_2() != null && app.getUser_2().isDktMember() && !app.getUser_2().isPublicAdministrationMember() ? R.string.dkt_link_credentials_error_for_dkt_user_message : R.string.dkt_link_credentials_error_message;

            String message = activity.getString(messageId);

            int mainCtaId = app.getUser_2() != null && app.getUser_2().isDktMember() && !app.getUser_2().isPublicAdministrationMember() ? R.string.dkt_link_credentials_error_for_dkt_user_main_cta : R.string.dkt_link_credentials_error_main_cta;

            String mainCta = activity.getString(mainCtaId);

            int secondaryCtaId = app.getUser_2() != null && app.getUser_2().isDktMember() ? R.string.dkt_link_credentials_error_for_dkt_user_secondary_cta : R.string.dkt_link_credentials_error_secondary_cta;

            String secondaryCta = activity.getString(secondaryCtaId);


            popupHelper.showUXDialog(activity, new UXDialogManager.Builder()
                    .setTitle(title)
                    .setTitleBottomPadding(Math.round(activity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                    .setMessage(message)
                    .setNextButtonText(mainCta)
                    .setNextButtonTopMargin(Math.round(activity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                    .setNextButtonListener(views -> {
                        popupHelper.closeDialogs();
                        if (dialogCallback != null) {
                            dialogCallback.onDialogAccepted(popupHelper);
                        }
                    })
                    .setCancelButtonText(secondaryCta)
                    .setCancelCallback(() -> {
                        popupHelper.closeDialogs();
                        if (dialogCallback != null) {
                            dialogCallback.onDialogCanceled();
                        }
                    }).build(), false);
        }
    }

    /**
     * Lets a caller take over after the illegal parent popup is confirmed; without one, the popup
     * falls back to notifyLoggedIn.
     */
    public interface IllegalParentJoinRequestCallback {
        void onSuccess(UserDTO user);
    }

    /**
     * Shows the parent login error with a single OK button that closes the dialog, then passes the
     * user to the callback or to notifyLoggedIn.
     */
    public void showIllegalParentJoinRequest(Context context, UserDTO user, IllegalParentJoinRequestCallback callback) {
        String message;

        message = context.getString(R.string.dkt_parent_login_error_popup_description);

        SimplePopupHelper illegalJoinRequestHelper = new SimplePopupHelper();
        illegalJoinRequestHelper.showUXDialog(context, new UXDialogManager.Builder()
                .setTitle(context.getString(R.string.illegal_teacher_joinr_request_popup_title))
                .setMessage(message)
                .setNextButtonText(context.getResources().getString(R.string.ok))
                .setNextButtonListener(views -> {
                    illegalJoinRequestHelper.closeDialogs();
                    if (callback != null) {
                        callback.onSuccess(user);
                    } else {
                        notifyLoggedIn(user);
                    }
                })
                .build(), false);
    }

    /**
     * Runs on a background thread with the result intent of the authorization activity. The
     * authorization code is exchanged for tokens through authService, and a returned access token
     * continues in exchangeTokenWithServer. A missing response or token is logged with the
     * exception and response details, then reported as AUTH_ERROR through notifyLoggedIn(null).
     */
    @Background
    public void requestIdpAccessTokenChange(XActivity activity, Intent dataIntent) {
        if (activity != null && dataIntent != null) {
            AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(dataIntent);

            if (authResponse != null) {
                TokenRequest tokenRequest = authResponse.createTokenExchangeRequest();
                // The service is copied to a local variable so the callback disposes the instance
                // that issued this request, even if startOAuth2Authentication replaces the field
                // meanwhile.
                AuthorizationService tokenService = authService;
                tokenService.performTokenRequest(tokenRequest, (tokenResponse, ex) -> {
                    tokenService.dispose();
                    if (tokenResponse != null && tokenResponse.accessToken != null) {
                        exchangeTokenWithServer(tokenResponse.accessToken, activity);
                    } else {
                        RecordableError recordableError = RecordableErrorFactory.createDktOAuthError(
                                "Idp access Token change failed! Token response not contains access token.",
                                tokenResponse != null ? tokenResponse.toString() : "",
                                "",
                                ex != null ? ex.toString() : "",
                                app.getUser_2() != null ? app.getUser_2().getInvitationCode() : "",
                                dktAssignmentId, dktClassId, dktLessonId, dktStateParam.name()
                        );
                        logCustomDktError(recordableError);
                        notifyLoggedIn(null);
                    }
                });
            } else {
                String invitationCode = app.getUser_2() != null ? app.getUser_2().getInvitationCode() : "";
                RecordableError recordableError = RecordableErrorFactory.createDktOAuthError(
                        "Idp access Token change failed! Auth response in null",
                        "AuthorizationResponse is null!",
                        "",
                        dataIntent.toString(),
                        invitationCode,
                        dktAssignmentId, dktClassId, dktLessonId, dktStateParam.name()
                );
                logCustomDktError(recordableError);
                notifyLoggedIn(null);
            }
        }
    }

    /**
     * Public entry point of the whole sign-in flow; it takes the identity provider's token and
     * starts the authorization request.
     */
    public void authorizeIdpToken(String idpToken, XActivity activity) {
        startOAuth2Authentication(idpToken, activity);
    }

    /**
     * Fetches the provider's discovery configuration from the issuer address, then builds an
     * authorization code request with the client id, redirect URI and scope from resources.
     * Failing discovery is logged with the error details and reported as AUTH_ERROR.
     */
    protected void startOAuth2Authentication(String idpToken, XActivity activity) {
        if (activity != null) {
            AuthorizationServiceConfiguration.fetchFromIssuer(
                    Uri.parse(XeropanApplication.IDP_ADDRESS),
                    (serviceConfiguration, ex) -> {
                        if (ex == null && serviceConfiguration != null) {
                            String client = activity.getResources().getString(R.string.idp_mobile_client);
                            AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                                    serviceConfiguration,
                                    client,
                                    "code",
                                    Uri.parse(activity.getResources().getString(R.string.idp_mobile_redirect_uri)));

                            Map<String, String> additionalParameters = new HashMap<>();
                            // The provider's token goes along as an extra id_token parameter of
                            // the authorization request.
                            additionalParameters.put("id_token", idpToken);

                            // prompt=login is the OpenID Connect value that asks the provider to
                            // authenticate the user again rather than reuse a session.
                            AuthorizationRequest authRequest = builder.setScope(activity.getResources().getString(R.string.idp_mobile_scope)).setPrompt("login").setAdditionalParameters(additionalParameters).build();

                            // A new AuthorizationService is created for every request, so the
                            // earlier one is disposed first to release its browser connection.
                            if (authService != null) {
                                authService.dispose();
                            }
                            authService = new AuthorizationService(activity);
                            Intent authIntent = authService.getAuthorizationRequestIntent(authRequest);
                            activity.startActivityForResult(authIntent, IDP_AUTHORIZE_CODE);

                        } else {
                            String invitationCode = app.getUser_2() != null ? app.getUser_2().getInvitationCode() : "";
                            RecordableError recordableError = RecordableErrorFactory.createDktOAuthError(
                                    "Something wrong with service configuration!",
                                    ex != null ? ex.errorDescription : "",
                                    ex != null ? ex.error : "",
                                    ex != null ? ex.toString() : "",
                                    invitationCode,
                                    dktAssignmentId, dktClassId, dktLessonId, dktStateParam.name()
                            );
                            logCustomDktError(recordableError);
                            notifyLoggedIn(null);
                        }
                    });
        }
    }

    /**
     * Drops only the callback; the bound ids, cached user and auth service stay, and outcomes that
     * arrive afterwards are ignored.
     */
    public void clear(){
        dktRedirectCallback = null;
    }
}
