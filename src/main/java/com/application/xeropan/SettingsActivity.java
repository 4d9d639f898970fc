/*
 * Builds the settings screen: it binds toggles, links and labels to the local settings in app and
 * to the signed-in user, and hides many entries when sessionManager reports a DKT or public
 * administration member. init runs once the views are injected. It registers the Facebook share
 * callback and the promotion-code popup callback, binds everything, and starts fetchSettings,
 * whose success binds the screen again with server values. Server calls (setOption, updateEmail,
 * deleteProfile, refreshUser, fetchSettings) run as @Background methods with webServerService
 * callbacks, and their results go to @UiThread notify methods. Failures go to handleError dialogs
 * whose retry repeats the same call unless the activity is finishing. onActivityResult routes
 * results from the survey, beta tester, social login, classroom join and Facebook flows back into
 * these paths.
 */
package com.application.xeropan;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassRoomJoinOrLeaveEvent;
import com.application.xeropan.classroom.model.ShowClassNotFoundExplanationPopupEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.LogOutManager;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.UserLoggedInEvent;
import com.application.xeropan.fragments.BaseLoginFragment;
import com.application.xeropan.fragments.ClassroomJoinDialogActivity_;
import com.application.xeropan.fragments.SettingsLoginFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.dto.DeleteProfileResponseDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.Goal;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.FileUtils;
import com.application.xeropan.utils.GoogleApiManager;
import com.application.xeropan.utils.I18nHelper_;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.utils.LanguageChooserUtils;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.SettingLinkView;
import com.application.xeropan.views.SettingToggleView;
import com.application.xeropan.views.SettingsHeaderView;
import com.facebook.FacebookException;

import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import com.facebook.share.model.ShareLinkContent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;

@EActivity(R.layout.activity_settings)
public class SettingsActivity extends XActivity {

    /**
     * Request codes for activities started from this screen. onActivityResult compares requestCode
     * against them to pick the follow-up step, so each value must stay distinct from the others
     * and from the Facebook and login codes it also checks.
     */
    public static int SURVEY_RESULT_CODE = 2100;
    public static int RATE_US_RESULT_CODE = 2200;
    public static int BETA_TESTER_RESULT_CODE = 2300;
    public static int FACEBOOK_LIKE_RESULT_CODE = 2400;
    public static int CLASSROOM_JOIN_RESULT_CODE = 1222;


    /**
     * Header rows. emailAddress gets the support address chosen in setEmailLabel, and userIdLabel
     * gets the user's invitation code in init.
     */
    @ViewById
    SettingsHeaderView emailAddress, buildLabel, versionLabel, memoryLabel, supportHeader, joinToClassroomHeader, userIdLabel;

    /**
     * Link rows. Each is wired with bindLink in bindSettings or in one of the bind helpers, which
     * also decide whether the row is visible.
     */
    @ViewById
    SettingLinkView promotionCode, versionHistory, termsAndConditions, privacyPolicy, knowledgeBase, blog, deleteCache, eMail, chooseLanguage,
            deleteProfile, logout, dailyRoutine, questionnaire, rateUs, facebookShare, facebookLike, joinToClassroom;
    /**
     * Initialised with the screen title in init; notifyRefreshUser also uses it to update the coin
     * display.
     */
    @FragmentById
    TitleBar titleBar;
    /**
     * Handles social login results forwarded from onActivityResult; onDestroy sets it to null, so
     * every use checks for null first.
     */
    @FragmentById
    SettingsLoginFragment loginFragment;
    /**
     * Toggle rows whose starting state comes from app.getSettings() and whose listeners write
     * changes back there.
     */
    @ViewById
    SettingToggleView motivationInTest, lessonSounds, playAudioInSlowMode, optionalAdaptiveTesting;
    /**
     * Starts hidden; the first bindSettings run reveals it with a fade, and later runs leave it as
     * it is.
     */
    @ViewById
    ScrollView scrollableRoot;
    @ViewById
    RelativeLayout mainRoot;
    @ViewById
    TextView settingsFooter;
    @ViewById
    LinearLayout memorySeparator;
    /**
     * Separator views, hidden and shown together with the rows they sit under so that no stray
     * divider remains.
     */
    @ViewById
    View surveySeparator, rateUsSeparator, facebookShareSeparator, privacyPolicySeparator, termsAndConditionsSeparator, emailSeparator,
            deleteProfileSeparator, logoutSeparator, facebookLikeSeparator, optionalAdaptiveTestingDivider;
    /**
     * Faded in while logout finishes on devices without a notch; see clearUserAndLogOut.
     */
    @ViewById
    View loadingView;
    @Bean
    AnalyticsManager analyticsManager;
    @Bean
    GoogleApiManager googleApiManager;
    @Bean
    SalesFlowManager salesFlowManager;
    @Bean
    LogOutManager logOutManager;
    @Bean
    ResourceManager resourceManager;
    /**
     * Read again from ClassRoomDataHolder each time before onboarding or the join event, so it
     * always holds the classroom being joined at that moment.
     */
    ClassRoomDTO classRoom;
    SimplePopupHelper simplePopupHelper;
    /**
     * Category names attached to SETTINGS_CHANGED analytics events so the event shows which
     * setting changed.
     */
    private final static String LESSON_SOUNDS_SETTING = "lesson_sounds";
    private final static String LEARNING_REMINDER_SETTING = "learning_reminder";
    private final static String MOTIVATION_SETTING = "motivation";
    private final static String SLOW_AUDIO_SETTING = "slow_audio";
    private final static String OPTIONAL_ADAPTIVE_TESTING = "optional_adaptive_testing";
    InputPopupHelper inputPopupHelper;
    /**
     * Set when the promotion popup opens and cleared when verification succeeds, fails or the
     * popup is cancelled, so a second tap can't open another popup while one is active.
     */
    private boolean promotionCodeVerifyInProgress;
    private com.badoo.mobile.util.WeakHandler weakHandler;
    private InputPopupHelper.PopupCallback promotionPopupCallback;
    /**
     * Remembered because notifyEmailChange only receives the server profile and still needs the
     * address to resend when the user retries.
     */
    private String lastRequestedEmail;
    /**
     * Compared in onRequestPermissionsResult to recognise the notification permission request.
     */
    public static int REQUEST_PUSH = 123;
    com.facebook.share.widget.ShareDialog shareDialog;
    LinkHelper linkHelper;
    /**
     * Footer fade-in duration in milliseconds, used by bindFooterText when it animates.
     */
    private static int FOOTER_ANIM_DURATION = 200;

    /**
     * Cache size in bytes as returned by FileUtils.getCacheSize, set to 0 after a successful
     * deleteCache; its zero check is the second argument to deleteCache.showTextLabel.
     */
    private long cacheSize;

    /**
     * Runs after injection, so views and fragments are non-null. The popup helpers are created
     * before bindSettings wires clicks that use them. promotionPopupCallback is assigned after
     * bindSettings, but before any click can reach it.
     */
    @AfterViews
    public void init() {
        weakHandler = new com.badoo.mobile.util.WeakHandler();
        simplePopupHelper = new SimplePopupHelper();
        // Records that the settings screen was opened.
        userActionManager.sendUserAction(UserActionType.USER_ACTION_OPEN_SETTINGS, 1);
        linkHelper = new LinkHelper(this);
        // The SDK is initialised before the ShareDialog is built, because the dialog uses it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        shareDialog = new com.facebook.share.widget.ShareDialog(this);

        // Only a successful share is recorded: it sends the "settings_facebook_share" option, and
        // the confirmation in notifyOptionWasSet marks the row complete. Cancel and error leave
        // the row unchanged.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {
                setOption("settings_facebook_share", true);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        inputPopupHelper = new InputPopupHelper();
        titleBar.init(this, getString(R.string.menu_settings));
        bindSettings();
        // Expects app.getUser_2() to be non-null here, because the invitation code is read without
        // a check.
        userIdLabel.setText(getResources().getString(R.string.settings_user_id, app.getUser_2().getInvitationCode()));
        buildLabel.setText(getResources().getString(R.string.build, "4.0.91"));
        versionLabel.setText(getResources().getString(R.string.version, String.valueOf(991000)));
        // The memory label and its separator are always hidden on this screen.
        memoryLabel.setVisibility(View.GONE);
        memorySeparator.setVisibility(View.GONE);

        // When the user confirms a code, ok shows the loading state and waits on the promise from
        // verifyPromotionCode. On success it stores the returned user, broadcasts the pro status
        // and closes the dialogs after the success animation. On failure it shows the error and
        // then resets the same popup with this same callback so another code can be tried. UI
        // calls are posted with runOnUiThread, so they reach the main thread whatever thread
        // settles the promise.
        promotionPopupCallback = new InputPopupHelper.PopupCallback() {
            @Override
            public void ok(String promotionText) {
                inputPopupHelper.showLoading();
                new DefaultDeferredManager().when(verifyPromotionCode(promotionText)).done((UserDTO response) -> {
                    promotionCodeVerifyInProgress = false;
                    // The resolved user can be null if the response carried none; the stored user
                    // then stays as it was, but the success animation still plays.
                    if (response != null) {
                        app.setUser(response);
                        ServiceBus.triggerEvent(new ProSubscriptionEvent(response.getState().getPayment().isProStatus()));
                    }
                    runOnUiThread(() -> {
                        inputPopupHelper.inputSuccess(SettingsActivity.this, () -> {
                            inputPopupHelper.closeDialogs();
                        });
                    });
                }).fail((String error) -> {
                    promotionCodeVerifyInProgress = false;
                    runOnUiThread(() -> {
                        inputPopupHelper.inputFailed(SettingsActivity.this, error, () -> {
                            // Reusing promotionPopupCallback sends a retried code through the same
                            // ok path; the in-progress flag is already false at this point.
                            inputPopupHelper.resetInput(SettingsActivity.this, getResources().getString(R.string.settings_add_promotion_code_popup), promotionPopupCallback);
                        });
                    });
                });
            }

            @Override
            public void cancel() {
                // Clears the flag so the promotion link can open the popup again.
                promotionCodeVerifyInProgress = false;
            }
        };
        // After a login in the fragment, the footer is shown with animation; bindFooterText acts
        // only while the footer is still GONE.
        loginFragment.setLoginListener(
                () -> {
                    bindFooterText(true);
                }
        );
        // Runs asynchronously. Its success calls bindSettings again, so every binding in
        // bindSettings has to tolerate running twice.
        fetchSettings();
        setEmailLabel();
        // Public administration members get no classroom join header or link.
        if (sessionManager.isPublicAdministrationMember()) {
            joinToClassroomHeader.setVisibility(View.GONE);
            joinToClassroom.setVisibility(View.GONE);
        }
    }

    /**
     * For DKT members, hides the promotion row together with the support header. Otherwise a tap
     * opens the code input popup, and the popup's result is handled by promotionPopupCallback.
     */
    private void bindPromotionCode() {
        if (sessionManager.isDktMember()) {
            promotionCode.setVisibility(View.GONE);
            supportHeader.setVisibility(View.GONE);
        } else {
            promotionCode.setVisibility(View.VISIBLE);
            supportHeader.setVisibility(View.VISIBLE);
            promotionCode.bindLink(
                    view -> {
                        // The flag check stops a quick double tap from stacking two input popups.
                        if (!promotionCodeVerifyInProgress) {
                            promotionCodeVerifyInProgress = true;
                            inputPopupHelper.showWordInfoDialog(SettingsActivity.this, getResources().getString(R.string.settings_add_promotion_code_popup), null, getResources().getString(R.string.add_promotion_code_button_text), null, promotionPopupCallback);
                        }
                    }
            );
        }
    }

    /**
     * Hidden for DKT members; otherwise a tap opens the knowledge base page in the in-app web view
     * with a slide-in transition.
     */
    private void bindKnowledgeBase() {
        if (sessionManager.isDktMember()) {
            knowledgeBase.setVisibility(View.GONE);
        } else {
            knowledgeBase.setVisibility(View.VISIBLE);
            knowledgeBase.bindLink(
                    view -> {
                        SimpleWebViewActivity_.intent(SettingsActivity.this).title(getResources().getString(R.string.knowledge_base_knowledge)).url(getResources().getString(R.string.knowledgeBaseLink)).start();
                        SettingsActivity.this.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                    }
            );
        }
    }

    /**
     * Shows the registration footer only while it is still GONE, so once visible it isn't rebuilt
     * by later bindSettings runs or by login events. It needs a parsable registration date and a
     * social login. The footer text combines a localised month and year from
     * getFormattedRegistrationDate with the day count from calculatePassedDays; animate selects
     * the fade-in from the login paths instead of an instant show.
     */
    void bindFooterText(boolean animate) {
        if (settingsFooter.getVisibility() == View.GONE) {
            int[] dateArray = getDatePartials(app.getUser_2().getRegistrationDate());
            if (dateArray != null && loggedInWithSocialProvider()) {
                settingsFooter.setText(getString(R.string.settings_footer_text, getFormattedRegistrationDate(dateArray[0], dateArray[1]), calculatePassedDays(app.getUser_2().getRegistrationDate())));
                if (animate) {
                    AnimationHelper.alphaFadeInWithBlowAnimation(settingsFooter, FOOTER_ANIM_DURATION);
                } else {
                    settingsFooter.setVisibility(View.VISIBLE);
                }
            } else {
                // A missing or unparsable date, or no social id, keeps the footer hidden.
                settingsFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True when the user has a non-empty Facebook id or Google Plus id; a null or empty string
     * counts as no id.
     */
    protected boolean loggedInWithSocialProvider() {
        return (app.getUser_2().getFacebookId() != null && !app.getUser_2().getFacebookId().isEmpty()) || (app.getUser_2().getGooglePlusId() != null && !app.getUser_2().getGooglePlusId().isEmpty());
    }

    @UiThread
    protected void clearUserAndLogOut() {
        if (logOutManager != null) {
            logOutManager.clearUserAndLogOut(this, loginFragment, () -> {
                if (!isFinishing()) {
                    if (UiUtils.hasNotch(SettingsActivity.this)) {
                        SettingsActivity.this.showXLoading();
                    } else {
                        AnimationHelper.alphaFadeInAnimation(SettingsActivity.this.loadingView, 500);
                    }
                }
            });
        }
    }

    /**
     * Runs in the background. If the user has a time-in-lessons limit, the lesson timer is
     * disposed first. Then the server is asked to delete the profile. Only a response that is both
     * valid and successful logs out. Any other outcome shows an error dialog whose retry runs
     * deleteProfile again, unless the activity is finishing.
     */
    @Background
    protected void deleteProfile() {
        if (app.getUser_2() != null && app.getUser_2().hasTimeInLessonsLimit()) {
            LessonTimer_.getInstance_(this).dispose();
        }
        webServerService.deleteProfile(new Callback<DeleteProfileResponseDTO>() {
            @Override
            public void failure(RetrofitError error) {
                // Uses the underlying cause's text as the dialog message, or an empty string when
                // there is no error or no cause.
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            deleteProfile();
                        }
                    }
                }));
            }

            @Override
            public void success(DeleteProfileResponseDTO response, Response response2) {
                // An invalid response, or a valid one without success, falls through to the error
                // dialog with the server message or an empty string.
                if (response.isValid() && response.isSuccess()) {
                    clearUserAndLogOut();
                } else {
                    String errorMessage = response.getErrorMessage() != null ? response.getErrorMessage() : "";
                    handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!isFinishing()) {
                                deleteProfile();
                            }
                        }
                    }));
                }
            }
        });
    }

    /**
     * Hidden for DKT members. Otherwise a tap opens a confirmation popup, and only its positive
     * button starts deletion.
     */
    private void bindDeleteProfile() {
        if (sessionManager.isDktMember()) {
            deleteProfile.setVisibility(View.GONE);
            deleteProfileSeparator.setVisibility(View.GONE);
        } else {
            deleteProfileSeparator.setVisibility(View.VISIBLE);
            deleteProfile.setVisibility(View.VISIBLE);
            deleteProfile.bindLink(
                    view -> {
                        String title = getResources().getString(R.string.settings_delete_profile_popup_title);
                        String message = getResources().getString(R.string.settings_delete_profile_popup_message);
                        String positiveButtonText = getResources().getString(R.string.settings_popup_delete_button);
                        String negativeButtonText = getResources().getString(R.string.settings_popup_cancel_button);

                        simplePopupHelper.showWordInfoDialog(SettingsActivity.this,
                                title,
                                message,
                                positiveButtonText,
                                negativeButtonText,
                                0,
                                view1 -> {
                                    // A failed analytics call is caught and printed, so tracking
                                    // problems never block the deletion that follows.
                                    try {
                                        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.DELETE_PROFILE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    deleteProfile();
                                },
                                null,
                                false
                        );
                    }
            );
        }
    }

    /**
     * Turns the callback-based redeemCoupon call into a jdeferred promise. A valid response
     * resolves with the returned user, and an invalid one rejects with the server's error message,
     * which the popup shows. A network failure or a null response doesn't settle the promise
     * directly: it shows an error dialog. Retrying there starts a new verification and forwards
     * its result into this same deferred, so the caller's done and fail handlers still fire
     * exactly once.
     */
    protected Promise<UserDTO, String, Object> verifyPromotionCode(String promotionCode) {
        Deferred<UserDTO, String, Object> deferred = new DeferredObject<>();
        webServerService.redeemCoupon(promotionCode, new Callback<RedeemCouponRestResponse>() {
            @Override
            public void failure(RetrofitError error) {
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            verifyPromotionCode(promotionCode).done(deferred::resolve).fail(deferred::reject);
                        }
                    }
                }));
            }

            @Override
            public void success(RedeemCouponRestResponse restResponse, Response response) {
                if (restResponse != null) {
                    if (restResponse.isValid()) {
                        deferred.resolve(restResponse.getUser());
                    } else {
                        deferred.reject(restResponse.getErrorMessage());
                    }
                } else {
                    String noRedeemCouponErrorMsg = getResources().getString(R.string.redeem_coupon_rest_response_is_null);
                    handleError(new DialogMessage(noRedeemCouponErrorMsg, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!isFinishing()) {
                                verifyPromotionCode(promotionCode).done(deferred::resolve).fail(deferred::reject);
                            }
                        }
                    }));
                }
            }
        });
        return deferred.promise();
    }

    @UiThread
    void bindSettings() {

        lessonSounds.bindToggle(app.getSettings().getLessonSoundsEnabled(), (compoundButton, enabled) -> {
            try {
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.SETTINGS_CHANGED.setCategory(LESSON_SOUNDS_SETTING));
            } catch (Exception e) {
            }
            app.getSettings().setLessonSoundsEnabled(enabled);
        });

        playAudioInSlowMode.bindToggle(app.getSettings().isSlowSoundPlayEnabled(), (compoundButton, enabled) -> {
            try {
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.SETTINGS_CHANGED.setCategory(SLOW_AUDIO_SETTING));
            } catch (Exception e) {
            }
            app.getSettings().setSlowSoundPlayEnabled(enabled);
        });

        motivationInTest.bindToggle(app.getSettings().isTestMotivationEnabled(), (compoundButton, enabled) -> {
            try {
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.SETTINGS_CHANGED.setCategory(MOTIVATION_SETTING));
            } catch (Exception e) {
            }
            app.getSettings().setTestMotivationEnabled(enabled);
        });
        // The optional adaptive testing toggle appears only when the user's AB info enables it; a
        // null user or null AB info hides the row and its divider.
        boolean optionalAdaptiveTestingEnabled = (app.getUser_2() != null && app.getUser_2().getAbInfo() != null) && app.getUser_2().getAbInfo().isOptionalAdaptiveTesting();
        if (optionalAdaptiveTestingEnabled) {
            optionalAdaptiveTesting.bindToggle(app.getSettings().isOptionalAdaptiveTestingEnabled(), (compoundButton, enabled) -> {
                try {
                    AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.SETTINGS_CHANGED.setCategory(OPTIONAL_ADAPTIVE_TESTING));
                } catch (Exception e) {
                }
                app.getSettings().setOptionalAdaptiveTestingEnabled(enabled);
                // Of the toggles here, only this one is also sent to the server, as the
                // "optional_adaptive_testing_enabled" option.
                setOption("optional_adaptive_testing_enabled", enabled);
            });
        } else {
            optionalAdaptiveTesting.setVisibility(View.GONE);
            optionalAdaptiveTestingDivider.setVisibility(View.GONE);
        }

        joinToClassroom.bindLink(
                view -> {
                    try {
                        AnalyticsManager_.getInstance_(SettingsActivity.this).trackEvent(AnalyticsManager.CTAEvent.CLASSROOM_JOIN_CLASS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showManualJoinToClassroomPopup();
                }
        );

        bindPromotionCode();
        bindSurvey();
        bindRateUs();
        bindFacebookShare();
        bindFacebookLike();
        bindAddEmailLink();
        chooseLanguage.bindLink(
                view -> {
                    try {
                        AnalyticsManager_.getInstance_(SettingsActivity.this).trackEvent(AnalyticsManager.CTAEvent.CHANGE_LANGUAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LanguagesActivity_.intent(SettingsActivity.this).fromSettings(true).start();
                    SettingsActivity.this.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                }
        );

        // The sub-label names the learned language and the user's own language, each looked up as
        // a translated title; the icon shows the learned language.
        chooseLanguage.setSubLabel(getResources()
                .getString(R.string.settings_selected_languages,
                        SelectableLanguageRes.findTranslatedTitleById(app.getUser_2().getLearnedLanguageCode(), SettingsActivity.this),
                        SelectableLanguageRes.findTranslatedTitleById(app.getUser_2().getLanguageCode(), SettingsActivity.this)));
        chooseLanguage.setSettingsIcon(SelectableLanguageRes.findIconResById(app.getUser_2().getLearnedLanguageCode()));
        chooseLanguage.setSettingIconSize(Math.round(getResources().getDimension(R.dimen._17sdp)));

        dailyRoutine.bindLink(
                view -> {
                    try {
                        AnalyticsManager_.getInstance_(SettingsActivity.this).trackEvent(AnalyticsManager.CTAEvent.SETTINGS_CHANGED.setCategory(LEARNING_REMINDER_SETTING));
                    } catch (Exception e) {
                    }
                    DailyRoutineActivity_.intent(SettingsActivity.this).start();
                    SettingsActivity.this.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                }
        );

        bindKnowledgeBase();

        blog.bindLink(
                view -> {
                    SimpleWebViewActivity_.intent(SettingsActivity.this)
                            .title(getResources().getString(R.string.knowledge_base_blog))
                            .url(getResources().getString(R.string.blogLink))
                            .start();
                    SettingsActivity.this.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                }
        );

        // The privacy policy row is hidden only for DKT members who aren't also public
        // administration members; everyone else gets the localised policy link.
        if (sessionManager.isDktMember() && !sessionManager.isPublicAdministrationMember()) {
            privacyPolicy.setVisibility(View.GONE);
            privacyPolicySeparator.setVisibility(View.GONE);
        } else {
            privacyPolicy.setVisibility(View.VISIBLE);
            privacyPolicySeparator.setVisibility(View.VISIBLE);
            privacyPolicy.bindLink(
                    view -> {
                        SimpleWebViewActivity_.intent(SettingsActivity.this)
                                .title(getResources().getString(R.string.privacy_policy_title))
                                .url(I18nHelper_.getInstance_(this).getPPLink())
                                .start();
                        SettingsActivity.this.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                    }
            );
        }

        // Same visibility rule as the privacy policy row, applied to terms and conditions.
        if (sessionManager.isDktMember() && !sessionManager.isPublicAdministrationMember()) {
            termsAndConditions.setVisibility(View.GONE);
            termsAndConditionsSeparator.setVisibility(View.GONE);
        } else {
            termsAndConditions.setVisibility(View.VISIBLE);
            termsAndConditionsSeparator.setVisibility(View.VISIBLE);
            termsAndConditions.bindLink(
                    view -> {
                        SimpleWebViewActivity_.intent(SettingsActivity.this)
                                .title(getResources().getString(R.string.terms_and_conditions_title))
                                .url(I18nHelper_.getInstance_(this).getTocLink())
                                .start();
                        SettingsActivity.this.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                    }
            );
        }

        versionHistory.bindLink(
                view -> {
                    SimpleWebViewActivity_.intent(SettingsActivity.this).title(getResources().getString(R.string.settings_version_history)).url(getResources().getString(R.string.versionHistoryLink)).start();
                    SettingsActivity.this.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                }
        );

        deleteCache.bindLink(
                view -> {
                    String title = getResources().getString(R.string.settings_delete_cache_popup_title);
                    String message = getResources().getString(R.string.settings_delete_cache_popup_message);
                    String positiveButtonText = getResources().getString(R.string.settings_popup_delete_button);
                    String negativeButtonText = getResources().getString(R.string.settings_popup_cancel_button);
                    simplePopupHelper.showWordInfoDialog(SettingsActivity.this,
                            title,
                            message,
                            positiveButtonText,
                            negativeButtonText,
                            0,
                            view1 -> {
                                deleteCache();
                            },
                            null,
                            false
                    );
                }
        );

        // Java evaluates arguments left to right, so getCacheSize() refreshes cacheSize before the
        // zero check reads it; swapping the argument order would check a stale size.
        deleteCache.showTextLabel(getCacheSize(), cacheSize != 0 ? false : true);

        // Public administration members get no logout row.
        if (sessionManager.isPublicAdministrationMember()) {
            logoutSeparator.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
        } else {
            logout.bindLink(
                    view -> {
                        String message;

                        if (sessionManager.isPublicAdministrationMember()) {
                            message = getResources().getString(R.string.settings_logout_popup_public_administration_message);
                        } else {
                            message = getResources().getString(R.string.settings_logout_popup_message);
                        }

                        String title = getResources().getString(R.string.settings_logout_popup_title);
                        String positiveButtonText = getResources().getString(R.string.settings_logout_popup_button);
                        String negativeButtonText = getResources().getString(R.string.settings_popup_cancel_button);

                        simplePopupHelper.showWordInfoDialog(SettingsActivity.this,
                                title,
                                message,
                                positiveButtonText,
                                negativeButtonText,
                                0,
                                view1 -> {
                                    clearUserAndLogOut();
                                },
                                null,
                                false
                        );
                    }
            );
        }
        bindDeleteProfile();
        // Bound without animation during normal binding; because of the GONE check, a footer the
        // login listener already showed is left untouched.
        bindFooterText(false);

        // The first run makes the scroll content visible with a 500 ms fade and starts the login
        // fragment's line counter; later runs find it visible and skip this block.
        if (scrollableRoot.getVisibility() == View.GONE) {
            scrollableRoot.setVisibility(View.VISIBLE);
            loginFragment.initLineCounterManager();
            AnimationHelper.alphaFadeInAnimation(scrollableRoot, 500);
        }
    }

    /**
     * Deletes the internal and external cache directories. On success it sets cacheSize to 0 and
     * animates the label; an exception is printed and the label keeps its old text.
     */
    private void deleteCache() {
        try {
            FileUtils.deleteDir(getCacheDir());
            FileUtils.deleteDir(getExternalCacheDir());
            cacheSize = 0;
            animateCacheClear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCacheSize() {
        cacheSize = FileUtils.getCacheSize(this);
        return FileUtils.readableFileSize(cacheSize);
    }

    /**
     * Fades the old size label out over 300 ms, swaps in the readable size of cacheSize (0 after a
     * clear) with the zero flag, then fades it back in over 300 ms.
     */
    private void animateCacheClear() {
        AnimationHelper.alphaFadeOutWithBlowAnimation(deleteCache.getTextLabel(), 300, () -> {
            deleteCache.showTextLabel(FileUtils.readableFileSize(cacheSize), cacheSize == 0);
            AnimationHelper.alphaFadeInWithBlowAnimation(deleteCache.getTextLabel(), 300);
        });
    }

    /**
     * Reads strings from the application's base context when app is set, and otherwise from this
     * activity; setEmailLabel uses it for the support address.
     */
    @Override
    public Resources getResourcesForString() {
        if(app != null) {
            return app.getBaseContext().getResources();
        }

        return super.getResources();
    }

    /**
     * Hidden for DKT members. Otherwise the row is flagged by whether the user already has a
     * non-empty email, and a tap opens an input popup filled with the current email. A valid
     * address schedules the dialogs to close 500 ms later and starts the server update at once. An
     * invalid one calls wrongInput, and the popup stays open.
     */
    private void bindAddEmailLink() {
        if (sessionManager.isDktMember()) {
            eMail.setVisibility(View.GONE);
            emailSeparator.setVisibility(View.GONE);
        } else {
            eMail.setVisibility(View.VISIBLE);
            emailSeparator.setVisibility(View.VISIBLE);
            eMail.bindLink(
                    app.getUser_2().getEmail() != null && !app.getUser_2().getEmail().isEmpty(),
                    view -> {
                        inputPopupHelper.showWordInfoDialog(SettingsActivity.this, getResources().getString(R.string.settings_add_email), app.getUser_2().getEmail(), null, null, new InputPopupHelper.PopupCallback() {
                            @Override
                            public void ok(String email) {
                                if (isValidEmail(email)) {
                                    Timer timer = new Timer();
                                    TimerTask fireTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(() -> inputPopupHelper.closeDialogs());
                                            // The timer fires once and is cancelled right after,
                                            // so its thread doesn't linger.
                                            timer.cancel();
                                        }
                                    };
                                    timer.schedule(fireTask, 500);
                                    updateEmail(email);
                                } else {
                                    inputPopupHelper.wrongInput(SettingsActivity.this);
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
            );
        }
    }

    /**
     * Null or empty input returns false; anything else must match the whole of Android's
     * Patterns.EMAIL_ADDRESS, so text without an "@" or with extra characters around an address
     * fails.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Runs in the background. The address is stored in lastRequestedEmail before the request so
     * that an invalid server response can be retried from notifyEmailChange. A network failure
     * retries with the captured address.
     */
    @Background
    public void updateEmail(String email) {
        lastRequestedEmail = email;
        webServerService.updateEmail(email, new Callback<ProfileDTO>() {
            @Override
            public void failure(RetrofitError error) {
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            updateEmail(email);
                        }
                    }
                }));
            }

            @Override
            public void success(ProfileDTO response, Response response2) {
                notifyEmailChange(response);
            }
        });
    }

    /**
     * A valid profile replaces the stored user and caches its email in settings. An invalid one
     * shows the server message, and its retry resends lastRequestedEmail.
     */
    @UiThread
    public void notifyEmailChange(ProfileDTO profile) {
        if (profile.isValid()) {
            app.setUser(profile.getUser());
            app.getSettings().setEmail((profile.getUser().getEmail()));
        } else {
            String message = profile.getErrorMessage() != null ? profile.getErrorMessage() : "";
            handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                @Override
                public void onRetry() {
                    if (!isFinishing()) {
                        updateEmail(lastRequestedEmail);
                    }
                }
            }));
        }
    }

    /**
     * Picks the support address text: the public administration check wins over the DKT check, and
     * all other users get the default address.
     */
    private void setEmailLabel() {
        if (emailAddress != null) {
            if (sessionManager.isPublicAdministrationMember()) {
                emailAddress.setText(getResourcesForString().getString(R.string.info_email_public_administration));
            } else {
                if (sessionManager.isDktMember()) {
                    emailAddress.setText(getResourcesForString().getString(R.string.info_email_dkt));
                } else {
                    emailAddress.setText(getResourcesForString().getString(R.string.mailAdress));
                }
            }
        }
    }

    /**
     * Maps a 1-based month to its localised footer string with the year filled in; for example,
     * (year, 3) gives the March string. A non-positive year or month, or a month above 12, returns
     * null.
     */
    private String getFormattedRegistrationDate(int year, int month) {
        if (year > 0 && month > 0) {
            switch (month) {
                case 1:
                    return getResources().getString(R.string.settings_footer_text_january, String.valueOf(year));
                case 2:
                    return getResources().getString(R.string.settings_footer_text_february, String.valueOf(year));
                case 3:
                    return getResources().getString(R.string.settings_footer_text_march, String.valueOf(year));
                case 4:
                    return getResources().getString(R.string.settings_footer_text_april, String.valueOf(year));
                case 5:
                    return getResources().getString(R.string.settings_footer_text_may, String.valueOf(year));
                case 6:
                    return getResources().getString(R.string.settings_footer_text_june, String.valueOf(year));
                case 7:
                    return getResources().getString(R.string.settings_footer_text_july, String.valueOf(year));
                case 8:
                    return getResources().getString(R.string.settings_footer_text_august, String.valueOf(year));
                case 9:
                    return getResources().getString(R.string.settings_footer_text_september, String.valueOf(year));
                case 10:
                    return getResources().getString(R.string.settings_footer_text_october, String.valueOf(year));
                case 11:
                    return getResources().getString(R.string.settings_footer_text_november, String.valueOf(year));
                case 12:
                    return getResources().getString(R.string.settings_footer_text_december, String.valueOf(year));
            }
        }
        return null;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string, formats it again as "yyyy-MM" and splits on "-",
     * returning {year, month} with a 1-based month. Both formats use the device's default time
     * zone, so the values come through unchanged. A null or unparsable string returns null.
     */
    private int[] getDatePartials(String registrationDate) {
        if (registrationDate != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d;

                d = sdf.parse(registrationDate);
                SimpleDateFormat datesdf = new SimpleDateFormat("yyyy-MM");

                String[] dates = datesdf.format(d).split("-");
                return new int[]{Integer.parseInt(dates[0]), Integer.parseInt(dates[1])};

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Subtracts the parsed registration time from the current time and converts the milliseconds
     * to whole days, truncating: 36 hours gives "1", and 23 hours gives "0". A null or unparsable
     * date returns null.
     */
    private String calculatePassedDays(String registrationDate) {
        String passedDays = null;

        if (registrationDate != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date registerDate;
                registerDate = sdf.parse(registrationDate);

                Calendar calendar = Calendar.getInstance();
                Date today = calendar.getTime();

                long diff = today.getTime() - registerDate.getTime();
                passedDays = String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return passedDays;
    }

    /**
     * The "facebook_liked" option is sent before the like page opens, so it is recorded even if
     * the user never likes.
     */
    public void openFacebookForLike() {
        String option = "facebook_liked";
        setOption(option, true);
        linkHelper.openFacebookForLike(FACEBOOK_LIKE_RESULT_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Routes each result by request code. A finished survey is marked locally. A beta tester
     * result sends its option only for non-"hu" locales. Facebook and identity-provider logins,
     * and code 5554, are forwarded to the login fragment when it still exists. A classroom join
     * result with RESULT_OK runs the join handling with the app's student. Any other code goes to
     * the Facebook callbackManager, where share dialog results arrive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SURVEY_RESULT_CODE) {
            app.getSettings().setSurveyCompleted(true);
        } else if (requestCode == BETA_TESTER_RESULT_CODE) {
            if (!isHungarianUser()) {
                String option = "join_beta_tester_complete";
                setOption(option, true);
            }
        } else if (FacebookSdk.isFacebookRequestCode(requestCode) || requestCode == BaseLoginFragment.IDP_REQUEST_CODE) {
            // results of the social login flows are handled by the login fragment
            if (loginFragment != null) {
                loginFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == CLASSROOM_JOIN_RESULT_CODE){
            if (resultCode == RESULT_OK){
                doOnSuccessFullJoin(app.getStudent());
            } else if (resultCode == 1) {
                // the join dialog asked for the class info to be shown
                startClassRoomOnboarding(null);
            }
        } else if (requestCode == 5554) {
            if (loginFragment != null) {
                loginFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the classroom to join from ClassRoomDataHolder and opens onboarding. Whether the name
     * chooser and login steps appear comes from the user's classroom info. The student can be
     * null, as it is when the join dialog asks for class info.
     */
    private void startClassRoomOnboarding(final Student student) {
        classRoom = ClassRoomDataHolder.getClassroomToJoin();
        ClassRoomOnboardingActivity_.intent(SettingsActivity.this)
                .classRoom(classRoom)
                .student(student)
                .isNameChooserAndLoginNeeded(app.getUser_2().getClassroomInfo().isNeedToShowChangeNameScreen())
                .start();
    }

    /**
     * Waits 300 ms on the main looper and then broadcasts a join event. The event carries whether
     * the classroom interest chooser is still unseen. Onboarding then opens only when the chooser
     * hasn't been shown and the user isn't a DKT member.
     */
    @UiThread
    void doOnSuccessFullJoin(final Student student) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            classRoom = ClassRoomDataHolder.getClassroomToJoin();
            ServiceBus.triggerEvent(new ClassRoomJoinOrLeaveEvent(true, classRoom, false, !app.getSettings().isClassroomInterestChooserShown(), false, false));

            if (!app.getSettings().isClassroomInterestChooserShown() && !sessionManager.isDktMember()) {
                startClassRoomOnboarding(student);
            }
        }, 300);
    }

    /**
     * Hidden for DKT members. Otherwise the row shows the stored completion flag, and a tap opens
     * the survey for the learned language under SURVEY_RESULT_CODE; completion is recorded when
     * onActivityResult receives that code.
     */
    private void bindSurvey() {
        if (sessionManager.isDktMember()) {
            questionnaire.setVisibility(View.GONE);
            surveySeparator.setVisibility(View.GONE);
        } else {
            questionnaire.setVisibility(View.VISIBLE);
            surveySeparator.setVisibility(View.VISIBLE);
            questionnaire.bindLink(
                    app.getSettings().IsSurveyCompleted(),
                    view -> {
                        linkHelper.openSurvey(SURVEY_RESULT_CODE, resourceManager.getLanguageSurveyForSettings(this, app.getLearnedLanguageCode()));
                    }
            );
        }
    }

    /**
     * Hidden for DKT members. A tap marks rating as complete both locally and on the server before
     * handing off to linkHelper, so it is recorded whether or not the user actually rates.
     */
    private void bindRateUs() {
        if (sessionManager.isDktMember()) {
            rateUs.setVisibility(View.GONE);
            rateUsSeparator.setVisibility(View.GONE);
        } else {
            rateUs.setVisibility(View.VISIBLE);
            rateUsSeparator.setVisibility(View.VISIBLE);
            rateUs.bindLink(
                    app.getSettings().IsRatingCompleted(),
                    view -> {
                        String option = "rating_complete";
                        setOption(option, true);
                        app.getSettings().setRatingCompleted(true);
                        linkHelper.rateUsForSettings();
                    }
            );
        }
    }

    /**
     * Hidden for DKT members. A tap builds a link share whose URL depends on the learned language
     * and shows it through shareDialog; a successful share reaches the callback registered in
     * init.
     */
    private void bindFacebookShare() {
        if (sessionManager.isDktMember()) {
            facebookShare.setVisibility(View.GONE);
            facebookShareSeparator.setVisibility(View.GONE);
        } else {
            facebookShare.setVisibility(View.VISIBLE);
            facebookShareSeparator.setVisibility(View.VISIBLE);
            facebookShare.bindLink(
                    app.getSettings().isFacebookShareCompleted(),
                    view -> {
                        // When the com.facebook.share.widget.ShareDialog check for ShareLinkContent content fails, the click does nothing.
                        if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
                            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(LanguageChooserUtils.getFacebookShareUrl(SettingsActivity.this, app.getUser_2().getLearnedLanguageCode()))).build();
                            shareDialog.show(content);
                        }
                    }
            );
        }
    }

    /**
     * Hidden for DKT members; the row shows the stored like flag, and a tap goes through
     * openFacebookForLike.
     */
    private void bindFacebookLike() {
        if (sessionManager.isDktMember()) {
            facebookLike.setVisibility(View.GONE);
            facebookLikeSeparator.setVisibility(View.GONE);
        } else {
            facebookLike.setVisibility(View.VISIBLE);
            facebookLikeSeparator.setVisibility(View.VISIBLE);
            facebookLike.bindLink(
                    app.getSettings().IsUserLikedOnFacebook(),
                    view -> {
                        openFacebookForLike();
                    }
            );
        }
    }

    /**
     * True only when the app locale string equals "hu"; onActivityResult uses it to skip the beta
     * tester option.
     */
    public boolean isHungarianUser() {
        if (app.getAppLocale().equals("hu")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reacts only to logins made in the classroom context: it resets the login fragment's buttons
     * and tries to show the footer with animation.
     */
    @Subscribe
    public void onUserLoggedInEvent(UserLoggedInEvent event) {
        if (event.getLoginContext().equals(UserLoggedInEvent.LoginContext.CLASSROOM)) {
            loginFragment.initButtons();
            bindFooterText(true);
        }
    }

    /**
     * Runs in the background. The server expects the value as a string nested under "option"; for
     * example, setOption("rating_complete", true) sends {"option": {"rating_complete": "true"}}.
     * Success goes to notifyOptionWasSet on the UI thread, and failure shows a dialog whose retry
     * sends the same option again.
     */
    @Background
    public void setOption(final String option, final boolean value) {
        HashMap<String, String> set = new HashMap<>();
        set.put(option, String.valueOf(value));
        HashMap<String, HashMap<String, String>> hack = new HashMap<>();
        hack.put("option", set);
        webServerService.setOption(hack, new Callback<OptionsDTO>() {
            @Override
            public void failure(RetrofitError error) {
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            setOption(option, value);
                        }
                    }
                }));
            }

            @Override
            public void success(OptionsDTO response, Response response2) {
                notifyOptionWasSet(option, response);
            }
        });
    }

    /**
     * Only a valid response has an effect. A share updates the local flag and the row. Rating,
     * like and beta tester also refresh the user before setting their local flag. Other option
     * names, such as the adaptive testing, follower and practice reminder options, have no
     * follow-up here.
     */
    @UiThread
    public void notifyOptionWasSet(String option, OptionsDTO response) {
        if (response.isValid()) {
            switch (option) {
                case "settings_facebook_share":
                    app.getSettings().setFacebookShareCompleted(true);
                    facebookShare.completeFacebookShare();
                    break;
                case "rating_complete":
                    refreshUser();
                    app.getSettings().setRatingCompleted(true);
                    break;
                case "facebook_liked":
                    refreshUser();
                    app.getSettings().setUserLikedOnFacebook(true);
                    break;
                case "join_beta_tester_complete":
                    refreshUser();
                    app.getSettings().setJoinBetaTesterCompleted(true);
                    break;
            }
        }
    }

    /**
     * Runs in the background and fetches the profile with the simple-user scopes. An invalid
     * profile is ignored without a message, and a network failure offers a retry.
     */
    @Background
    public void refreshUser() {
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void failure(RetrofitError error) {
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            refreshUser();
                        }
                    }
                }));
            }

            @Override
            public void success(ProfileDTO response, Response response2) {
                if (response.isValid()) {
                    notifyRefreshUser(response.getUser());
                }
            }
        });
    }

    /**
     * Replaces the stored user only when it is valid, then updates the title bar's coin display.
     */
    @UiThread
    public void notifyRefreshUser(UserDTO user) {
        if (user.isValid()) {
            app.setUser(user);
            titleBar.updateCoin(true);
        }
    }

    /**
     * Runs in the background. On success the server settings are attached to the current user,
     * copied into local settings, and the screen is bound again. Without a user nothing happens. A
     * failure is ignored, so the screen keeps its local values.
     */
    @Background
    void fetchSettings() {
        webServerService.getSettings(new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO settings, Response response) {
                UserDTO user = app.getUser_2();
                if (user != null) {
                    user.setUserSettings(settings);
                    userActionManager.updateLocalSettings(user);
                    bindSettings();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Stores the follower notification flag locally first, then sends it as the
     * "follower_notifications_enabled" option.
     */
    public void toggleFollowNotificationEnabled(boolean enabled) {
        app.getSettings().setFollowerNotificationEnabled(enabled);
        setOption("follower_notifications_enabled", enabled);
    }

    /**
     * Stores the practice reminder flag locally first, then sends it as the "practice_reminder"
     * option.
     */
    public void setPushEnabled(boolean enabled) {
        app.getSettings().setPracticeReminderEnabled(enabled);
        setOption("practice_reminder", enabled);
    }

    /**
     * Handles only REQUEST_PUSH, and passes every other code to the superclass. Only the first
     * result is checked; 0 equals PackageManager.PERMISSION_GRANTED, and any other value shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PUSH) {
            // the result arrays are empty when the request was interrupted
            if (grantResults.length > 0 && grantResults[0] == 0) {
                setPushEnabled(true);
            } else {
                Toast.makeText(this, "Permission was not granted!", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The daily routine badge appears when the chosen goal is Goal.SKIP and notifications are
     * enabled; it is never bound for public administration members or when the view is null.
     */
    @Override
    protected void onResume() {
        if (dailyRoutine != null && !sessionManager.isPublicAdministrationMember()) {
            boolean showBadge = app.getSettings().getChosenGoal() == Goal.SKIP.ordinal() &&
                            NotificationManagerCompat.from(this).areNotificationsEnabled()
                    ;
            dailyRoutine.bindBagde(showBadge);
        }
        super.onResume();
    }

    /**
     * Clears the scroll content and destroys the login fragment. Setting the fragment to null
     * makes the null checks in onActivityResult skip any later forwarding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scrollableRoot != null) {
            scrollableRoot.removeAllViews();
        }

        if (loginFragment != null) {
            loginFragment.destroy();
            loginFragment = null;
        }
    }

    /**
     * Starts the join dialog under CLASSROOM_JOIN_RESULT_CODE, so its outcome comes back through
     * onActivityResult.
     */
    @UiThread
    public void showManualJoinToClassroomPopup() {
        ClassroomJoinDialogActivity_.intent(SettingsActivity.this).startForResult(CLASSROOM_JOIN_RESULT_CODE);
    }

    /**
     * Shows the class-not-found explanation only while the activity is started, with separate
     * title and message for DKT users; the OK button closes the popup helper's dialogs.
     */
    @Subscribe
    public void showCantJoinClassExplanation(ShowClassNotFoundExplanationPopupEvent event) {
        if (event != null && started) {
            String title = sessionManager.isDktMember() ? getResources().getString(R.string.classroom_join_popup_error_explanation_title_for_dkt_user) : getResources().getString(R.string.classroom_join_popup_error_explanation_title_for_b2c_user);
            String message = sessionManager.isDktMember() ? getResources().getString(R.string.classroom_join_popup_error_explanation_message_for_dkt_user) : getResources().getString(R.string.classroom_join_popup_error_explanation_message_for_b2c_user);
            UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                    .setTitle(title)
                    .setMessage(message)
                    .setNextButtonText(getResources().getString(R.string.ok))
                    .setNextButtonListener(strings -> {
                        if (simplePopupHelper != null) {
                            simplePopupHelper.closeDialogs();
                        }

                    })
                    .build();
            simplePopupHelper.showUXDialog(this, uxDialogManager, true);
        }
    }
}
