/*
 * Runs a two-step public administration onboarding screen: verify an email, then confirm success
 * and start the game. In the VERIFY_EMAIL state the continue button starts a 30-second countdown
 * and asks the server to validate the stored auth token, and a valid reply stores a poll token.
 * startPollTokenValidation sends that poll token; an invalid or failed reply re-posts the check
 * through a Handler every 3 seconds until a valid user comes back. saveUser then stores the access
 * token, user and settings and fades to the VERIFIED screen, where continue starts the game in
 * SplashActivity.
 */
package com.application.xeropan.fragments;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.view.OutlinedInput;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.SetPublicAdministrationOnboardingStepEvent;
import com.application.xeropan.models.dto.PollTokenValidation;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.request.PublicAdministrationValidationRequest;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.SpannableUtils;
import com.application.xeropan.utils.UserActionManager;
import com.application.xeropan.views.UxMainButtonView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_classroom_name_chooser)
public class WelcomePublicAdministrationFragment extends Fragment {

    /**
     * Null until a valid auth-token reply arrives in validateAuthTokenWithServer; each poll
     * request sends the current value.
     */
    private String pollToken;
    /**
     * Created in init on the main thread, so the delayed poll tasks run on the main looper.
     */
    private Handler pollTokenHandler;
    private Runnable pollTokenRunnable;
    /**
     * Milliseconds between poll attempts after an invalid or failed reply.
     */
    private static final int POLL_TOKEN_DELAY = 3000;

    @App
    protected XeropanApplication app;

    @ViewById
    protected ConstraintLayout root;

    @ViewById
    protected NestedScrollView scrollView;

    @ViewById
    protected LinearLayout scrollingLinearLayout;

    @ViewById
    protected TextView title;

    @ViewById
    protected TextView description;

    @ViewById
    protected OutlinedInput nameInput;

    @ViewById
    protected UxMainButtonView continueButton;

    @ViewById
    protected TextView footer;

    @ViewById
    protected TextView loginButton;

    @ViewById
    protected RelativeLayout divider;

    @Bean
    protected UserActionManager userActionManager;

    @Bean
    protected WebServerService webServerService;

    /**
     * Non-null only while a countdown runs; stopCountDown cancels it and clears the field.
     */
    private CountDownTimer resendCountDownTimer;

    /**
     * Read at click time by the continue listener to pick its action.
     */
    private State state = State.VERIFY_EMAIL;

    private void bindScreenForEmailVerification() {
        // getString needs an attached context, so the whole rebind is skipped once the fragment is
        // detached.
        if (isAdded()) {
            state = State.VERIFY_EMAIL;
            title.setText(getString(R.string.public_administration_welcome_screen_verify_email_title));
            continueButton.finishButtonLoading("");
            continueButton.bind(getString(R.string.public_administration_welcome_screen_verify_email_cta), getActionForContinue());
            SpannableString descriptionText = new SpannableString(getString(R.string.public_administration_welcome_screen_verify_email_subtitle));
            // Only the clickable substring of the subtitle opens the support email flow.
            SpannableUtils.createClickableSpan(descriptionText, getString(R.string.public_administration_welcome_screen_verify_email_subtitle_clickable), this::startSupportFlow);
            SpannableUtils.adjustSpanInTextView(description, descriptionText);
            footer.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
        }
    }

    private void bindScreenForSuccessVerification() {
        if (isAdded()) {
            state = State.VERIFIED;
            title.setText(getString(R.string.public_administration_welcome_screen_success_verification_title));
            // Plain text replaces the spannable subtitle, so the support link is gone in this
            // state.
            description.setText(getString(R.string.public_administration_welcome_screen_success_verification_subtitle));
            continueButton.bind(getString(R.string.public_administration_welcome_screen_success_verification_cta), getActionForContinue());
            footer.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
        }
    }

    private void disableContinueButton() {
        continueButton.disableButton(false);
        continueButton.setDisabledStyle();
    }

    // Keeps the continue button disabled for 30 seconds, showing the remaining seconds in its title.
    private void startCountDown() {
        if (isAdded()) {
            continueButton.disableButton(true);
            resendCountDownTimer = new CountDownTimer(30_000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (isAdded()) {
                        TimeUnit timeUnit = TimeUnit.SECONDS;
                        long seconds = (millisUntilFinished / 1000);
                        // Worked example: millisUntilFinished 9400 gives seconds 9, minutes 0,
                        // remainingSeconds 9, shown as "09"; with a 30-second timer the minute
                        // part is always 0.
                        long remainingSeconds = timeUnit.toSeconds(seconds) - (timeUnit.toMinutes(seconds) * 60);
                        continueButton.bindTitle(getString(R.string.public_administration_welcome_screen_verify_email_cta_with_time, String.format(Locale.ENGLISH, "%02d", remainingSeconds)));
                    }
                }

                @Override
                public void onFinish() {
                    if (isAdded()) {
                        continueButton.bindTitle(getString(R.string.public_administration_welcome_screen_verify_email_cta));
                        // Restores the plain title, and stopCountDown clears the timer and enables
                        // the button again.
                        stopCountDown();
                    }
                }
            }.start();
        }
    }

    private void startGame() {
        // Hosts other than SplashActivity get no reaction, so the button stays in its loading
        // look.
        if (isAdded() && getActivity() instanceof SplashActivity) {
            ((SplashActivity) getActivity()).startGame(false);
        }
    }

    /**
     * Works without a running timer, in which case it only enables the button.
     */
    private void stopCountDown() {
        if (resendCountDownTimer != null) {
            resendCountDownTimer.cancel();
            resendCountDownTimer = null;
        }
        if (isAdded()) {
            continueButton.enableButton();
        }
    }

    @AfterViews
    public void init() {
        scrollView.setFitsSystemWindows(false);
        divider.setVisibility(View.GONE);
        nameInput.setAsEmailInput();
        bindScreenForEmailVerification();
        // Disabled after binding, so the verify label shows while presses wait until a countdown
        // finishes or success enables it.
        disableContinueButton();
        pollTokenHandler = new Handler();
        // The isAdded check makes a poll that fires after detachment do nothing, which also ends
        // the polling loop.
        pollTokenRunnable = () -> {
            if (isAdded()) {
                validatePollTokenWithServer();
            }
        };
    }

    @UiThread
    protected void saveUser(UserDTO userDTO) {
        if (isAdded()) {
            app.setAccessToken(userDTO.getAccessToken());
            app.setUser(userDTO);
            app.getSettings().setChosenLevel(userDTO.getUserLevel() != null ? userDTO.getUserLevel().intValue() : 0);
            app.getSettings().setChosenGoal(userDTO.getGoal() != null ? userDTO.getGoal().intValue() : 0);

            if (app.getContentLanguage().equals("")) {
                app.setContentLanguage(userDTO.getLearnedLanguageCode());
            }

            if (userDTO.getUserSettings() != null) {
                userActionManager.updateLocalSettings(userDTO);
            }
        }
        // Called even when detached; navigateToSuccessVerificationScreen does its own isAdded
        // check.
        navigateToSuccessVerificationScreen();
    }


    /**
     * Sends the first poll at once and starts the countdown; later polls come only from
     * quePollTokenRequest.
     */
    public void startPollTokenValidation() {
        if (isAdded()) {
            validatePollTokenWithServer();
            startCountDown();
        }
    }

    public void startSupportFlow() {
        if (isAdded() && getActivity() instanceof XActivity) {
            ((XActivity)getActivity()).sendEmail();
        }
    }

    @Background
    protected void validateAuthTokenWithServer(PublicAdministrationAuthTokenCallback callback) {
        // Built from the stored public administration token before the attachment check, on the
        // background thread.
        PublicAdministrationValidationRequest request = new PublicAdministrationValidationRequest(app.getSettings().getPublicAdministrationToken());
        if (isAdded()) {
            webServerService.validateAuthTokenForPublicAdministration(request, new Callback<PollTokenValidation>() {
                @Override
                public void success(PollTokenValidation pollTokenValidation, Response response) {
                    if (isAdded()) {
                        // A valid reply stores its poll token before telling the caller; the
                        // continue button passes a null callback, so only the token is kept.
                        if (pollTokenValidation != null && pollTokenValidation.isValid()) {
                            pollToken = pollTokenValidation.getPollToken();
                            if (callback != null) {
                                callback.onSuccess(pollTokenValidation);
                            }
                        } else if (callback != null) {
                            // The server's message is used when it is present and non-empty;
                            // otherwise the generic baseError string is reported.
                            if (pollTokenValidation != null && pollTokenValidation.getErrorMessage() != null && !pollTokenValidation.getErrorMessage().isEmpty()) {
                                callback.onError(pollTokenValidation.getErrorMessage());
                            } else {
                                String error = getResources().getString(R.string.baseError);
                                callback.onError(error);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (callback != null) {
                        // The exception cause's text is preferred, falling back to baseError when
                        // there is no error or no cause.
                        String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : getResources().getString(R.string.baseError);
                        callback.onError(errorMessage);
                    }
                }
            });
        }
    }

    private void navigateToSuccessVerificationScreen() {
        if (isAdded()) {
            // Content is swapped only after the 150 ms fade-out ends, and attachment is rechecked
            // because the fragment can detach during the animation.
            fadeOutScreen(() -> {
                if (isAdded()) {
                    stopCountDown();
                    ServiceBus.triggerEvent(new SetPublicAdministrationOnboardingStepEvent(3));
                    bindScreenForSuccessVerification();
                    fadeInScreen();
                }
            });
        }
    }

    private void fadeInScreen() {
        AnimationHelper.alphaFadeInAnimation(root, 150);
    }


    private void fadeOutScreen(AnimationHelper.OnAnimationEndListener listener) {
        AnimationHelper.alphaFadeOutAnimation(root, 150, listener);
    }

    private View.OnClickListener getActionForContinue() {
        // Each bind installs a new listener, and it reads the state field when tapped.
        return view -> {
            if (isAdded()) {
                switch (state) {
                    case VERIFY_EMAIL:
                        startCountDown();
                        validateAuthTokenWithServer(null);
                        break;
                    case VERIFIED:
                        continueButton.setForLoading();
                        startGame();
                        break;
                }
            }
        };
    }

    private void quePollTokenRequest() {
        // Each invalid or failed reply schedules exactly one more check, so polling stops once a
        // valid user is saved.
        pollTokenHandler.postDelayed(pollTokenRunnable, POLL_TOKEN_DELAY);
    }

    @Background
    protected void validatePollTokenWithServer() {
        webServerService.validatePollTokenWithServer(new PollTokenValidation(pollToken), new Callback<UserDTO>() {
            @Override
            public void success(UserDTO userDTO, Response response) {
                // A valid user goes to saveUser on the main thread and nothing is re-queued, which
                // ends the polling.
                if (userDTO.isValid()) {
                    saveUser(userDTO);
                } else {
                    quePollTokenRequest();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                quePollTokenRequest();
            }
        });
    }

    /**
     * Per request at most one method is called, and neither is called when a success reply arrives
     * after detachment.
     */
    public interface PublicAdministrationAuthTokenCallback {
        void onSuccess(PollTokenValidation pollTokenValidation);
        void onError(String error);
    }

    private enum State {
        VERIFY_EMAIL, VERIFIED
    }
}
