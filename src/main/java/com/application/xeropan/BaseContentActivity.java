/*
 * Shared base for lesson-content screens: it sets up sample lessons, switches the language for a
 * while, loads open assignments before showing results, shows a one-time low-volume toast and
 * prompts once when the system font scale is enlarged. onCreate decides from the intent action or
 * the sampleLessonId extra whether a sample lesson is running, and picks the matching lesson
 * settings manager. onStart and onStop swap the locale for sample lessons. getLanguageProfile
 * records the app's learned language before fetching a profile in another language, and
 * updateLanguageProfile sends it back later. hasLanguageCollision publishes whether the lesson's
 * content language differs. Subclasses supply the lesson and render results through showResult.
 */
package com.application.xeropan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.FontScaleIncreasedDialogHandledEvent;
import com.application.xeropan.interfaces.DialogCallback;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.tests.LessonSettingsManager;
import com.application.xeropan.tests.LessonSettingsManagerImpl_;
import com.application.xeropan.tests.SampleLessonSettingsManagerImpl_;
import com.application.xeropan.tests.TestVolumeHelper;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;

import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

@EActivity()
public abstract class BaseContentActivity extends XActivity {

    /**
     * Language code for a sample lesson. An empty string means none was given, so onStart leaves
     * the locale alone and initSampleLessonResources falls back to the app's current locale.
     */
    @Extra
    protected String sampleLessonLanguageCode = "";
    /**
     * Sample lesson id. Any value of zero or more marks this screen as a sample lesson (see
     * isSampleLesson), while the default -1 means a regular lesson.
     */
    @Extra
    protected int sampleLessonId = -1;

    /**
     * Font scale at or above which the enlarged-font dialog may be shown. For example, a system
     * scale of 1.3 stays below it and 1.35 reaches it.
     */
    private static final float FONT_SCALE_FIRST_LEVEL_VALUE = 1.35f;

    @Bean
    protected TestVolumeHelper testVolumeHelper;
    /**
     * Cleared after the first handleTurnUpVolumeMessage call, so the volume check runs at most
     * once per activity instance even though onResume calls it every time.
     */
    protected boolean canShowTurnUpVolumeMessage = true;

    @Bean
    protected ResourceManager resourceManager;

    /**
     * The user's language code, captured in onCreate and sent by updateLanguageProfile.
     */
    protected String originalLanguageId;
    /**
     * Learned language code stored just before getLanguageProfile fetches a profile in another
     * language. A non-empty value means such a switch happened; hasLanguageCollision treats that
     * as a collision and updateLanguageProfile sends it back.
     */
    private String appLearnedLanguageId = "";

    /**
     * Chosen during onCreate: the sample variant when a sample lesson is set up, otherwise the
     * regular one. The null checks keep whichever was set first.
     */
    protected LessonSettingsManager lessonSettingsManager;

    @Bean
    protected LessonManager lessonManager;

    protected UserDTO user;
    /**
     * Result kept while loading open assignments failed, so a later StudentNotFoundEvent can still
     * show it.
     */
    protected LessonResultResponse lessonResultResponseToSave;
    /**
     * Set when the user is sent to the system display settings; onResume then fires the handled
     * event once the user comes back.
     */
    protected boolean hasToFireFontScaleIncreasedDialogHandledEventOnNextResume;

    protected abstract void showResult(LessonResultResponse lessonResultResponse);

    protected abstract LessonDTO provideLessonDTO();

    protected abstract LessonDTO provideLessonForFontScaleCheck();

    /**
     * Replaces both the JVM default locale and the activity resources' locale, so later string
     * lookups resolve in languageCode.
     */
    private void changeLanguage(String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources res = getResources();
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(locale);
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    /**
     * Callback pair for the profile requests. onError receives null when the server answered
     * without a valid profile, as opposed to a request failure.
     */
    public interface BaseContentLanguageProfileManager {
        void onSuccess(UserDTO user);
        void onError(RetrofitError error);
    }

    /**
     * Runs on the UI thread and does nothing once the activity is finishing. It stores the current
     * learned language first so updateLanguageProfile can switch back, then requests the
     * simple-user profile scopes in languageCode.
     */
    @UiThread
    protected void getLanguageProfile(BaseContentLanguageProfileManager baseContentManager, String languageCode) {
        if (!isFinishing()) {
            appLearnedLanguageId = app.getUser_2().getLearnedLanguageCode();
            webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), languageCode, new Callback<ProfileDTO>() {
                @Override
                public void success(ProfileDTO profileDTO, Response response) {
                    if (baseContentManager != null) {
                        if (profileDTO != null && profileDTO.isValid()) {
                            baseContentManager.onSuccess(profileDTO.getUser());
                        } else {
                            baseContentManager.onError(null);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (baseContentManager != null) {
                        baseContentManager.onError(retrofitError);
                    }
                }
            });
        }
    }

    /**
     * Runs off the UI thread. On success the assignment list is cached only if it is present, and
     * showResult is called either way. On failure the result is kept in lessonResultResponseToSave
     * and the error handler gets a retry that repeats this same request.
     */
    @Background
    protected void getOpenAssignments(final LessonResultResponse lessonResultResponse) {
        classRoomWebServerService.getOpenAssignments(app.getUser_2().getId(), new Callback<AssignmentResponse>() {
            @Override
            public void success(AssignmentResponse assignmentResponse, Response response) {
                if (assignmentResponse != null && assignmentResponse.getAssignments() != null) {
                    ClassRoomDataHolder.setAssignmentList(assignmentResponse.getAssignments());
                }
                showResult(lessonResultResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                lessonResultResponseToSave = lessonResultResponse;
                ClassRoomErrorHandler.handleError(retrofitError, BaseContentActivity.this, () -> getOpenAssignments(lessonResultResponse));
            }
        });
    }

    /**
     * After the base handling, shows the result that was kept when loading assignments failed.
     */
    @Override
    @Subscribe
    public void onStudentNotFoundEvent(StudentNotFoundEvent studentNotFoundEvent) {
        super.onStudentNotFoundEvent(studentNotFoundEvent);
        showResult(lessonResultResponseToSave);
    }

    /**
     * Sends originalLanguageId and appLearnedLanguageId to the server. On a valid profile the app
     * user is replaced before the callback fires, so listeners see the updated user.
     */
    @Background
    protected void updateLanguageProfile(BaseContentLanguageProfileManager baseContentManager) {
        webServerService.updateLanguage(originalLanguageId, appLearnedLanguageId, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                if (baseContentManager != null) {
                    if (profileDTO != null && profileDTO.isValid()) {
                        app.setUser(profileDTO.getUser());
                        baseContentManager.onSuccess(profileDTO.getUser());
                    } else {
                        baseContentManager.onError(null);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (baseContentManager != null) {
                    baseContentManager.onError(retrofitError);
                }
            }
        });
    }

    /**
     * Returns false and clears the app flag when there is no lesson, no content language or no
     * user, or when this is a sample lesson. Otherwise a collision is a content language that
     * differs from the learned language, or a recorded profile switch. For example, content "de"
     * with learned "en" gives true; equal codes give true only if appLearnedLanguageId is
     * non-empty.
     */
    protected boolean hasLanguageCollision(LessonDTO lessonDTO) {
        if (lessonDTO != null && lessonDTO.getLessonContentLanguageId() != null && app.getUser_2() != null && !isSampleLesson()) {
            boolean inLanguageCollision = !lessonDTO.getLessonContentLanguageId().equals(app.getUser_2().getLearnedLanguageCode()) || !appLearnedLanguageId.isEmpty();
            app.setUserInLanguageCollision(inLanguageCollision);
            // The recorded learned language, possibly empty, is handed to the resource manager
            // together with the flag.
            resourceManager.setAppLearnedLanguage(appLearnedLanguageId);
            return inLanguageCollision;
        }

        app.setUserInLanguageCollision(false);
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the collision flag so it does not outlive this screen.
        app.setUserInLanguageCollision(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleTurnUpVolumeMessage();

        if (hasToFireFontScaleIncreasedDialogHandledEventOnNextResume) {
            // Reset before firing, so the event goes out only once per trip to the settings
            // screen.
            hasToFireFontScaleIncreasedDialogHandledEventOnNextResume = false;
            ServiceBus.triggerEvent(new FontScaleIncreasedDialogHandledEvent());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While a sample lesson is visible it shows its content in the sample's language; onStop
        // switches back to the app's current locale.
        if (isSampleLesson() && !sampleLessonLanguageCode.isEmpty()) {
            changeLanguage(sampleLessonLanguageCode);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isSampleLesson()) {
            changeLanguage(app.getCurrentLocale());
        }
    }

    /**
     * Shows the toast only when the helper reports the volume too low, then marks it as shown in
     * the helper. Any exception is printed and ignored. The flag is cleared whether or not the
     * toast appeared.
     */
    protected void handleTurnUpVolumeMessage() {
        if (canShowTurnUpVolumeMessage) {
            try {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (testVolumeHelper.needShowTurnUpVolumeMessage(audioManager)) {
                    Toast.makeText(this, getResources().getString(R.string.turn_up_volume_message), Toast.LENGTH_LONG).show();
                    testVolumeHelper.setTurnUpVolumeMessageShowed(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        canShowTurnUpVolumeMessage = false;
    }

    /**
     * Reads the sample id and language from intent extras; an id of -1 or below leaves this a
     * regular lesson. A missing or empty language falls back to the current locale, so id 12
     * without a language code uses the app locale.
     */
    private void handleSampleLessonIntentAction() {
        int sampleLessonId = getIntent().getIntExtra("sample_test_id", -1);
        if (sampleLessonId > -1) {
            this.sampleLessonId = sampleLessonId;
            String langCode = getIntent().getStringExtra("sample_test_language_code");
            if (getIntent().getStringExtra("sample_test_language_code") != null && !langCode.isEmpty()) {
                this.sampleLessonLanguageCode = getIntent().getStringExtra("sample_test_language_code");
            } else {
                this.sampleLessonLanguageCode = app.getCurrentLocale();
            }

            initSampleLessonResources();
        }
    }

    /**
     * Points the lesson manager's sample-test service at the sample language, or at the current
     * locale if that is empty. It installs the sample settings manager unless one is already set.
     */
    private void initSampleLessonResources() {
        if (null != lessonManager) {
            lessonManager.setLanguageSampleTestWebServerService(!sampleLessonLanguageCode.isEmpty() ? sampleLessonLanguageCode : app.getCurrentLocale());
        }

        if (lessonSettingsManager == null) {
            lessonSettingsManager = SampleLessonSettingsManagerImpl_.getInstance_(this);
        }
    }

    /**
     * Any non-empty action counts here; handleIntentAction then decides whether it actually starts
     * a sample lesson.
     */
    private boolean isSampleLessonFromIntent() {
        return getIntent() != null && getIntent().getAction() != null && !getIntent().getAction().isEmpty();
    }

    /**
     * Only the two sample-test actions set up a sample lesson; any other action is ignored.
     */
    protected void handleIntentAction(String intentAction) {
        switch (intentAction) {
            case "com.application.xeropan.VIEW_SAMPLE_TEST":
            case "com.application.xeropan.VIEW_SAMPLE_TEACHBOT_TEST":
                handleSampleLessonIntentAction();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app.getUser_2() != null) {
            originalLanguageId = app.getUser_2().getLanguageCode();
        }
        // When the intent has a non-empty action, the sampleLessonId extra branch is not taken,
        // even if the action is not a sample one.
        if (isSampleLessonFromIntent()){
            handleIntentAction(getIntent().getAction());
        } else if (sampleLessonId != -1){
            initSampleLessonResources();
        }

        // Runs after the sample setup, so a sample settings manager installed above is kept; the
        // regular one is used only when nothing was set.
        if (lessonSettingsManager == null) {
            lessonSettingsManager = LessonSettingsManagerImpl_.getInstance_(this);
        }
    }

    public boolean isSampleLesson() {
        return sampleLessonId > -1;
    }

    public LessonSettingsManager getLessonSettingsManager() {
        return lessonSettingsManager;
    }

    /**
     * The language code
     */
    public String getLanguageCode() {
        // The ENGLISH_PA content language is reported as the ENGLISH code. Without a lesson or
        // content language the result is an empty string.
        if (provideLessonDTO() != null && provideLessonDTO().getLessonContentLanguageId() != null) {
            if (provideLessonDTO().getLessonContentLanguageId().equals(SelectableLanguageRes.ENGLISH_PA.getLanguageCode())) {
                return SelectableLanguageRes.ENGLISH.getLanguageCode();
            } else {
                return provideLessonDTO().getLessonContentLanguageId();
            }
        }
        return "";
    }

    /**
     * True when the font scale is at least 1.35, the popup is not yet marked as shown, and the
     * lesson is absent or not an onboarding lesson. For example, scale 1.5 with a regular lesson
     * and the flag unset gives true.
     */
    public boolean hasToShowFontScaleIncreasedDialog() {
        return UiUtils.getFontScale(this) >= FONT_SCALE_FIRST_LEVEL_VALUE && !app.getSettings().getFontSizeScalePopupShown()
                && (provideLessonDTO() != null && provideLessonDTO().getLessonType() != LessonType.ONBOARDING_LESSON
                || provideLessonDTO() == null);
    }

    /**
     * Skipped when there is no popup helper or a dialog is already showing. Both buttons close the
     * dialogs before calling the callback, and with a null callback they only close.
     */
    protected void showSystemFontScaleIsNotDefaultDialog(DialogCallback callback) {
        if (getSimplePopupHelper() != null && !getSimplePopupHelper().isShowing()) {
            UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                    .setTitle(getString(R.string.font_scale_increased_dialog_title))
                    .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                    .setMessage(getString(R.string.font_scale_increased_dialog_description))
                    .setNextButtonText(getString(R.string.font_scale_increased_dialog_main_cta_text))
                    .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                    .setNextButtonListener(list -> {
                        getSimplePopupHelper().closeDialogs();
                        if (callback != null) {
                            callback.onDialogAccepted(simplePopupHelper);
                        }
                    })
                    .setCancelButtonText(getString(R.string.font_scale_increased_dialog_secondary_cta_text))
                    .setCancelCallback(() -> {
                        getSimplePopupHelper().closeDialogs();
                        if (callback != null) {
                            callback.onDialogCanceled();
                        }
                    })
                    .build();

            getSimplePopupHelper().showUXDialog(this, uxDialogManager, false);
        }
    }

    /**
     * Accepting marks the popup as shown, opens the system display settings and leaves the handled
     * event for the next onResume. Cancelling marks it as shown and fires the event at once.
     */
    protected void checkFontScale(){
        if (hasToShowFontScaleIncreasedDialog()){

            DialogCallback callback = new DialogCallback() {
                @Override
                public void onDialogAccepted(SimplePopupHelper simplePopupHelper) {
                    app.getSettings().setFontSizeScalePopupShown(true);
                    // Also records the shown flag through setOption, alongside the in-memory
                    // setting above.
                    setOption("font_size_scale_popup_shown", 1);
                    hasToFireFontScaleIncreasedDialogHandledEventOnNextResume = true;
                    startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
                }

                @Override
                public void onDialogCanceled() {
                    app.getSettings().setFontSizeScalePopupShown(true);
                    simplePopupHelper.closeDialogs();
                    ServiceBus.triggerEvent(new FontScaleIncreasedDialogHandledEvent());
                }
            };

            showSystemFontScaleIsNotDefaultDialog(callback);
        }
    }
}
