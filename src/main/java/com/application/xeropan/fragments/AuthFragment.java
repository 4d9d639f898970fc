/*
 * Shows Facebook, Google and dkt login buttons inside a panel whose height is animated closed
 * before a login starts and animated back open when a login fails or is canceled. Each button
 * click collapses the panel through closeContainer; then, if the fragment is still attached, it
 * enters a loading state and hands off to the base class login flow. Results come back through
 * notifyLoggedIn, handleLinkCredentialError or onActivityResult, which hide loading, reset the
 * buttons, and either store the user in app or reopen the panel. The panel reopens to
 * openedHeight, which is saved when it closes, and loginInProgress keeps it shut while a login
 * runs.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.AuthFragmentClosedEvent;
import com.application.xeropan.core.event.LoginAttemptEvent;
import com.application.xeropan.dkt.AuthProviderManager;
import com.application.xeropan.interfaces.DialogCallback;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_auth)
public class AuthFragment extends BaseAuthFragment implements UxMainButtonView.UxMainButtonTitleLineCounterManager {
    /**
     * Returned by getGoogleLoginRequestCode so the base class can tag its Google sign-in request.
     */
    public final static int GOOGLE_LOGIN_REQUEST_CODE = 125;
    /**
     * Returned by getGoogleRequestCodeResolveErr; onActivityResult compares incoming results
     * against it to decide whether to call connect() again.
     */
    public final static int GOOGLE_REQUEST_CODE_RESOLVE_ERR = 9002;

    /**
     * closeByLoginAttempt decides whether closeContainer collapses the panel or only runs its
     * callback, withDivider makes the divider visible in init, and openedByDefault is exposed
     * through getOpenedByDefault.
     */
    @FragmentArg
    public boolean openedByDefault = true, showBorder = true, closeByLoginAttempt = true, withDivider = false;
    /**
     * Duration in milliseconds of every open and close animation run by animateContainer.
     */
    private final int REVEAL_ANIM_TIME = 300;

    /**
     * Applied in init through setPaddingBottom only when it is nonzero.
     */
    @FragmentArg
    public int paddingBottom;

    /**
     * openedHeight is the measured panel height saved by closeContainer and later used as the
     * target by openContainer. buttonHeight is supplied by the base class and is the final height
     * animateInLastButton grows the last button to.
     */
    private int openedHeight = 0, buttonHeight = 0;
    /**
     * While this is set, animateContainer drops new calls entirely, including their end callbacks.
     */
    private boolean animationProgress;
    /**
     * Set by setScreenToLoginLoadingState and cleared by resetButtons or a canceled dkt dialog;
     * openContainer does nothing while it is true.
     */
    private boolean loginInProgress;

    @Bean
    AuthProviderManager authProviderManager;

    @ViewById
    protected ConstraintLayout profileLoginRoot, contentRoot;

    @ViewById
    protected FrameLayout bottomPaddingView;

    @ViewById
    protected UxMainButtonView uxFacebookLoginButton,
            uxGoogleLoginButton,
            uxDktLoginButton;

    @ViewById
    protected View divider;

    @ViewById
    protected TextView footerText, descriptionLabel, headerText;

    @ViewById
    protected ImageView closeButton;

    @ViewById
    protected LinearLayout buttonContainer;

    /**
     * Supplied by the base class through setLastButton and revealed by animateInLastButton.
     */
    UxMainButtonView lastButton;

    /**
     * Animates profileLoginRoot from its current height to targetHeight by rewriting its layout
     * height on each frame. If the root is missing or another animation is running, the call is
     * ignored and endListener never runs, so a click made mid-animation does not start a login.
     */
    private void animateContainer(int targetHeight, SimpleSuccessCallback endListener) {
        if (profileLoginRoot == null || animationProgress) {
            return;
        }
        animationProgress = true;
        ValueAnimator anim = ValueAnimator.ofInt(profileLoginRoot.getHeight(), targetHeight);
        anim.addUpdateListener(valueAnimator -> {
            if (profileLoginRoot != null) {
                profileLoginRoot.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                profileLoginRoot.requestLayout();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (endListener != null) {
                    endListener.success();
                }
                // The flag is cleared only after the callback, so a callback that calls
                // animateContainer again is itself dropped.
                animationProgress = false;
            }
        });
        anim.setDuration(REVEAL_ANIM_TIME);
        anim.start();
    }

    /**
     * Posts AuthFragmentClosedEvent only for the fragment tagged "notifications_login_fragment".
     * When closeByLoginAttempt is true, the callback runs after the collapse to 0 finishes;
     * otherwise it runs at once and the panel keeps its height.
     */
    public void closeContainer(SimpleSuccessCallback callback) {
        if (getTag() != null && getTag().equals("notifications_login_fragment")) {
            ServiceBus.triggerEvent(new AuthFragmentClosedEvent());
        }

        if (closeByLoginAttempt) {
            // This must be captured before the collapse, because it is the height openContainer
            // animates back to.
            openedHeight = profileLoginRoot.getMeasuredHeight();
            animateContainer(0, callback);
        } else {
            if (callback != null) {
                callback.success();
            }
        }
    }

    /**
     * Does nothing unless all three buttons are bound.
     */
    public void disableButtons() {
        if (uxFacebookLoginButton != null && uxGoogleLoginButton != null && uxDktLoginButton != null) {
            uxFacebookLoginButton.setEnabled(false);
            uxGoogleLoginButton.setEnabled(false);
            uxDktLoginButton.setEnabled(false);
        }
    }

    @Override
    protected int getGoogleLoginRequestCode() {
        return GOOGLE_LOGIN_REQUEST_CODE;
    }

    /**
     * Grows the last button from 0 to buttonHeight over 200 ms. When the animation starts, the
     * footer is hidden, retexted, left-aligned and faded back in, and the button is made
     * transparent. When it ends, the footer's click listener is removed so the reveal runs only
     * once, and the button fades in.
     */
    private void animateInLastButton() {
        if (getLastButton() == null) {
            return;
        }
        ValueAnimator anim = ValueAnimator.ofInt(0, buttonHeight);
        anim.addUpdateListener(valueAnimator -> {
            getLastButton().getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
            getLastButton().requestLayout();
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                footerText.setOnClickListener(null);
                profileLoginRoot.requestLayout();
                AnimationHelper.alphaFadeInAnimation(getLastButton(), 200);
            }
            @Override
            public void onAnimationStart(Animator animation) {
                footerText.setAlpha(0);
                getLastButton().setAlpha(0);
                footerText.setGravity(Gravity.START);
                footerText.setText(R.string.settings_login_footer);
                AnimationHelper.alphaFadeInAnimation(footerText, 200);
                // The root gets new MATCH_PARENT by WRAP_CONTENT params so it can grow around the
                // revealed button. The params are LinearLayout params if its current params are of
                // that type, and FrameLayout params otherwise.
                if (profileLoginRoot.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    profileLoginRoot.setLayoutParams(lp);
                } else {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    profileLoginRoot.setLayoutParams(lp);
                }
            }
        });
        anim.setDuration(200);
        anim.start();
    }

    @Override
    protected TextView getFooterText() {
        return footerText;
    }

    @Override
    protected TextView getDescriptionLabel() {
        return descriptionLabel;
    }

    @Override
    protected TextView getHeaderLabel() {
        return headerText;
    }

    @Override
    protected ConstraintLayout getContentRoot() {
        return contentRoot;
    }

    @Override
    protected ImageView getCloseButton() {
        return closeButton;
    }

    @Override
    protected LinearLayout getButtonContainer() {
        return buttonContainer;
    }

    @Override
    protected UxMainButtonView getLastButton() {
        return lastButton;
    }

    @Override
    protected int getHeaderTextSize() {
        // Returns the dimension resource id, not a pixel size.
        return R.dimen._14ssp;
    }

    @Override
    protected String getDescription() {
        return null;
    }

    @Override
    protected String getHeader() {
        return getResources().getString(R.string.island_login_recommendation_title);
    }

    @Override
    protected boolean getOpenedByDefault() {
        return openedByDefault;
    }

    @Override
    protected Boolean showCloseButton() {
        return true;
    }

    /**
     * Reopens the panel once the link-credential error popup is closed.
     */
    @Override
    protected void onCloseLinkCredentialErrorPopup() {
        openContainer();
    }

    @Override
    protected void setButtonHeight(int measuredHeight) {
        this.buttonHeight = measuredHeight;
    }

    @Override
    protected void setLastButton(UxMainButtonView button) {
        this.lastButton = button;
    }

    @Override
    protected AuthProviderManager getAuthProviderManager() {
        return authProviderManager;
    }

    @Override
    protected void setOnClickListenerForFooterText() {
        if (footerText != null) {
            // animateInLastButton clears this listener when its animation ends.
            footerText.setOnClickListener(view -> animateInLastButton());
        }

    }

    /**
     * Wires each button to its login method and sets up the close button. It requests the title
     * line counts of the Google and Facebook buttons before the base class initializes, and
     * applies paddingBottom last.
     */
    @AfterViews
    protected void init() {
        setOnCloseButtonClickedListener();

        uxFacebookLoginButton.bind(view -> {
            facebookLogin();
        });

        uxGoogleLoginButton.bind(view -> {
            googleLogin();
        });

        uxDktLoginButton.bind(view -> {
            // dktLogin has already set the loading state before this dialog shows. Cancel undoes
            // that state and reopens the panel, while accept continues with OAuth2.
            dktLogin(new DialogCallback() {
                @Override
                public void onDialogCanceled() {
                    // This must be false before openContainer runs, or the panel stays shut.
                    loginInProgress = false;
                    getXActivity().hideFullScreenLoading(null, false);
                    resetButtons();
                    openContainer();
                }

                @Override
                public void onDialogAccepted(SimplePopupHelper simplePopupHelper) {
                    startOAuth2Authentication();
                }
            });
        });

        if (UiUtils.isTablet(getContext())) {
            uxDktLoginButton.setIconSize(R.dimen.dkt_button_icon_size_tablet);
        }

        if (withDivider) {
            divider.setVisibility(View.VISIBLE);
        }

        // Each button reports back through onLineCount, which may shrink both titles.
        uxFacebookLoginButton.getButtonTitleLineCount(this);
        uxGoogleLoginButton.getButtonTitleLineCount(this);
        super.initBaseAuthFragment();
        if (paddingBottom != 0) {
            setPaddingBottom(paddingBottom);
        }
    }

    private void setOnCloseButtonClickedListener() {
        if (closeButton != null) {
            // The empty callback only collapses the panel; no login follows.
            closeButton.setOnClickListener(view -> closeContainer(() -> {
            }));
        }
    }

    private void triggerLoginAttemptEvent(LoginAttemptEvent.State state) {
        ServiceBus.triggerEvent(new LoginAttemptEvent(state));
    }

    /**
     * Animates the panel back to openedHeight only when the root exists, is collapsed to a
     * measured height of 0, and no login is running.
     */
    public void openContainer() {
        if (profileLoginRoot != null && profileLoginRoot.getMeasuredHeight() == 0 && !loginInProgress) {
            animateContainer(openedHeight, null);
        }
    }

    /**
     * Returns without posting RESET if any button is unbound. Otherwise it posts RESET, clears
     * loginInProgress and resets all three buttons.
     */
    public void resetButtons() {
        if (uxFacebookLoginButton == null || uxGoogleLoginButton == null || uxDktLoginButton == null) {
            return;
        }
        triggerLoginAttemptEvent(LoginAttemptEvent.State.RESET);
        loginInProgress = false;
        uxFacebookLoginButton.resetButton();
        uxGoogleLoginButton.resetButton();
        uxDktLoginButton.resetButton();
    }

    @Override
    public void handleLinkCredentialError(String errorMessage) {
        // The error message is not shown here; only the loading overlay and buttons are restored,
        // and only while the activity is alive.
        if (getXActivity() == null || getXActivity().isFinishing()) {
            return;
        }
        getXActivity().hideFullScreenLoading(null, false);
        resetButtons();
    }

    /**
     * A null or invalid user reopens the panel, resets the buttons and usually shows an error
     * dialog. A valid user is stored in app, then classroom or Nexus members fetch their student
     * record before SUCCESS is posted, and other users finish at once.
     */
    @Override
    public void notifyLoggedIn(UserDTO user) {
        if (getXActivity() == null || getXActivity().isFinishing()) {
            return;
        }

        getXActivity().hideFullScreenLoading(null, false);

        if (user == null || !user.isValid()) {
            // This animation starts directly, without the loginInProgress check, so the later
            // openContainer call is dropped while it runs.
            animateContainer(openedHeight, null);
            resetButtons();

            // No dialog is shown for error codes 618 and 722. For example, code 500 shows
            // loginAuthError, and a null user always does.
            if (user == null || (user.getErrorCode() != 618
                    && user.getErrorCode() != 722)) {

                String errorMessage = getResources().getString(R.string.loginAuthError);
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (AuthFragment.this.isAdded()) {
                            // Retry repeats the same handling with the same user, and only while
                            // the fragment is attached.
                            notifyLoggedIn(user);
                        }
                    }
                }));
            }
            openContainer();
        } else {
            // The token is stored first because getStudent reads it back through
            // app.getAccessToken().
            app.setAccessToken(user.getAccessToken());
            app.setUser(user);
            app.setLastVisitedIsland(user.getCurrentIsland());

            if (user.isClassroomOrNexusMember()) {
                if (user.isNexusMember()) {
                    // Nexus members switch the classroom service with setRestService(true) before
                    // the student request is made.
                    getXActivity().classRoomWebServerService.setRestService(true);
                }
                getStudent(user);
            } else {
                triggerLoginAttemptEvent(LoginAttemptEvent.State.SUCCESS);
                setLoginSettings(user);
            }
        }
    }

    /**
     * Runs on a background thread through AndroidAnnotations. On success it stores the student,
     * then posts SUCCESS and applies login settings. On failure, ClassRoomErrorHandler receives a
     * retry that calls getStudent again with the same user.
     */
    @Background
    void getStudent(UserDTO user) {
        getXActivity().classRoomWebServerService.getStudentById(user.getId(), app.getAccessToken(), new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                app.setStudent(student);
                triggerLoginAttemptEvent(LoginAttemptEvent.State.SUCCESS);
                setLoginSettings(user);
            }

            @Override
            public void failure(RetrofitError error) {
                ClassRoomErrorHandler.handleError(error, getXActivity(), () -> getStudent(user));
            }
        });
    }

    /**
     * Marks the login as running, which blocks openContainer, then posts START, shows the overlay
     * and disables the buttons.
     */
    private void setScreenToLoginLoadingState() {
        loginInProgress = true;
        triggerLoginAttemptEvent(LoginAttemptEvent.State.START);
        getXActivity().showFullScreenLoading(200, 0.5f);
        disableButtons();
    }

    @Override
    public void googleLogin() {
        Log.d("GOOGLE LOGIN", "clicked");

        // The login starts from the close callback, after the animation, so isAdded() is checked
        // because the fragment may have been detached by then.
        closeContainer(() -> {
            if (isAdded()) {
                setScreenToLoginLoadingState();
                startConnect();
            }
        });
    }

    @Override
    public void facebookLogin() {
        Log.d("FACEBOOK LOGIN", "clicked");

        closeContainer(() -> {
            if (isAdded()) {
                setScreenToLoginLoadingState();
                logInWithFacebook();
            }
        });
    }

    @Override
    public void dktLogin(DialogCallback dialogCallback) {
        // Like the other logins, this passes dialogCallback on to the base flow once the panel has
        // collapsed.
        Log.d("DKT LOGIN", "clicked");

        closeContainer(() -> {
            if (isAdded()) {
                setScreenToLoginLoadingState();
                super.dktLogin(dialogCallback);
            }
        });
    }

    @Override
    protected int getGoogleRequestCodeResolveErr() {
        return GOOGLE_REQUEST_CODE_RESOLVE_ERR;
    }

    /**
     * The base class handles the result first. Request code 456 returns before any overlay is
     * shown, and every other code shows loading, resets the buttons and then settles the overlay.
     * For example, a canceled Google result resets the buttons, reopens the panel, posts ERROR and
     * hides loading only inside the delayed task.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("LoginRecommendation", requestCode + " < " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 456) {
            return;
        }

        if (getXActivity() != null) {
            getXActivity().showFullScreenLoading(200, 0.5f);
        }

        if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == Activity.RESULT_OK) {
            try {
                // When neither isConnecting() nor isConnected() holds, connect() is called. Otherwise, or on
                // IllegalStateException, notifyLoggedIn(null) reports a failed login.
                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                } else {
                    notifyLoggedIn(null);
                }

            } catch (IllegalStateException e) {
                notifyLoggedIn(null);
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_CANCELED && getXActivity() != null) {
            // For a canceled result the overlay is hidden in a task given to RunTask.statTask with
            // 200, which first checks that the activity is still alive; the final check below
            // skips the direct hide for this case.
            RunTask.statTask(200, () -> {
                if (getXActivity() == null || getXActivity().isFinishing()) {
                    return;
                }
                getXActivity().hideFullScreenLoading(null, false);
            });
        }
        resetButtons();
        // Any result other than RESULT_OK counts as a failed attempt.
        if (resultCode != Activity.RESULT_OK) {
            openContainer();
            triggerLoginAttemptEvent(LoginAttemptEvent.State.ERROR);
        }
        if (getXActivity() != null && resultCode != Activity.RESULT_CANCELED) {
            getXActivity().hideFullScreenLoading(null, false);
        }
    }

    /**
     * Called once per measured button; a title longer than one line on either button switches both
     * Google and Facebook titles to the smaller text size.
     */
    @Override
    public void onLineCount(int lineNumber) {
        if (lineNumber > 1) {
            if (uxGoogleLoginButton != null && uxFacebookLoginButton != null) {
                uxGoogleLoginButton.setTextSize(getResources().getDimension(R.dimen.ux_profile_login_button_smaller_text_size));
                uxFacebookLoginButton.setTextSize(getResources().getDimension(R.dimen.ux_profile_login_button_smaller_text_size));
            }
        }
    }

    /**
     * Applies the value as top padding of bottomPaddingView and needs the views to be bound
     * already.
     */
    public void setPaddingBottom(int paddingBottom) {
        bottomPaddingView.setPadding(0, paddingBottom, 0, 0);
    }

}
