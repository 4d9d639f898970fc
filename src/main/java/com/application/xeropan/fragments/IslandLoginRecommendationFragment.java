/*
 * Shows a collapsible login panel with Facebook, Google and a third ("Dkt") login button and
 * animates the height of loginRoot to open and close it. On first layout, initHeight measures the
 * panel's full height and one button's height, then collapses the panel to zero. Tapping a login
 * button first closes the panel and starts the matching login flow only when that animation ends.
 * Results arrive through notifyLoggedIn and onActivityResult, which reset the buttons and reopen
 * the panel on failure. Each stage is broadcast as a LoginAttemptEvent on ServiceBus. The shared
 * flags animationProgress, loginInProgress and openedAlready decide whether open and close
 * requests take effect.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LoginAttemptEvent;
import com.application.xeropan.dkt.SessionManager;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_island_login_recommendation)
public class IslandLoginRecommendationFragment extends BaseLoginFragment implements UxMainButtonView.UxMainButtonTitleLineCounterManager {

    @Bean
    SessionManager sessionManager;

    @ViewById
    protected UxMainButtonView uxFacebookLoginButton;
    @ViewById
    protected UxMainButtonView uxGoogleLoginButton;
    @ViewById
    UxMainButtonView uxDktLoginButton;
    @ViewById
    protected ConstraintLayout contentRoot;
    @ViewById
    protected ConstraintLayout loginRoot;
    @ViewById
    Space bottomSpace;
    @ViewById
    protected TextView footerText;
    @ViewById
    TextView description;

    /**
     * True while a height animation runs; animateContainer ignores calls made in that time,
     * including their endListener, so a login tapped mid-animation does not start.
     */
    private boolean animationProgress;
    private final int REVEAL_ANIM_TIME = 300;
    /**
     * Full panel height and single-button height, both 0 until the first global layout pass in
     * initHeight records them.
     */
    private int collapsedHeight = 0;
    private int buttonHeight = 0;
    /**
     * Set once the footer link has revealed the last button, so later reopenings include room for
     * it.
     */
    private boolean openedAlready = false;

    /**
     * Returned by the two request-code overrides further down; onActivityResult compares against
     * them.
     */
    public static final int GOOGLE_REQUEST_CODE_RESOLVE_ERR = 9002;
    public static final int GOOGLE_LOGIN_REQUEST_CODE = 125;

    @Click(R.id.closeIconContainer)
    public void onCloseClick() {
        closeContainer(null);
    }

    /**
     * Height 0 means closing; endListener runs when the height animation ends.
     */
    public void closeContainer(final SimpleSuccessCallback endListener) {
        animateContainer(0, endListener);
    }

    public void openContainer() {
        // For example, with collapsedHeight 400 and buttonHeight 120, the target is 520 after the
        // last button has been revealed, and 400 before.
        int targetHeight = openedAlready ? collapsedHeight + buttonHeight : collapsedHeight;
        // Opens only from a fully collapsed panel and never while a login is running, so repeated
        // failure paths cannot reopen it twice.
        if (loginRoot != null && loginRoot.getMeasuredHeight() == 0 && !loginInProgress) {
            animateContainer(targetHeight, null);
        }
    }

    /**
     * Set when a login flow starts and cleared in resetButtons.
     */
    private boolean loginInProgress;

    private void animateContainer(final int targetHeight, final SimpleSuccessCallback endListener) {
        if (loginRoot != null && !animationProgress) {
            animationProgress = true;
            AnimatorSet set = new AnimatorSet();

            // Closing fades from 1 to 0 and opening fades from 0 to 1. The fade lasts 500 ms and
            // so outlasts the 300 ms height change.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(loginRoot, View.ALPHA, targetHeight == 0 ? 1 : 0, targetHeight == 0 ? 0 : 1);
            alpha.setDuration(REVEAL_ANIM_TIME + 200);

            // Starts from the current height, so a partly open panel animates from where it is.
            ValueAnimator anim = ValueAnimator.ofInt(loginRoot.getHeight(), targetHeight); // animate the height towards the target value
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    //we update the layout_height
                    if (loginRoot != null) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = loginRoot.getLayoutParams();
                        // Writing layout params and calling requestLayout on each frame is what
                        // actually resizes the panel.
                        layoutParams.height = val;
                        loginRoot.requestLayout();
                    }
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Tied to the height animation rather than the set, so the callback can fire
                    // while the fade is still running.
                    if (endListener != null) {
                        endListener.success();
                    }
                    animationProgress = false;
                }
            });
            anim.setDuration(REVEAL_ANIM_TIME);
            set.play(anim).with(alpha);
            set.start();
        }
    }

   public void disableButtons() {
        // Does nothing unless all three buttons are bound, for example before views are injected
        // or after they are destroyed.
        if (uxFacebookLoginButton != null && uxGoogleLoginButton != null && uxDktLoginButton != null) {
            uxFacebookLoginButton.setEnabled(false);
            uxGoogleLoginButton.setEnabled(false);
            uxDktLoginButton.setEnabled(false);
        }
    }

    public void resetButtons() {
        if (uxFacebookLoginButton != null && uxGoogleLoginButton != null && uxDktLoginButton != null) {
            // Broadcasts RESET before clearing the flag and restoring each button.
            triggerLoginAttemptEvent(LoginAttemptEvent.State.RESET);
            loginInProgress = false;
            uxFacebookLoginButton.resetButton();
            uxGoogleLoginButton.resetButton();
            uxDktLoginButton.resetButton();
        }
    }

    @AfterViews
    protected void init() {
        // Constraints are rearranged before the last button is hidden, so the hidden button is
        // chosen after its position is final.
        reAlignButtonsIfNeeded();
        // The last button stays hidden until the footer link reveals it.
        getLastButton().setVisibility(View.GONE);
        uxFacebookLoginButton.bind(v -> facebookLogin());
        uxGoogleLoginButton.bind(v -> googleLogin());
        uxDktLoginButton.bind(v -> dktLogin());

        if (UiUtils.isTablet(getContext())) {
            uxDktLoginButton.setIconSize(R.dimen.dkt_button_icon_size_tablet);
        }

        // Only registers a listener; the measuring happens later, on the first layout.
        initHeight();

        // Each button reports its title line count back through onLineCount.
        uxFacebookLoginButton.getButtonTitleLineCount(this);
        uxGoogleLoginButton.getButtonTitleLineCount(this);
        uxDktLoginButton.getButtonTitleLineCount(this);

        bindCta();
    }

    private void bindCta() {
        String text = getResources().getString(R.string.auth_screen_expand_cta_text);
        SpannableString content = new SpannableString(text);
        // Underlines the whole CTA text.
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        footerText.setText(content);
        footerText.setGravity(Gravity.CENTER_HORIZONTAL);
        footerText.setOnClickListener(v -> animateInLastButton());
    }

    private void animateInLastButton() {
        if (getLastButton() != null) {
            openedAlready = true;
            // Grows from collapsedHeight rather than the current height, adding exactly one
            // button's height.
            ValueAnimator anim = ValueAnimator.ofInt(collapsedHeight, collapsedHeight + buttonHeight); // grow the container by one button height
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    //we update the layout_height
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = loginRoot.getLayoutParams();
                    layoutParams.height = val;
                    loginRoot.requestLayout();
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getLastButton().setAlpha(0);
                    // The footer link fades out as the panel grows, and the last button fades in
                    // once growth ends.
                    AnimationHelper.alphaFadeOutAnimation(footerText, 200);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    AnimationHelper.alphaFadeInAnimation(getLastButton(), 200);
                }
            });
            anim.setDuration(200);
            anim.start();
        }
    }

    private View getLastButton() {
        // Which button is last depends on the locale check: Google when it is true, Dkt otherwise.
        // This matches reAlignButtonsIfNeeded, which moves Dkt under Facebook for other locales.
        return sessionManager.isHungarianOrEnglishLocale() ? uxGoogleLoginButton : uxDktLoginButton;
    }

    private void initHeight() {
        loginRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (loginRoot != null) {
                    // Removed at once so the measurement happens only on the first layout.
                    loginRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The panel is measured at full size and then forced to height 0, so it starts
                    // collapsed and openContainer knows its target.
                    collapsedHeight = loginRoot.getMeasuredHeight();
                    buttonHeight = uxFacebookLoginButton.getMeasuredHeight();
                    loginRoot.getLayoutParams().height = 0;
                    loginRoot.requestLayout();
                }
            }
        });
    }

    private void triggerLoginAttemptEvent(LoginAttemptEvent.State state) {
        ServiceBus.triggerEvent(new LoginAttemptEvent(state));
    }

    public void facebookLogin() {
        Log.d("FACEBOOK LOGIN", "clicked");
        // The login begins only after the close animation ends, and only if the fragment is still
        // attached by then.
        closeContainer(() -> {
            if (isAdded()) {
                loginInProgress = true;
                triggerLoginAttemptEvent(LoginAttemptEvent.State.START);
                getXActivity().showFullScreenLoading(200, 0.5f);
                disableButtons();
                logInWithFacebook();
            }
        });
    }

    public void googleLogin() {
        Log.d("GOOGLE LOGIN", "clicked");
        closeContainer(() -> {
            if (isAdded()) {
                loginInProgress = true;
                triggerLoginAttemptEvent(LoginAttemptEvent.State.START);
                getXActivity().showFullScreenLoading(200, 0.5f);
                disableButtons();
                startConnect();
            }
        });
    }

    private void dktLogin() {
        Log.d("DKT LOGIN", "clicked");
        closeContainer(() -> {
            if (isAdded()) {
                loginInProgress = true;
                triggerLoginAttemptEvent(LoginAttemptEvent.State.START);
                getXActivity().showFullScreenLoading(200, 0.5f);
                disableButtons();
                startIdpAuthenticationFlow(new DialogCallback() {
                    @Override
                    public void onDialogCanceled() {
                        // Cancelling the dialog hides the loader and resets the buttons, which
                        // clears this flag again, and then reopens the panel.
                        loginInProgress = true;
                        getXActivity().hideFullScreenLoading(null, false);
                        resetButtons();
                        openContainer();
                    }

                    @Override
                    public void onDialogAccepted(SimplePopupHelper popupHelper) {
                        startOAuth2Authentication();
                    }
                });

            }
        });
    }

    /**
     * Runs on the UI thread because getStudent's callback may arrive off it.
     */
    @UiThread
    void doAfterSuccessfulLogin(UserDTO user) {
        triggerLoginAttemptEvent(LoginAttemptEvent.State.SUCCESS);
        setLoginSettings(user);
    }

    /**
     * On failure, ClassRoomErrorHandler is given a retry that repeats this same fetch for the same
     * user.
     */
    @Background
    void getStudent(UserDTO user) {
        getXActivity().classRoomWebServerService.getStudentById(user.getId(), app.getAccessToken(), new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                app.setStudent(student);
                doAfterSuccessfulLogin(user);
            }

            @Override
            public void failure(RetrofitError error) {
                ClassRoomErrorHandler.handleError(error, getXActivity(), () -> getStudent(user));
            }
        });
    }

    @Override
    public void notifyLoggedIn(UserDTO user) {
        getXActivity().hideFullScreenLoading(null, false);
        if (user != null && user.isValid()) {
            app.setAccessToken(user.getAccessToken());
            app.setUser(user);
            app.setLastVisitedIsland(user.getCurrentIsland());
            if (user.isClassroomOrNexusMember()) {
                if (user.isNexusMember()) {
                    getXActivity().classRoomWebServerService.setRestService(true);
                }
                getStudent(user);
            } else {
                doAfterSuccessfulLogin(user);
            }
        } else {
            resetButtons();
            openContainer();
            // A null user always shows the dialog with the default message. Error codes 618 and
            // 722 show none; the panel is still reopened.
            if (user == null || (user.getErrorCode() != 618 && user.getErrorCode() != 722)) {
                String errorMessage = (user != null && user.getErrorMessage() != null) ? user.getErrorMessage() : getResources().getString(R.string.loginAuthError);
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            // Retry re-runs this method with the same user object.
                            notifyLoggedIn(user);
                        }
                    }
                }));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("LoginRecommendation", requestCode + " < " + resultCode);
        // Request code 456 is ignored entirely, before any loader is shown.
        if (requestCode == 456) return;
        if (getXActivity() != null) {
            getXActivity().showFullScreenLoading(200, 0.5f);
        }
        // On a resolved Google error, a client that is already connecting or connected is treated
        // as a failed login (null user), and an IllegalStateException is handled the same way.
        if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == Activity.RESULT_OK) {
            try {
                if (mGoogleApiClient.isConnecting() || mGoogleApiClient.isConnected()) {
                    notifyLoggedIn(null);
                } else {
                    mGoogleApiClient.connect();
                }
            } catch (IllegalStateException e) {
                notifyLoggedIn(null);
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_CANCELED && getXActivity() != null) {
            // For a cancelled result, the loader is hidden after a 200 ms delay; other results
            // hide it immediately below.
            RunTask.statTask(200, () -> getXActivity().hideFullScreenLoading(null, false));
        }
        // Reached for every result except 456, so the buttons are always re-enabled here.
        resetButtons();
        if (resultCode != Activity.RESULT_OK) {
            openContainer();
            triggerLoginAttemptEvent(LoginAttemptEvent.State.ERROR);
        }
        if (getXActivity() != null && resultCode != Activity.RESULT_CANCELED) {
            getXActivity().hideFullScreenLoading(null, false);
        }
    }

    @Override
    protected int getGoogleLoginRequestCode() {
        return GOOGLE_LOGIN_REQUEST_CODE;
    }

    @Override
    protected int getGoogleRequestCodeResolveErr() {
        return GOOGLE_REQUEST_CODE_RESOLVE_ERR;
    }

    @Override
    public void onLineCount(int count) {
        // Any button title wrapping past one line shrinks the text of the Google and Facebook
        // buttons only; Dkt keeps its size.
        if (count > 1 && uxGoogleLoginButton != null && uxFacebookLoginButton != null) {
            uxGoogleLoginButton.setTextSize(getResources().getDimension(R.dimen.ux_profile_login_button_smaller_text_size));
            uxFacebookLoginButton.setTextSize(getResources().getDimension(R.dimen.ux_profile_login_button_smaller_text_size));
        }
    }

    private void reAlignButtonsIfNeeded() {
        // For locales other than Hungarian or English, Google moves to the right side under the
        // description and Dkt to the left under Facebook, with the footer and bottom space
        // anchored under Dkt.
        if (!sessionManager.isHungarianOrEnglishLocale()) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(contentRoot);
            constraintSet.clear(uxGoogleLoginButton.getId(), ConstraintSet.START);
            constraintSet.clear(uxGoogleLoginButton.getId(), ConstraintSet.TOP);
            constraintSet.clear(uxDktLoginButton.getId(), ConstraintSet.END);
            constraintSet.clear(uxDktLoginButton.getId(), ConstraintSet.TOP);
            constraintSet.clear(footerText.getId(), ConstraintSet.TOP);
            constraintSet.clear(bottomSpace.getId(), ConstraintSet.TOP);

            constraintSet.connect(uxGoogleLoginButton.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.connect(uxGoogleLoginButton.getId(), ConstraintSet.TOP, description.getId(), ConstraintSet.BOTTOM);

            constraintSet.connect(uxDktLoginButton.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(uxDktLoginButton.getId(), ConstraintSet.TOP, uxFacebookLoginButton.getId(), ConstraintSet.BOTTOM, Math.round(getResources().getDimension(R.dimen._9sdp)));

            constraintSet.connect(footerText.getId(), ConstraintSet.TOP, uxDktLoginButton.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(bottomSpace.getId(), ConstraintSet.TOP, uxDktLoginButton.getId(), ConstraintSet.BOTTOM);
            constraintSet.applyTo(contentRoot);


            ConstraintLayout.LayoutParams googleButtonParams = (ConstraintLayout.LayoutParams) uxGoogleLoginButton.getLayoutParams();
            // Set on the layout params after applyTo, so this margin applies on top of the new
            // constraints.
            googleButtonParams.topMargin = 0;

            // The start and end paddings of the Google and Dkt buttons mirror each other to suit
            // their swapped sides.
            uxGoogleLoginButton.setPadding(Math.round(getResources().getDimension(R.dimen._5sdp)),
                    uxGoogleLoginButton.getPaddingTop(),
                    Math.round(getResources().getDimension(R.dimen._12sdp)),
                    uxGoogleLoginButton.getPaddingBottom());

            uxDktLoginButton.setPadding(Math.round(getResources().getDimension(R.dimen._12sdp)),
                    uxDktLoginButton.getPaddingTop(),
                    Math.round(getResources().getDimension(R.dimen._5sdp)),
                    uxDktLoginButton.getPaddingBottom());
        }
    }

    @Override
    protected void onCloseLinkCredentialErrorPopup() {
        // Closing the credential-error popup reopens the login panel.
        openContainer();
    }

    @Override
    public void handleLinkCredentialError(String err) {
        // Hides the loader and re-enables the buttons but does not reopen the panel; that waits
        // for onCloseLinkCredentialErrorPopup.
        getXActivity().hideFullScreenLoading(null, false);
        resetButtons();
    }
}
