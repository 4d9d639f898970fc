/*
 * Settings screen fragment that shows the user's subscription status and lets them link Facebook,
 * Google or dkt sign-in. AndroidAnnotations injects the views and beans, and init runs once the
 * views are bound: it fills the payment labels, binds each provider button either to its login
 * method or to a checked state, and then runs the base class setup. Each login method shows a
 * loading overlay and disables the buttons before it hands off to the base class. Results come
 * back through notifyLoggedIn, which stores the user, fetches the student first for classroom or
 * nexus members, and then posts a login event and tells the listener.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LoggedInAndUpdateIslandEvent;
import com.application.xeropan.dkt.AuthProviderManager;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.interfaces.DialogCallback;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.UxMainButtonView;

import com.badoo.mobile.util.WeakHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The superclass drives the sign-in flows and uses the getters below to find this layout's views;
 * this class adds the subscription labels and the button states for linked providers.
 */
@EFragment(R.layout.fragment_settings_login)
public class SettingsLoginFragment extends BaseAuthFragment implements UxMainButtonView.UxMainButtonTitleLineCounterManager {

    @ViewById
    protected LinearLayout buttonContainer;


    @ViewById
    protected UxMainButtonView uxFacebookLoginButton;

    @ViewById
    protected UxMainButtonView uxGoogleLoginButton;

    @ViewById
    protected UxMainButtonView uxDktLoginButton;

    @ViewById
    protected TextView descriptionLabel;

    @ViewById
    protected TextView proStatusLabel;

    @ViewById
    protected TextView subscriptionPlanLabel;

    @ViewById
    protected TextView renewalLabel;

    @ViewById
    protected TextView extraDayForInvitationLabel;

    @ViewById
    protected UxMainButtonView renewSubscriptionButton;


    @ViewById
    protected ImageView closeButton;

    @ViewById
    TextView headerText;

    @ViewById
    ConstraintLayout contentRoot;

    @ViewById
    protected TextView footerText;

    @Bean
    protected AnalyticsManager analyticsManager;

    @Bean
    protected SalesFlowManager salesFlowManager;


    /**
     * Created in init and used only to hide the overlay 200 ms after a canceled activity result;
     * it stays null until the views are bound, so onActivityResult checks it first.
     */
    protected WeakHandler weakHandler;

    /**
     * Set through setLoginListener and cleared by destroy; doAfterSuccessfulLogin skips the call
     * while it is null.
     */
    private SettingsLoginListener loginListener;

    /**
     * Called once per successful login, after the login event has been posted and the buttons
     * rebuilt.
     */
    public interface SettingsLoginListener {
        void onLoggedIn();
    }

    @Bean
    AuthProviderManager authProviderManager;

    @Bean
    SessionManager sessionManager;

    private DialogCallback dialogCallback;

    /**
     * Builds the callback once and reuses it on every dkt tap. Cancel undoes what dktLogin set up
     * (overlay, disabled buttons, dkt button loading); accept goes on to OAuth2 authentication in
     * the base class.
     */
    private DialogCallback getDktRedirectCallback() {
        if (dialogCallback == null) {
            dialogCallback = new DialogCallback() {
                @Override
                public void onDialogCanceled() {
                    getXActivity().hideFullScreenLoading(null, false);
                    resetButtons();
                    uxDktLoginButton.finishButtonLoading(null);
                }

                @Override
                public void onDialogAccepted(SimplePopupHelper dialog) {
                    startOAuth2Authentication();
                }
            };
        }
        return dialogCallback;
    }

    @AfterViews
    protected void init() {
        weakHandler = new WeakHandler();

        initLabelValues();
        initButtons();
        // A dkt member gets the whole login container hidden, not just the dkt button; getView can
        // still be null here, hence the check.
        if (sessionManager.isDktMember() && getView() != null) {
            View v = getView().findViewById(R.id.loginContainer);
            if (v != null)
                v.setVisibility(View.GONE);
        }

        // Base class setup runs after the buttons are bound, so it sees their final listeners and
        // checked states.
        initBaseAuthFragment();
    }

    private void initLabelValues() {
        // getString needs an attached fragment, and a null label means the views are not bound
        // yet. Each label is its resource prefix followed by a payment text, e.g. the pro status
        // prefix plus the status text.
        if (isAdded() && proStatusLabel != null) {
            String proStatusText = getString(R.string.settings_pro_status_label) + app.getUser_2().getState().getPayment().getStatusText();
            String subscriptionPlanText = getString(R.string.settings_subscription_plan_label) + app.getUser_2().getState().getPayment().getPlanText();
            initRenewalLabelValue();
            proStatusLabel.setText(proStatusText);
            subscriptionPlanLabel.setText(subscriptionPlanText);

            // The extra-day label is shown only to users who are not dkt members.
            if (!sessionManager.isDktMember()) {
                String extraDayText = getString(R.string.extra_day_for_invitation_label) + app.getUser_2().getState().getPayment().getExtraDayForInvitationText();
                extraDayForInvitationLabel.setText(extraDayText);
                extraDayForInvitationLabel.setVisibility(View.VISIBLE);
            } else {
                extraDayForInvitationLabel.setVisibility(View.GONE);
            }
        }
    }

    private void initRenewalLabelValue() {
        String renewalDateText;
        // For a canceled subscription, the renewal date goes into a formatted message and the
        // renew button appears and opens the store page. Otherwise the date is appended to the
        // plain label and the button is hidden.
        if (salesFlowManager.isSubscriptionCanceled()) {
            renewalDateText = getString(R.string.subscription_canceled_status_message, app.getUser_2().getState().getPayment().getRenewalDateText());

            renewSubscriptionButton.setVisibility(View.VISIBLE);
            renewSubscriptionButton.setIncludeFontPadding(false);
            renewSubscriptionButton.bind(view -> openSubscriptionDetailsPage());
        } else {
            renewalDateText = getString(R.string.settings_renewal_date_label) + app.getUser_2().getState().getPayment().getRenewalDateText();
            renewSubscriptionButton.setVisibility(View.GONE);
        }
        renewalLabel.setText(renewalDateText);
    }

    private void openSubscriptionDetailsPage() {
        // Nothing happens without a purchased subscription id. The URL carries the subscription id
        // as sku and this app's package name. If no activity can open ACTION_VIEW for it,
        // startActivity throws, and the catch shows a toast instead.
        if (isAdded() && getContext() != null && salesFlowManager.getPurchasedSubscriptionId() != null) {
            String packageName = getContext().getPackageName();
            String subscriptionId = salesFlowManager.getPurchasedSubscriptionId();
            String playStoreUrl = "https://play.google.com/store/account/subscriptions?sku=" + subscriptionId + "&package=" + packageName;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getContext(), getString(R.string.open_subscription_details_in_store_error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Not a lifecycle override, so whoever owns the fragment must call it. Dropping the listener
     * stops a late login result from reaching the owner.
     */
    public void destroy() {
        loginListener = null;
        if (googleApiManager != null) {
            googleApiManager.dispose();
            mGoogleApiClient = null;
        }
    }

    
    public void disableButtons() {
        // Disables all three only when all three are bound; if any is missing, none are disabled.
        if(uxFacebookLoginButton != null && uxGoogleLoginButton != null && uxDktLoginButton != null) {
            uxFacebookLoginButton.setEnabled(false);
            uxGoogleLoginButton.setEnabled(false);
            uxDktLoginButton.setEnabled(false);
        }
    }

    @Override
    protected void dktLogin(DialogCallback callback){
        Log.d("DKT LOGIN", "clicked");
        // Overlay and disabled buttons come before the base flow starts, so taps during sign-in
        // are ignored until resetButtons or initButtons runs.
        getXActivity().showFullScreenLoading(200, 0.5f);
        disableButtons();
        super.dktLogin(callback);
    }

    /**
     * Runs on the UI thread because getStudent reaches it from a network callback.
     */
    @UiThread
    void doAfterSuccessfulLogin(){
        // Rebuilding the buttons after the event shows the newly linked provider as checked.
        ServiceBus.triggerEvent(new LoggedInAndUpdateIslandEvent(app.getCurrentIsland(), LoggedInAndUpdateIslandEvent.LoginContext.SETTINGS));
        initButtons();
        if (loginListener != null) {
            loginListener.onLoggedIn();
        }
    }

    @Override
    public void facebookLogin() {
        Log.d("FACEBOOK LOGIN", "clicked");
        getXActivity().showFullScreenLoading(200, 0.5f);
        disableButtons();
        super.logInWithFacebook();
    }

    @Override
    public void googleLogin() {
        Log.d("GOOGLE LOGIN", "clicked");
        getXActivity().showFullScreenLoading(200, 0.5f);
        disableButtons();
        super.startConnect();
    }

    @Override
    public void handleLinkCredentialError(String message) {
        // The message is ignored; only the overlay and the buttons are restored.
        getXActivity().hideFullScreenLoading(null, false);
        resetButtons();
    }

    @Override
    protected void setLastButton(UxMainButtonView button) {}

    /**
     * A Facebook or Google button is bound to its login when the user has no id for that provider
     * (null or empty); otherwise it is shown checked. The dkt button uses the user's member flag
     * instead. The early return checks only the Facebook and Google buttons.
     */
    public void initButtons() {
        if (uxGoogleLoginButton == null || uxFacebookLoginButton == null) {
            return;
        }
        if (app.getUser_2().getFacebookId() == null || app.getUser_2().getFacebookId().isEmpty()) {
            uxFacebookLoginButton.bind(view -> facebookLogin());
        } else {
            uxFacebookLoginButton.setButtonChecked();
        }
        if (app.getUser_2().getGooglePlusId() == null || app.getUser_2().getGooglePlusId().isEmpty()) {
            uxGoogleLoginButton.bind(view -> googleLogin());
        } else {
            uxGoogleLoginButton.setButtonChecked();
        }

        if (app.getUser_2().isDktMember()) {
            uxDktLoginButton.setButtonChecked();
        } else {
            uxDktLoginButton.bind(view -> dktLogin(getDktRedirectCallback()));
        }
        if (UiUtils.isTablet(getContext())) {
            uxDktLoginButton.setIconSize(R.dimen.dkt_button_icon_size_tablet);
        }

    }

    /**
     * Each button reports its title line count back through onLineCount; only the Facebook button
     * is null-checked.
     */
    public void initLineCounterManager() {
        if(uxFacebookLoginButton != null) {
            uxFacebookLoginButton.getButtonTitleLineCount(this);
            uxGoogleLoginButton.getButtonTitleLineCount(this);
        }
    }

    @Override
    public void notifyLoggedIn(UserDTO result) {
        getXActivity().hideFullScreenLoading(null, false);
        // Order matters: token, user and last island are stored before setLoginSettings. Nexus
        // members also switch the classroom service to its REST mode before the student fetch.
        // Classroom members finish only after getStudent succeeds.
        if (result != null && result.isValid()) {
            app.setAccessToken(result.getAccessToken());
            app.setUser(result);
            app.setLastVisitedIsland(result.getCurrentIsland());
            setLoginSettings(result);
            if (result.isClassroomOrNexusMember()) {
                if (result.isNexusMember()) {
                    getXActivity().classRoomWebServerService.setRestService(true);
                }
                getStudent(result.getId());
            } else {
                doAfterSuccessfulLogin();
            }
        } else {
            resetButtons();
            // The dialog is skipped only for a non-null result whose error code is 618 or 722. A
            // null result always shows it, with an empty message.
            if (result==null || (result.getErrorCode() != 618 && result.getErrorCode() != 722)) {
                String message = "";
                if (result != null && result.getErrorMessage() != null) {
                    message = result.getErrorMessage();
                }
                getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            notifyLoggedIn(result);
                        }
                    }
                }));
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The superclass handler runs before any request code filtering here.
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("LoginRecommendation", requestCode + " < " + resultCode);
        // Request code 456 returns before the overlay is shown or the buttons are reset.
        if(requestCode == 456){
            return;
        }

        // For every other request code the overlay goes up first, even for a canceled result that
        // hides it again below.
        if (getXActivity() != null) {
            getXActivity().showFullScreenLoading(200,0.5f);
        }
        // The client reconnects only if it is idle. If it is already
        // connecting or connected, or if connect throws IllegalStateException,
        // notifyLoggedIn(null) resets the buttons and shows the error dialog.
        if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == Activity.RESULT_OK) {
            try {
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
            if (weakHandler != null) {
                // The hide is posted after 200 ms instead of run at once.
                weakHandler.postDelayed(() -> getXActivity().hideFullScreenLoading(null, false), 200);
            }
        }

        // Only a result other than OK resets the buttons here (a canceled one hides the overlay
        // after the delay above); a login still in progress keeps the overlay and the disabled
        // buttons until it finishes.
        if (resultCode != -1) {
            resetButtons();
            if (resultCode != 0 && getXActivity() != null) {
                getXActivity().hideFullScreenLoading(null, false);
            }
        }
    }

    @Override
    public void onLineCount(int l) {
        // Each button reports separately, so if either title wraps past one line, both buttons get
        // the smaller text size and stay the same.
        if (l > 1 && uxGoogleLoginButton!=null && uxFacebookLoginButton!=null) {
            uxGoogleLoginButton.setTextSize(getResources().getDimension(R.dimen.ux_profile_login_button_smaller_text_size));
            uxFacebookLoginButton.setTextSize(getResources().getDimension(R.dimen.ux_profile_login_button_smaller_text_size));
        }
    }

    /**
     * Returns early unless all three buttons are bound.
     */
    public void resetButtons() {
        if (uxFacebookLoginButton == null || uxGoogleLoginButton == null || uxDktLoginButton == null) {
            return;
        }
        // Only unlinked providers are reset, so a linked provider keeps its checked state; the dkt
        // button is always reset.
        if (app.getUser_2().getFacebookId() == null || app.getUser_2().getFacebookId().isEmpty()) {
            uxFacebookLoginButton.resetButton();
        }
        if (app.getUser_2().getGooglePlusId() == null || app.getUser_2().getGooglePlusId().isEmpty()) {
            uxGoogleLoginButton.resetButton();
        }
        uxDktLoginButton.resetButton();
    }

    @Override
    protected TextView getHeaderLabel() {
        return headerText;
    }

    @Override
    protected LinearLayout getButtonContainer() {
        return buttonContainer;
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
    protected UxMainButtonView getLastButton() {
        // No last button in this layout; setLastButton ignores what it is given.
        return null;
    }

    @Override
    protected AuthProviderManager getAuthProviderManager() {
        return authProviderManager;
    }

    @Override
    protected String getHeader() {
        return getResources().getString(R.string.island_login_recommendation_title);
    }

    @Override
    protected String getDescription() {
        // Null description; the text comes from descriptionLabel as laid out.
        return null;
    }


    @Override
    protected TextView getDescriptionLabel() {
        return descriptionLabel;
    }

    @Override
    protected TextView getFooterText() {
        return footerText;
    }

    @Override
    protected boolean getOpenedByDefault() {
        // Opened by default, with no close button shown.
        return true;
    }

    @Override
    protected Boolean showCloseButton() {
        return false;
    }

    @Override
    protected int getHeaderTextSize() {
        // Returns a dimension resource id, not a pixel size.
        return R.dimen._14ssp;
    }

    /**
     * Footer text gets no click handling on this screen.
     */
    @Override
    protected void setOnClickListenerForFooterText() {
    }

    /**
     * Button heights are left as laid out.
     */
    @Override
    protected void setButtonHeight(int height) {
    }

    /**
     * Runs on a background thread. Success stores the student before finishing the login; failure
     * goes to ClassRoomErrorHandler, whose retry fetches the same id again.
     */
    @Background
    void getStudent(int studentId){
        getXActivity().classRoomWebServerService.getStudentById(studentId, app.getAccessToken(), new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                app.setStudent(student);
                doAfterSuccessfulLogin();
            }

            @Override
            public void failure(RetrofitError error) {
                ClassRoomErrorHandler.handleError(error, getXActivity(), () -> getStudent(studentId));
            }
        });
    }

    /**
     * The last listener set replaces any earlier one; destroy clears it.
     */
    public void setLoginListener(SettingsLoginListener loginListener) {
        this.loginListener = loginListener;
    }

}
