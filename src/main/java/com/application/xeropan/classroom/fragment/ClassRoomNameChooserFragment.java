/*
 * Shows a screen where the user either types a display name to join the classroom passed in as a
 * fragment argument, or opens a bottom sheet to sign in with Facebook, Google or dkt. Continue
 * sends the name to updateUserName, then passes the returned user to startJoinRequest. From there
 * the base class fetches the profile, refreshes the user and calls onUserRefreshed, which stores
 * the classroom in ClassRoomDataHolder and opens the interest chooser. Each sign-in button fires a
 * START login attempt event and disables the three buttons. After sign-in, the base class's
 * notifyLoggedIn continues the flow, and resetButtons restores the buttons on failure or cancel.
 */
package com.application.xeropan.classroom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.application.xeropan.ClassRoomOnboardingActivity;
import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.net.ClassRoomWebServerService;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.classroom.view.OutlinedInput;
import com.application.xeropan.core.event.LoginAttemptEvent;
import com.application.xeropan.fragments.AuthBottomSheet;
import com.application.xeropan.interfaces.DialogCallback;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.KeyboardManager;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_classroom_name_chooser)
public class ClassRoomNameChooserFragment extends BaseClassroomJoinFragment {

    @ViewById protected UxMainButtonView uxDktLoginButton;
    @ViewById protected UxMainButtonView uxGoogleLoginButton;
    @ViewById protected UxMainButtonView uxFacebookLoginButton;
    @ViewById AuthBottomSheet authDialog;
    @ViewById View statusBarBackground;
    @ViewById View bottomSheetBackground;
    /**
     * init reads classroom.getCode() without a null check, so this argument must be supplied.
     */
    @FragmentArg ClassRoomDTO classroom;
    @ViewById OutlinedInput nameInput;
    @ViewById UxMainButtonView continueButton;
    @ViewById TextView loginButton;
    @Bean public ClassRoomWebServerService classRoomWebServerService;

    @AfterViews
    public void init() {
        // ORs in the underline flag so that the existing paint flags are kept.
        loginButton.setPaintFlags(loginButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loginButton.setOnClickListener(getActionForLoginButton());
        continueButton.bind(getXActivity().getResources().getString(R.string.classroom_username_chooser_fragment_continue_button_label), getActionForContinueButton());
        // Starts disabled because the input is empty until the watcher sees a name that is not
        // blank.
        disableContinueButton();
        nameInput.bind(getXActivity().getResources().getString(R.string.classroom_username_input_hint));
        nameInput.getEditTextReference().addTextChangedListener(getWatcherForName());
        authDialog.bind(false, statusBarBackground, bottomSheetBackground, () -> {});
        authDialog.hideDescription();
        authDialog.setFooterText(R.string.settings_login_footer);
        // Tapping the dimmed backgrounds around the sheet dismisses it.
        setCloseAuthDialogWhenTapOutside();
        uxFacebookLoginButton.bind(view -> facebookLogin());
        uxGoogleLoginButton.bind(view -> googleLogin());
        // The dkt button shows a dialog first: accepting starts OAuth2 authentication and
        // cancelling restores the buttons.
        uxDktLoginButton.bind(view -> dktLogin(new DialogCallback() {
            @Override
            public void onDialogAccepted(SimplePopupHelper caller) {
                startOAuth2Authentication();
            }

            @Override
            public void onDialogCanceled() {
                resetButtons();
            }
        }));
        // Stores the classroom code in settings. refreshLocalUser sets it back to null after a
        // successful join.
        app.getSettings().setClassRoomCode(classroom.getCode());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, so the input and continue
        // button can stay in view. It is set before super inflates the layout.
        getXActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void dismissAuthDialog() { authDialog.dismiss(); }

    private void disableContinueButton() { continueButton.disableButton(false); continueButton.setDisabledStyle(); }

    private void enableContinueButton() { continueButton.enableButton(); }

    private void setCloseAuthDialogWhenTapOutside() {
        // Tap-outside dismissal is only wired when both background views exist in the layout.
        if (bottomSheetBackground != null && statusBarBackground != null) {
            bottomSheetBackground.setOnClickListener(v -> dismissAuthDialog());
            statusBarBackground.setOnClickListener(v -> dismissAuthDialog());
        }
    }

    public void dktLogin(DialogCallback callback) {
        Log.d("DKT LOGIN", "clicked");
        // Clicks that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            setScreenToLoginLoadingState();
            startIdpAuthenticationFlow(callback);
        }
    }

    public void googleLogin() {
        Log.d("GOOGLE LOGIN", "clicked");
        if (isAdded()) {
            setScreenToLoginLoadingState();
            startConnect();
        }
    }

    public void facebookLogin() {
        Log.d("FACEBOOK LOGIN", "clicked");
        if (isAdded()) {
            setScreenToLoginLoadingState();
            logInWithFacebook();
        }
    }

    public void disableButtons() {
        // Disables the buttons only if all three are bound; if any one is null, none is disabled.
        if (uxFacebookLoginButton != null && uxGoogleLoginButton != null && uxDktLoginButton != null) {
            uxFacebookLoginButton.setEnabled(false);
            uxGoogleLoginButton.setEnabled(false);
            uxDktLoginButton.setEnabled(false);
        }
    }

    @Override
    @UiThread
    protected void resetButtons() {
        uxDktLoginButton.resetButton();
        uxGoogleLoginButton.resetButton();
        uxFacebookLoginButton.resetButton();
    }

    private TextWatcher getWatcherForName() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name is checked after each edit: "  " trims to empty and disables the
                // button, while " Ann " enables it.
                if (isNameValid(s.toString())) {
                    enableContinueButton();
                } else {
                    disableContinueButton();
                }
            }
        };
    }

    private boolean isNameValid(String s) { return !s.trim().isEmpty(); }

    private View.OnClickListener getActionForLoginButton() {
        return v -> {
            ((ClassRoomOnboardingActivity) getXActivity()).hideSearchKeyboard();
            // The fragment may be detached during the 400 ms wait, so the sheet animates in only
            // if it is still added and the activity is not finishing.
            Handler handler = new Handler(Looper.getMainLooper());
            // Give the keyboard time to hide before the sheet slides in
            handler.postDelayed(() -> {
                if (isAdded() && !getXActivity().isFinishing()) {
                    authDialog.animateIn();
                }
            }, 400L);
        };
    }

    private View.OnClickListener getActionForContinueButton() {
        return v -> doOnContinueButton();
    }

    private void doOnContinueButton() {
        // Hides the keyboard and puts the button into its loading state before the request, so
        // repeated taps cannot start a second update.
        KeyboardManager.hideKeyboard(getXActivity(), nameInput.getEditTextReference());
        continueButton.setForLoading();
        // The raw input text is turned into the request body by
        // StringUtils.getNameRequestFromString.
        getXActivity().webServerService.updateUserName(
                StringUtils.getNameRequestFromString(nameInput.getEditTextReference().getText().toString()),
                new Callback<ProfileDTO>() {
                    @Override
                    public void success(ProfileDTO profileDTO, Response response) {
                        if (getXActivity() instanceof ClassRoomOnboardingActivity) {
                            // The join is sent with the user returned by the name update. If the
                            // response has no user, no join is sent.
                            if (profileDTO.getUser() != null) {
                                startJoinRequest(classroom, profileDTO.getUser());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        String body = "";
                        if (error != null && error.getCause() != null) {
                            body = error.getCause().toString();
                        }
                        getXActivity().handleError(new DialogMessage(body, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                // Retry reruns the whole step, including hiding the keyboard and
                                // entering the loading state again.
                                doOnContinueButton();
                            }
                        }));
                        // Runs right after the dialog is shown, so the button leaves its loading
                        // state while the dialog is open.
                        continueButton.finishButtonLoading(null);
                    }
                });
    }

    private void setScreenToLoginLoadingState() {
        triggerLoginAttemptEvent(LoginAttemptEvent.State.START);
        disableButtons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a Google error resolution returns OK, a client that is already connecting or
        // connected ends the attempt through notifyLoggedIn(null), which restores the buttons.
        // Otherwise the client connects again.
        if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == Activity.RESULT_OK) {
            try {
                if (mGoogleApiClient.isConnecting() || mGoogleApiClient.isConnected()) {
                    notifyLoggedIn(null);
                } else {
                    mGoogleApiClient.connect();
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException from the client ends the attempt in the same way as a
                // null login.
                notifyLoggedIn(null);
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (!(getXActivity() == null || getXActivity().isFinishing())) {
                resetButtons();
            }
        }
        // super always runs last, after the Google and cancel handling, so the base class also
        // sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onJoinFailed() {
        super.onJoinFailed();
        // A join can start from the continue button or from a login button, so both the continue
        // button and the login buttons are reset.
        continueButton.finishButtonLoading(null);
        resetButtons();
    }

    @Override
    protected void onUserRefreshed() {
        super.onUserRefreshed();
        // Resets the buttons, stores the classroom for later screens, then casts the activity to
        // the onboarding activity to navigate. This assumes the fragment is hosted there.
        resetButtons();
            ClassRoomDataHolder.setClassroomToJoin(classroom);
                ((ClassRoomOnboardingActivity) getXActivity()).navigateToInterestChooser();
    }
}
