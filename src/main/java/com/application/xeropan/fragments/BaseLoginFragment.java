/*
 * Signs a user in through Google, Facebook or an OpenID Connect identity provider, sends the
 * resulting token to the web server's login or idpAuthentication call, and passes the returned
 * UserDTO to the subclass through notifyLoggedIn. initBase must run first: it starts FCM token
 * registration, creates the Facebook manager and popup helpers, and builds the Google API client
 * that startGoogleConnect needs. Google results and IdP authorization results return through
 * onActivityResult; an IdP result then goes through a token exchange on authService,
 * idpAuthentication and the handleDktUser routing. The fields changeAccount,
 * restartAfterChangeAccount, recommendedLevel and forSchoolYearChange are shared by all flows.
 * They decide what the login calls send and whether a successful login ends in notifyLoggedIn or
 * in notifyLoggedInAndRestartApp, which relaunches the splash screen and exits the process.
 */
package com.application.xeropan.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.FacebookManager;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.dkt.DktRedirectManager;
import com.application.xeropan.interfaces.DialogCallback;
import com.application.xeropan.models.XError;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.shop.logic.SubscriptionComponent;
import com.application.xeropan.utils.GoogleApiManager;
import com.application.xeropan.utils.GoogleContactsManager;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UserActionManager;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.messaging.FirebaseMessaging;

import com.facebook.FacebookSdk;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment
public abstract class BaseLoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built in initBase with this fragment as the connection-failure listener, so it is null until
     * the views are set up.
     */
    protected GoogleApiClient mGoogleApiClient;
    @App
    public XeropanApplication app;
    /**
     * Boxed and possibly null; it is sent as-is to both social login calls. Only an explicit true
     * sends a successful social login down the change-account branch. The link-credential popup
     * sets it to true before logging in again.
     */
    protected Boolean changeAccount;
    /**
     * Consulted only when changeAccount is true: true restarts the app after login, false just
     * notifies. showLinkCredentialErrorPopUp resets it to true.
     */
    protected boolean restartAfterChangeAccount = true;
    @FragmentArg
    public boolean skipTutorial = false;
    /**
     * Created in initBase; shows and closes the link-credential dialog.
     */
    protected SimplePopupHelper simplePopupHelper;
    /**
     * Stays null if the FacebookManager constructor throws in initBase; every Facebook path checks
     * for null and then reports notifyLoggedIn(null) or skips the result.
     */
    protected FacebookManager fbManager;

    @Bean
    protected DktRedirectManager dktRedirectManager;

    /**
     * Passed to startResolutionForResult through getGoogleRequestCodeResolveErr, which subclasses
     * can override.
     */
    public static final int GOOGLE_REQUEST_CODE_RESOLVE_ERR = 9000;
    @Bean
    protected GoogleApiManager googleApiManager;
    protected InputPopupHelper inputPopupHelper;
    /**
     * Read through getPermissionGetAccounts, so a subclass can change which permission result this
     * fragment claims.
     */
    private static final int PERMISSION_GET_ACCOUNTS = 2000;
    @Bean
    protected UserActionManager userActionManager;

    @Bean
    protected GoogleContactsManager googleContactsManager;
    /**
     * Sent unchanged as a login argument by both the Google and the Facebook flow.
     */
    protected Integer recommendedLevel;
    @Bean
    protected WebServerService webServerService;

    /**
     * The authorization intent is started on the host activity with this code, not on the
     * fragment.
     */
    public static final int IDP_REQUEST_CODE = 6451;
    public static final int GOOGLE_LOGIN_REQUEST_CODE = 1432;
    /**
     * Recreated on each startOAuth2Authentication and used afterwards for the code-for-token
     * exchange, so requestIdpAccessTokenChange depends on an earlier authorization start in this
     * same fragment instance; disposed in onDestroy.
     */
    private AuthorizationService authService;
    /**
     * When true, idpAuthentication routes the server's answer to handleDktUserForSchoolYearChange
     * instead of handleDktUser.
     */
    protected boolean forSchoolYearChange;

    /**
     * Routes an IdP login result. Valid user with a signed-in pro user who is not a Dkt member: a
     * popup where accepting cancels the subscription through dktRedirectManager and cancelling
     * overwrites the account. Valid user with any other signed-in user: overwrite and restart. No
     * signed-in user: plain notify. Invalid result with error code 618: the illegal-parent-join
     * popup, which continues with notifyLoggedIn. Anything else, including null, goes to
     * notifyLoggedIn unchanged.
     */
    private void handleDktUser(UserDTO user) {
        if (user != null && user.isValid()) {
            if (app.getUser_2() != null && app.getUser_2().isPro() && !app.getUser_2().isDktMember()) {
                dktRedirectManager.showDktCancelSubscriptionRecommendationPopUp(getXActivity(), new DialogCallback() {
                    @Override
                    public void onDialogAccepted(SimplePopupHelper simplePopupHelper) {
                        dktRedirectManager.cancelSubscriptionForDkt(user, getXActivity(), simplePopupHelper);
                    }

                    @Override
                    public void onDialogCanceled() {
                        overWriteCurrentUserWithDktUser(user);
                    }
                });
            } else if (app.getUser_2() != null) {
                overWriteCurrentUserWithDktUser(user);
            } else {
                notifyLoggedIn(user);
            }
        } else {
            // getContext is checked first because requireContext throws when the fragment is not
            // attached.
            if (getContext() != null && dktRedirectManager != null && user != null && !user.isValid() && user.getErrorCode() == 618) {
                dktRedirectManager.showIllegalParentJoinRequest(requireContext(), user, this::notifyLoggedIn);
            } else {
                notifyLoggedIn(user);
            }
        }
    }

    /**
     * For a school-year change, a valid user whose invitation code matches the signed-in user's is
     * notified without a restart; a different user replaces the current one and restarts the app.
     * Invalid results are handled as in handleDktUser.
     */
    private void handleDktUserForSchoolYearChange(UserDTO user) {
        if (user != null && user.isValid()) {
            if (app.getUser_2() != null && app.getUser_2().getInvitationCode().equals(user.getInvitationCode())) {
                notifyLoggedIn(user);
            } else {
                overWriteCurrentUserWithDktUser(user);
            }
        } else {
            if (getContext() != null && dktRedirectManager != null && user != null && !user.isValid() && user.getErrorCode() == 618) {
                dktRedirectManager.showIllegalParentJoinRequest(requireContext(), user, this::notifyLoggedIn);
            } else {
                notifyLoggedIn(user);
            }
        }
    }

    /**
     * Uses getLanguageCode for the content language, where the social login paths use
     * getLearnedLanguageCode. It clears the stored invitation code and then hands off to the
     * restart path.
     */
    private void overWriteCurrentUserWithDktUser(UserDTO user) {
        app.setContentLanguage(user.getLanguageCode());
        app.getSettings().setInvitationCode(null);
        notifyLoggedInAndRestartApp(user);
    }

    /**
     * Does nothing unless the client exists and is connected.
     */
    public void clearDefaultAccountAndReconnect() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.clearDefaultAccountAndReconnect();
        }

    }

    /**
     * With no error code, the subclass receives notifyLoggedIn(null) after the loading overlay is
     * hidden.
     */
    @UiThread
    protected void handleIdpAuthError() {
        handleIdpAuthError(null);
    }

    /**
     * A null or unsuccessful result returns without calling notifyLoggedIn. On success the token
     * fetch runs on AsyncTask's background executor because GoogleAuthUtil.getToken blocks and is
     * not allowed on the main thread.
     */
    protected void handleSignInResult(GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            Log.d("LOGIN", "Google auth is successful: " + result.isSuccess());
            result.getSignInAccount();
            AsyncTask.execute(() -> {
                try {
                    Log.d("LOGIN", "Google auth token received, start webservice call");
                    String token = GoogleAuthUtil.getToken(getContext(), result.getSignInAccount().getAccount(), "oauth2:email profile", new Bundle());
                    // The provider name "google" and the OAuth scope string go first; the device,
                    // locale, consent, change-account, invitation, level and trial values follow
                    // in the same order as the Facebook call.
                    webServerService.login("google", token, app.getSettings().getFcmToken(), app.getAndroidId(), getXActivity().getDeviceName(), app.getCurrentLocale(), isTutorialSuccess(), app.getSettings().getUserOptionInSystem(), app.getSettings().getUserOptionInMarketing(), changeAccount, app.getSettings().getInvitationCode(), recommendedLevel, SubscriptionComponent.isHasPlayUserConsumedTrialAlready(), new Callback<UserDTO>() {
                        @Override
                        public void failure(RetrofitError error) {
                            // Transport failures report a null user; only a StartFragment gets its
                            // social buttons re-enabled here.
                            notifyLoggedIn(null);
                            if (BaseLoginFragment.this instanceof StartFragment) {
                                ((StartFragment) BaseLoginFragment.this).setSocialLoginButtonsEnabled(true);
                            }
                        }

                        @Override
                        public void success(UserDTO user, Response response) {
                            // A valid user updates the content language and clears the invitation
                            // code before tracking. Tracking is wrapped so an analytics exception
                            // cannot stop the login from completing.
                            if (user.isValid()) {
                                app.setContentLanguage(user.getLearnedLanguageCode());
                                app.getSettings().setInvitationCode(null);
                                try {
                                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.LOGIN.setLabel("Google"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // The null check avoids unboxing a null Boolean. Example:
                                // changeAccount true and restartAfterChangeAccount false gives
                                // notifyLoggedIn only; changeAccount null gives notifyLoggedIn.
                                if (changeAccount != null && changeAccount == true) {
                                    if (restartAfterChangeAccount) {
                                        notifyLoggedInAndRestartApp(user);
                                    } else {
                                        notifyLoggedIn(user);
                                    }
                                } else {
                                    notifyLoggedIn(user);
                                }
                            } else {
                                // Error code 402 first goes to the subclass hook with the server
                                // message, then to the popup that offers logging in again with
                                // Google. Other invalid users reach notifyLoggedIn with their
                                // errors.
                                if (user.getErrorCode() == 402) {
                                    handleLinkCredentialError(user.getErrorMessage());
                                    showLinkCredentialErrorPopUp(Provider.GOOGLE, user.getErrorMessage());
                                } else {
                                    notifyLoggedIn(user);
                                }
                            }

                        }
                    });

                } catch (IOException | GoogleAuthException e) {
                    e.printStackTrace();
                    // A failed token fetch is reported like a failed login, with a null user.
                    notifyLoggedIn(null);
                }
            });
        }
    }


    @AfterViews
    protected void initBase() {
        // Runs in the background, so the token may arrive after a login call has already read
        // getFcmToken.
        registerFCM();

        try {
            // If construction throws, fbManager stays null and logInWithFacebook reports
            // notifyLoggedIn(null).
            fbManager = new FacebookManager(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        inputPopupHelper = new InputPopupHelper();
        simplePopupHelper = new SimplePopupHelper();
        // Passing this registers onConnectionFailed as the failure callback.
        mGoogleApiClient = googleApiManager.getApiClient(getXActivity(), this);
    }

    @Background
    protected void logInWithFacebook() {

        if (fbManager != null) {
            fbManager.runQuery(facebookResult -> {
                        webServerService.login("facebook", facebookResult.getToken(), app.getSettings().getFcmToken(), app.getAndroidId(), getXActivity().getDeviceName(), app.getCurrentLocale(), isTutorialSuccess(), app.getSettings().getUserOptionInSystem(), app.getSettings().getUserOptionInMarketing(), changeAccount, app.getSettings().getInvitationCode(), recommendedLevel, SubscriptionComponent.isHasPlayUserConsumedTrialAlready(), new Callback<UserDTO>() {
                            @Override
                            public void success(UserDTO user, Response response) {
                                // Same handling as the Google success path, with Provider.FACEBOOK
                                // used for the 402 popup.
                                if (user.isValid()) {
                                    app.setContentLanguage(user.getLearnedLanguageCode());
                                    app.getSettings().setInvitationCode(null);
                                    try {
                                        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.LOGIN.setLabel("Facebook"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    if (changeAccount != null && changeAccount == true) {
                                        if (restartAfterChangeAccount) {
                                            notifyLoggedInAndRestartApp(user);
                                        } else {
                                            notifyLoggedIn(user);
                                        }
                                    } else {
                                        notifyLoggedIn(user);
                                    }
                                } else {
                                    if (user.getErrorCode() == 402) {
                                        handleLinkCredentialError(user.getErrorMessage());
                                        showLinkCredentialErrorPopUp(Provider.FACEBOOK, user.getErrorMessage());
                                    } else {
                                        notifyLoggedIn(user);
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                notifyLoggedIn(null);
                            }
                        });
                    },
                    new FacebookManager.FacebookErrorCallback() {
                        @Override
                        public void onCancel() {
                            // A cancelled Facebook login becomes a UserDTO holding one XError with
                            // code 722. That is the same code handleIdpAuthError(722) builds when
                            // the IdP screen returns without RESULT_OK, so subclasses see one
                            // cancel code for both flows.
                            UserDTO userDTO = new UserDTO();
                            XError xError = new XError();
                            xError.setCode(722);
                            List<XError> errors = new ArrayList<>();
                            errors.add(xError);
                            userDTO.setErrors(errors);
                            notifyLoggedIn(userDTO);
                        }

                        @Override
                        public void onError() {
                            // A Facebook error, unlike a cancel, reports a null user.
                            notifyLoggedIn(null);
                        }
                    });
        } else {
            // Without a Facebook manager, the failure is reported at once.
            notifyLoggedIn(null);
        }
    }


    @UiThread
    public void notifyLoggedInAndRestartApp(UserDTO userDTO) {
        if (userDTO != null && userDTO.isValid()) {
            app.setUser(userDTO);
            app.setAccountSwitchInProgress(true);

            app.changeLocale(userDTO.getLanguageCode());
            app.setLastVisitedIsland(userDTO.getCurrentIsland());
            app.setContentLanguage(userDTO.getLearnedLanguageCode());
            setLoginSettings(userDTO);
            RunTask.statTask(500, () -> {
                SplashActivity_.intent(app.getBaseContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                Runtime.getRuntime().exit(0);
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are checked in order: Google sign-in, then the codes FacebookSdk.isFacebookRequestCode accepts (sent
        // to the Facebook manager), then the IDP flow, then 5554. The Google code comes from an
        // overridable getter, so subclasses can avoid clashes.
        if (requestCode == getGoogleLoginRequestCode()) {
            handleSignInResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            if (fbManager != null) {
                fbManager.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == IDP_REQUEST_CODE) {
            // Any result other than RESULT_OK, such as the user leaving the IdP screen, is
            // reported as error code 722.
            if (resultCode == Activity.RESULT_OK) {
                requestIdpAccessTokenChange(data);
            } else {
                handleIdpAuthError(722);
            }
        } else if (requestCode == 5554) {
            // Request code 5554 hands control to dktRedirectManager to restart with its cached
            // user.
            if (dktRedirectManager != null) {
                dktRedirectManager.notifyLoggedInAndRestartAppWithCachedUser(getXActivity());
            }
        }
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        // When hasResolution() holds, startResolutionForResult is asked to resolve the error with the resolve-error request code. A
        // SendIntentException falls back to connect(), and any other exception is reported as a failed
        // login.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), getGoogleRequestCodeResolveErr());
            } catch (IntentSender.SendIntentException e) {
                mGoogleApiClient.connect();
            } catch (Exception e) {
                e.printStackTrace();
                notifyLoggedIn(null);
                if (this instanceof StartFragment) {
                    ((StartFragment) this).setSocialLoginButtonsEnabled(true);
                }
            }
        } else {
            // With no resolution available, the failure goes straight to the subclass, and only a
            // StartFragment gets its buttons back.
            notifyLoggedIn(null);
            if (this instanceof StartFragment) {
                ((StartFragment) this).setSocialLoginButtonsEnabled(true);
            }
        }
    }

    /**
     * Overridable so that a subclass can move the resolution request code.
     */
    protected int getGoogleRequestCodeResolveErr() {
        return GOOGLE_REQUEST_CODE_RESOLVE_ERR;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results for other request codes are ignored. Granting the permission continues into
        // Google sign-in; denying it only hides the loading overlay and does not call
        // notifyLoggedIn.
        if (requestCode == getPermissionGetAccounts()) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startGoogleConnect();
            } else {
                Log.d("BaseLoginFragment", "Get accounts Permission denied");
                getXActivity().hideXLoading();
            }
        }
    }

    /**
     * Overridable counterpart of PERMISSION_GET_ACCOUNTS.
     */
    protected int getPermissionGetAccounts() {
        return PERMISSION_GET_ACCOUNTS;
    }

    @Background
    protected void registerFCM() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        app.getSettings().setNotificationsEnabled(false);
                        Log.w("FCM", "getInstanceId failed", task.getException());
                        return;
                    }

                    String token = task.getResult();
                    app.getSettings().setFcmToken(token);
                    app.getSettings().setNotificationsEnabled(true);
                    Log.d("FCM", token);
                });
    }

    public void requestAccountsPermission() {
        // Before API 23 (M) there are no runtime permissions, so sign-in starts directly. On newer
        // versions a missing permission triggers a request that resumes in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getXActivity(),
                Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            Log.d("BaseLoginFragment", "Get accounts permission granted");
            startGoogleConnect();
        } else {
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS},
                    getPermissionGetAccounts());
        }

    }

    @Background
    public void requestIdpAccessTokenChange(Intent intent) {
        if(isAdded()) {
            if (intent != null) {
                AuthorizationResponse authorizationResponse = AuthorizationResponse.fromIntent(intent);
                if (authorizationResponse != null) {
                    authService.performTokenRequest(authorizationResponse.createTokenExchangeRequest(), (tokenResponse, ex) -> {
                        if (tokenResponse != null && tokenResponse.accessToken != null) {
                            idpAuthentication(tokenResponse.accessToken);
                        } else {
                            handleIdpAuthError();
                        }
                    });
                } else {
                    handleIdpAuthError();
                }
            }
        }
    }

    @UiThread
    public void setLoginSettings(UserDTO user) {
        app.getSettings().setChosenLevel(user.getUserLevel() != null ? user.getUserLevel() : 0);
        app.getSettings().setChosenGoal(user.getGoal() != null ? user.getGoal() : 0);
        if (app.getContentLanguage().equals("")) {
            app.setContentLanguage(user.getLearnedLanguageCode());
        }
        if (user.getUserSettings() != null) {
            userActionManager.updateLocalSettings(user);
        }
    }


    /**
     * Logs, for each signing certificate of the package, the SHA-1 digest ("SHA" names SHA-1 in
     * the standard Java providers) as Base64. A missing package or algorithm is silently ignored.
     */
    protected void showKeyHash() {

        PackageInfo info;
        try {
            info = getActivity().getPackageManager().getPackageInfo(
                    "com.application.xeropan",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the output with a line break.
                String keyhash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.d("KeyHash:", keyhash);

            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (NoSuchAlgorithmException ignored) {
        }
    }

    @UiThread
    public abstract void notifyLoggedIn(UserDTO user);

    @UiThread
    public abstract void handleLinkCredentialError(String message);

    protected void showLinkCredentialErrorPopUp(Provider provider, String message) {
        // Shown only while the fragment is attached. The button text depends on the signed-in
        // user's pro payment status. Accepting logs in again with the same provider in
        // change-account mode; cancelling closes the dialog and calls the overridable hook.
        if (isAdded()) {
            // Resets any earlier setRestartAfterChangeAccount(false), so the login started from
            // this popup ends in a restart.
            restartAfterChangeAccount = true; //default behaviour
            String nextButtonText;

            if (app.getUser_2().getState().getPayment().isProStatus()) {
                nextButtonText = getResources().getString(R.string.link_credentail_error_button_pro);
            } else {
                nextButtonText = getResources().getString(R.string.link_credential_error_popup_ok_button);
            }

            UXDialogManager dialogManager = new UXDialogManager.Builder()
                    .setTitle(getString(R.string.link_credential_error_popup_title))
                    .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                    .setMessage(message)
                    .setNextButtonText(nextButtonText)
                    .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                    .setNextButtonListener(component -> {
                        // Set before logging in again so the login call sends true and its success
                        // takes the change-account branch.
                        changeAccount = true;
                        if (getXActivity() != null) {
                            getXActivity().showFullScreenLoading(200, 0.5F);
                        }

                        // Facebook repeats the Facebook query; any other provider goes through
                        // startConnect, which opens Google sign-in.
                        if (provider.equals(Provider.FACEBOOK)) {
                            logInWithFacebook();
                        } else {
                            startConnect();
                        }

                        simplePopupHelper.closeDialogs();
                        app.getSettings().setNeedsToJoinClassAfterRestart(true);
                    })
                    .setCancelButtonText(getString(R.string.link_credential_error_popup_cancel_button))
                    .setCancelCallback(() -> {
                        simplePopupHelper.closeDialogs();
                        onCloseLinkCredentialErrorPopup();
                    })
                    .showAlertIcon()
                    .build();

            simplePopupHelper.showUXDialog(getActivity(), dialogManager, false);
            getXActivity().hideXLoading();
        }
    }

    /**
     * Hook for subclasses; called after the dialog has been closed by its cancel action.
     */
    protected void onCloseLinkCredentialErrorPopup() {
        //do nothing
    }

    /**
     * Overridable; onActivityResult uses the same getter, so both stay in step.
     */
    protected int getGoogleLoginRequestCode() {
        return GOOGLE_LOGIN_REQUEST_CODE;
    }

    @Background
    public void startConnect() {
        startGoogleConnect();
    }

    public void startGoogleConnect() {
        // Needs mGoogleApiClient from initBase; the result comes back to onActivityResult under
        // getGoogleLoginRequestCode.
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, getGoogleLoginRequestCode());
    }


    public void startIdpAuthenticationFlow(DialogCallback dialogCallback) {
        // Does nothing when detached. With a callback, the Dkt link-credential popup is shown and
        // given that callback; without one, authorization starts at once.
        if (isAdded()) {
            if (dialogCallback != null) {
                dktRedirectManager.showDktLinkCredentialErrorPopUp(getXActivity(), dialogCallback);
            } else {
                startOAuth2Authentication();
            }
        }
    }

    protected void startOAuth2Authentication() {
        // Downloads the identity provider's OpenID discovery configuration from the issuer
        // address, then builds an authorization-code request with the client id, redirect URI and
        // scope from resources. The "login" prompt asks the provider to show its login screen
        // again. The callback rechecks attachment because the fragment can be detached while the
        // fetch runs.
        AuthorizationServiceConfiguration.fetchFromIssuer(
                Uri.parse(XeropanApplication.IDP_ADDRESS),
                (config, ex) -> {
                    if (isAdded() && getContext() != null) {
                        if (ex != null || config == null) {
                            handleIdpAuthError();
                        } else {
                            AuthorizationRequest authRequest = new AuthorizationRequest.Builder(config, getResources().getString(R.string.idp_mobile_client), "code", Uri.parse(getResources().getString(R.string.idp_mobile_redirect_uri))).setScope(getResources().getString(R.string.idp_mobile_scope)).setPrompt("login").build();

                            // A previous service is disposed before a new one replaces it, so at
                            // most one is held at a time.
                            if (authService != null) {
                                authService.dispose();
                            }
                            authService = new AuthorizationService(getContext());
                            Intent authIntent = authService.getAuthorizationRequestIntent(authRequest);
                            getXActivity().startActivityForResult(authIntent, IDP_REQUEST_CODE);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (authService != null) {
            authService.dispose();
            authService = null;
        }
        super.onDestroy();
    }

    @UiThread
    protected void handleIdpAuthError(Integer errorCode) {
        getXActivity().hideXLoading(null, false);
        UserDTO userDTO = null;
        if (errorCode != null) {

            userDTO = new UserDTO();
            XError xError = new XError();
            xError.setCode(errorCode);
            List<XError> errors = new ArrayList<>();
            errors.add(xError);
            userDTO.setErrors(errors);
        }
        notifyLoggedIn(userDTO);
    }

    @Background
    public void idpAuthentication(String ssoToken) {

        webServerService.idpAuthentication(ssoToken, app.getCurrentLocale(), app.getSettings().getFcmToken(), getXActivity().getDeviceName(), new Callback<UserDTO>() {
            @Override
            public void success(UserDTO user, Response response) {
                if (forSchoolYearChange) {
                    handleDktUserForSchoolYearChange(user);
                } else {
                    if (app.getUser_2() != null && user != null && user.isValid()) {
                        dktRedirectManager.showDktGoodToKnowPopup(getXActivity(), () -> handleDktUser(user));
                    } else {
                        handleDktUser(user);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                notifyLoggedIn(null);
            }
        });
    }

    /**
     * Sets the boxed value sent by later login calls; null and false both take the plain notify
     * path.
     */
    public void setChangeAccount(Boolean changeAccount) {
        this.changeAccount = changeAccount;
    }

    /**
     * Default tutorial flag sent with every social login; subclasses may override it.
     */
    protected boolean isTutorialSuccess() {
        return true;
    }

    /**
     * Tells the link-credential popup which flow to run again; value holds a label string.
     */
    public enum Provider {
        FACEBOOK("Facebook"), GOOGLE("Google");

        String value;

        Provider(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Returns null when detached; throws ClassCastException if the host activity is not an
     * XActivity.
     */
    public XActivity getXActivity() {
        return (XActivity) getActivity();
    }

    /**
     * Lets a caller keep change-account logins from restarting the app, until
     * showLinkCredentialErrorPopUp resets the flag to true.
     */
    public void setRestartAfterChangeAccount(boolean restartAfterChangeAccount) {
        this.restartAfterChangeAccount = restartAfterChangeAccount;
    }
}
