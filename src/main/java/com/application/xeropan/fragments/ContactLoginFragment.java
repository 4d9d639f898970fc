/*
 * A fragment that shows one login button and a prompt for Facebook or Google, chosen by the mode
 * argument, and reports a finished sign-in through AuthenticationCallback. init calls bind once
 * views exist, and the button click starts facebookLogin or googleLogin. Results come back through
 * onActivityResult and notifyLoggedIn. Those store the user in app, fetch the classroom student
 * when needed, then call doAfterSuccessfulLogin. In the Google modes the server auth code taken
 * from the sign-in result goes through handleGoogleReAuthorize before the callback fires. The
 * authCode and callback fields carry state between these steps.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LoggedInAndUpdateIslandEvent;
import com.application.xeropan.interfaces.ClassroomRetryCallback;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.UxMainButtonView;

import com.facebook.FacebookSdk;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import com.google.android.gms.auth.api.Auth;

import org.jdeferred.impl.DefaultDeferredManager;

@EFragment(R.layout.fragment_contact_invite)
public class ContactLoginFragment extends BaseLoginFragment {

    @Bean
    AnalyticsManager analyticsManager;

    @ViewById
    protected UxMainButtonView loginButton;

    @ViewById
    protected TextView loginText;

    /**
     * Defaults to FACEBOOK when no mode argument is supplied; the generated subclass overwrites it
     * from the fragment arguments before init runs.
     */
    @FragmentArg
    protected Mode mode = Mode.FACEBOOK;

    /**
     * Set by setAuthenticationCallback and nulled by clear; every use is null-checked, so results
     * arriving after clear are dropped without notice.
     */
    private AuthenticationCallback callback;

    /**
     * Filled only from a successful sign-in result on request code 12110; it stays null otherwise,
     * which sends handleGoogleReAuthorize into its error branch.
     */
    private String authCode;

    /**
     * The two WITHOUT_PERMISSION modes get an outlined button with no icon and re-authorisation
     * text; FACEBOOK and GOOGLE get the main button style with a brand icon.
     */
    public enum Mode {
        FACEBOOK, GOOGLE, GOOGLE_WITHOUT_PERMISSION, FACEBOOK_WITHOUT_PERMISSION;
    }

    /**
     * Picks the background, icon, text color and both strings per mode, then applies them. The
     * click listener reads the final parameter, not the field, so a later change to the mode field
     * does not reroute a button that is already bound.
     */
    protected void bind(final Mode mode) {
        int color = getResources().getColor(R.color.white);
        String text = "";
        String buttonText = "";
        switch (mode) {
            case FACEBOOK:
                loginButton.setBackground(getResources().getDrawable(R.drawable.ux_main_button_selector));
                loginButton.setIconDrawable(getResources().getDrawable(R.drawable.ux_facebook_icon_white));
                color = getResources().getColor(R.color.white);
                text =  getString(R.string.invite_friends_facebook_login_text);
                buttonText = getString(R.string.invite_friends_facebook_login_button_text);
                break;
            case GOOGLE:
                loginButton.setBackground(getResources().getDrawable(R.drawable.ux_main_button_selector));
                loginButton.setIconDrawable(getResources().getDrawable(R.drawable.ux_google_icon_white));
                color = getResources().getColor(R.color.white);
                text =  getString(R.string.invite_friends_google_login_text);
                buttonText = getString(R.string.invite_friends_google_login_button_text);
                break;
            case GOOGLE_WITHOUT_PERMISSION:
                loginButton.setBackground(getResources().getDrawable(R.drawable.outlined_button_selector));
                loginButton.setIconDrawable(null);
                color = getResources().getColor(R.color.ux_general_blue);
                text =  getString(R.string.contact_google_re_auth_text);
                buttonText = getString(R.string.contact_google_re_auth_button);
                break;
            case FACEBOOK_WITHOUT_PERMISSION:
                loginButton.setBackground(getResources().getDrawable(R.drawable.outlined_button_selector));
                loginButton.setIconDrawable(null);
                color = getResources().getColor(R.color.ux_general_blue);
                text =  getString(R.string.facebook_contacts_reauth_message);
                buttonText = getString(R.string.facebook_contacts_reauth_button);
                break;
        }

        // The same color is passed for both text states, so the label color does not change
        // between them.
        loginButton.setTextColor(color, color);
        loginButton.resetButton();
        loginButton.bind(buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case FACEBOOK:
                    case FACEBOOK_WITHOUT_PERMISSION:
                        facebookLogin();
                        break;
                    case GOOGLE:
                    case GOOGLE_WITHOUT_PERMISSION:
                        googleLogin();
                        break;
                }
            }
        });
        loginText.setText(text);
    }

    /**
     * Releases the Google API manager and the button and drops the callback so no pending result
     * reaches it; each step is null-checked because views are nulled after onDestroyView.
     */
    public void clear() {
        if(googleApiManager != null) {
            googleApiManager.dispose();
        }
        if(loginButton != null) {
            loginButton.clear();
        }
        callback = null;
    }

    /**
     * Posts LoggedInAndUpdateIslandEvent with the CONTACTS context first. In GOOGLE mode the
     * callback is left to handleGoogleReAuthorize, which passes the server's reply; every other
     * mode calls the callback right away with null.
     */
    @UiThread
    void doAfterSuccessfulLogin() {
        ServiceBus.triggerEvent(new LoggedInAndUpdateIslandEvent(app.getCurrentIsland(), LoggedInAndUpdateIslandEvent.LoginContext.CONTACTS));

        if (mode.equals(Mode.GOOGLE)) {
            handleGoogleReAuthorize(authCode);
        } else if (callback != null) {
            callback.loggedInWithPermission(null);
        }
    }

    public void facebookLogin() {
        Log.d("FACEBOOK LOGIN", "clicked");
        getXActivity().showXLoading();
        logInWithFacebook();
    }

    /**
     * Shows the full-screen loading overlay, then starts the Google contacts sign-in;
     * onActivityResult answers it in the 12110 branch.
     */
    public void googleLogin() {
        Log.d("GOOGLE LOGIN", "clicked");
        getXActivity().showFullScreenLoading(200, 0.5F);
        // 12110: request code of the Google contacts sign-in
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiManager.getApiClientForGoogleContacts(getXActivity(), this)), 12110);
    }

    /**
     * With a code, the code goes to the server through the notifyServerAboutPermissionAdded
     * promise, and on success the callback gets the server's string. On failure an error dialog
     * appears whose retry reruns this method with the same code, but only while the fragment is
     * still added. The button is reset so it can be pressed again.
     */
    public void handleGoogleReAuthorize(final String authCode) {
        if (authCode != null) {
            new DefaultDeferredManager()
                    .when(googleContactsManager.notifyServerAboutPermissionAdded(authCode))
                    .done(new DoneCallback<String>() {
                        @Override
                        public void onDone(String result) {
                            if (callback != null) {
                                callback.loggedInWithPermission(result);
                            }
                        }
                    })
                    .fail(new FailCallback<Object>() {
                        @Override
                        public void onFail(Object result) {
                            final String errorMessage = getString(R.string.google_re_auth_unknown_error);
                            getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if(isAdded()) {
                                        handleGoogleReAuthorize(authCode);
                                    }
                                }
                            }));
                            loginButton.resetButton();
                        }
                    });
        } else {
            // The null-code error is shown only when a callback is waiting; with no callback the
            // call does nothing.
            if (callback != null) {
                Log.d("ReAuthentication-->", "handleGoogleReAuthorize: Failed, due to null authCode");
                final String errorMessage = getResources().getString(R.string.google_re_auth_error);
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if(isAdded()) {
                            handleGoogleReAuthorize(authCode);
                        }
                    }
                }));
                loginButton.resetButton();
            }
        }
    }

    /**
     * Ignores the message and only resets the button; the null check covers calls after
     * onDestroyView has nulled the view.
     */
    @Override
    public void handleLinkCredentialError(String errorMessage) {
        if(loginButton != null) {
            loginButton.resetButton();
        }
    }

    /**
     * Hides the loading overlay first. In GOOGLE_WITHOUT_PERMISSION the user is ignored and the
     * flow goes straight to re-authorisation. Otherwise a valid user's token, user, last island
     * and login settings are stored. Classroom or Nexus members then fetch their student record
     * before doAfterSuccessfulLogin. Nexus members switch the classroom service with
     * setRestService(true) before that request is made.
     */
    @Override
    public void notifyLoggedIn(final UserDTO user) {
        getXActivity().hideFullScreenLoading(null, false);

        if (!mode.equals(Mode.GOOGLE_WITHOUT_PERMISSION)) {
            if (user != null && user.isValid()) {
                app.setAccessToken(user.getAccessToken());
                app.setUser(user);
                app.setLastVisitedIsland(user.getCurrentIsland());
                setLoginSettings(user);

                if (user.isClassroomOrNexusMember()) {
                    if (user.isNexusMember()) {
                        getXActivity().classRoomWebServerService.setRestService(true);
                    }
                    getStudent(user.getId());
                } else {
                    doAfterSuccessfulLogin();
                }
            } else {
                // For a null or invalid user the server's message is shown, falling back to
                // loginAuthError. Retry replays the same user object, so an invalid user gets the
                // same error again.
                resetButton();
                final String errorMessage = (user == null || user.getErrorMessage() == null) ? getResources().getString(R.string.loginAuthError) : user.getErrorMessage();
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if(isAdded()) {
                            notifyLoggedIn(user);
                        }
                    }
                }));
            }
        } else {
            handleGoogleReAuthorize(authCode);
        }
    }

    /**
     * Dispatches in this order: resolve-error code, regular Google login code, 12110, then any
     * cancelled result, then Facebook codes. A cancelled 12110 result is handled in its own
     * branch. A cancelled Facebook result reaches the generic cancel branch and is not passed to
     * fbManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a resolved connection error returns OK, an idle client is connected. Otherwise a
        // null user is reported, which notifyLoggedIn treats as a failed login outside
        // GOOGLE_WITHOUT_PERMISSION. An IllegalStateException is handled the same way.
        if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == Activity.RESULT_OK) {
            try {
                if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                } else {
                    notifyLoggedIn(null);
                }
            } catch (IllegalStateException e) {
                notifyLoggedIn(null);
                e.printStackTrace();
            }
        } else if (requestCode == getGoogleLoginRequestCode()) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A result with no signed-in account is ignored here; the loading overlay is still
            // hidden at the end.
            if(result != null && result.getSignInAccount() != null) {
                handleSignInResult(result);
            }
        }else if (requestCode == 12110) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // The server auth code is captured before branching so both paths see it. GOOGLE
                // continues the regular sign-in, and the other modes go straight to
                // re-authorisation.
                if(result != null && result.getSignInAccount() != null && result.isSuccess()) {
                    authCode = result.getSignInAccount().getServerAuthCode();
                    if (mode.equals(Mode.GOOGLE)) {
                        handleSignInResult(result);
                    } else {
                        handleGoogleReAuthorize(authCode);
                    }
                }
            } else {
                resetButton();
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (getXActivity() != null) {
                // The reset runs after a 200 delay through RunTask, and only while the fragment
                // still has its activity.
                RunTask.statTask(200, new RunTask.TimerCallback() {
                    @Override
                    public void complete() {
                        ContactLoginFragment.this.resetButton();
                    }
                });
            }
        } else if(FacebookSdk.isFacebookRequestCode(requestCode)) {
            fbManager.onActivityResult(requestCode, resultCode, data);
        }
        // Runs after every branch, so the loading overlay shown by googleLogin is always hidden
        // once a result arrives.
        getXActivity().hideFullScreenLoading(null, false);
    }

    @UiThread
    protected void resetButton() {
        if(loginButton != null) {
            loginButton.resetButton();
        }
    }

    /**
     * Runs on a background thread through the generated subclass. On success the student is stored
     * before doAfterSuccessfulLogin, which the subclass posts back to the UI thread. On failure
     * ClassRoomErrorHandler is given a retry that requests the same userId again.
     */
    @Background
    void getStudent(final int userId) {
        getXActivity().classRoomWebServerService.getStudentById(userId, app.getAccessToken(), new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                app.setStudent(student);
                doAfterSuccessfulLogin();
            }

            @Override
            public void failure(RetrofitError error) {
                ClassRoomErrorHandler.handleError(error, getXActivity(), new ClassroomRetryCallback() {
                    @Override
                    public void onRetryRequest() {
                        getStudent(userId);
                    }
                });
            }
        });
    }

    /**
     * Runs after views are bound; the generated onViewChanged calls initBase and then this, so
     * bind can use loginButton and loginText.
     */
    @AfterViews
    protected void init() {
        bind(mode);
    }

    public void setAuthenticationCallback(AuthenticationCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the server's reply string after Google re-authorisation, or null on the other login
     * paths.
     */
    public interface AuthenticationCallback {
        void loggedInWithPermission(String authCode);
    }
}
