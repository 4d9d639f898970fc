/*
 * Settings screen for push reminders: it reads the system notification permission, loads the
 * user's reminder settings from the server in the background and binds them to three toggles and a
 * LearningReminderView. Each toggle value is ANDed with the cached permission flag before it is
 * stored locally or sent, so with notifications blocked every value goes out as false. The study
 * group and daily toggles are saved at once through setOption, while the full reminder settings
 * are posted only on back press, after the reminder view has reported that its bind finished. A
 * successful post with the practice reminder on fetches a Firebase token, registers the device
 * with it and then shows the server's notification on the UI thread. Each server failure opens an
 * error dialog whose retry repeats the same call unless the activity is finishing.
 */
package com.application.xeropan;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.interfaces.LearningReminderController;
import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.PushInfoDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.views.LearningReminderView;
import com.application.xeropan.views.NewSettingToggleView;
import com.application.xeropan.views.SettingsGoalChooserView;
import com.application.xeropan.views.UxMainButtonView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the LearningReminderController of learningReminderView, which calls reminderEnabled to
 * sync the daily switch and reminderBindFinished once its settings are bound; the layout and
 * annotated fields are wired by the AndroidAnnotations-generated subclass.
 */
@EActivity(R.layout.activity_daily_routine)
public class DailyRoutineActivity extends XActivity implements LearningReminderController {

    @ViewById
    NewSettingToggleView dailyRoutineReminder, otherReminders, studyGroupNotification;
    @ViewById
    FrameLayout studyGroupNotificationSeparator;
    @ViewById
    UxMainButtonView getRemindersButton;
    @ViewById
    ImageView bellImage;
    @ViewById
    SettingsGoalChooserView goalChooserView;
    @ViewById
    LinearLayout getUpdatesContainer;
    @ViewById
    LearningReminderView learningReminderView;
    @FragmentById
    TitleBar titleBar;
    /**
     * Last value read from NotificationManagerCompat; every outgoing toggle value is ANDed with
     * it.
     */
    private boolean notificationsEnabled;
    /**
     * Set only by reminderBindFinished; until then onBackPressed sends nothing.
     */
    private boolean bindFinished;
    /**
     * Mirrors the daily reminder switch so that reminderEnabled can skip calls that would not
     * change it.
     */
    private boolean reminderEnabled;

    /**
     * Runs once the views are injected. The permission is read before the settings request starts,
     * so notificationsEnabled already holds a value when bindUI combines it with the server flags.
     */
    @AfterViews
    void init() {
        if (sessionManager.isPublicAdministrationMember()) {
            goalChooserView.setVisibility(View.GONE);
        }

        titleBar.init(this, getString(R.string.settings_daily_routine));
        titleBar.setBackIcon(R.drawable.light_close_icon);
        bindBellImage(true);
        bindUiAccordingToNotificationsEnabled(NotificationManagerCompat.from(this).areNotificationsEnabled());
        getLearningReminderSettings();
        getRemindersButton.bind(getResources().getString(R.string.daily_routine_get_reminders_button), v -> startNotificationSettingsIntent());
        learningReminderView.setLearningReminderController(this);
    }

    @Override
    public void onBackPressed() {
        // Posts the full settings only when notifications are allowed and the reminder view has
        // finished binding, so a back press before the server data arrives sends nothing from a
        // view that has not been bound.
        if (notificationsEnabled && bindFinished) {
            sendLearningReminderSettings();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Re-reads the permission on every resume, which also covers returning from the system
        // settings screen opened by getRemindersButton.
        bindUiAccordingToNotificationsEnabled(NotificationManagerCompat.from(this).areNotificationsEnabled());
        super.onResume();
    }

    /**
     * Binds each server entry by its type string; types outside the three cases are ignored. A
     * toggle shows checked only when the server flag and the permission are both true, e.g.
     * enabled true with notifications blocked shows off.
     */
    private void bindUI(LearningReminderSettings learningReminderSettings) {
        for (PushInfoDTO pushInfoDTO : learningReminderSettings.getPushInfo()) {
            switch (pushInfoDTO.getType()) {
                case "other":
                    otherReminders.bindToggle(getResources().getString(R.string.daily_routine_other_notifications), pushInfoDTO.getEnabled() && notificationsEnabled, (buttonView, isChecked) -> {
                    });
                    break;
                case "practice_reminder":
                    if (learningReminderView != null) {
                        learningReminderView.setWeekendTimeToggleContainerVisibility(pushInfoDTO.getEnabled(), false, null);
                    }
                    dailyRoutineReminder.bindToggle(getResources().getString(R.string.daily_routine_daily_notifications), pushInfoDTO.getEnabled() && notificationsEnabled, (buttonView, isChecked) -> {
                        // Clicks on the switch and on the reminder view are blocked until the
                        // weekend container animation completes, so the switch cannot be flipped
                        // again mid-animation.
                        dailyRoutineReminder.getSwitchButton().setClickable(false);
                        learningReminderView.setClickTrap(true);
                        setPushEnabled(isChecked);
                        learningReminderView.setWeekendTimeToggleContainerVisibility(isChecked, true, () -> {
                            // Returns early if either view field is null by the time the animation
                            // completes.
                            if (dailyRoutineReminder == null || learningReminderView == null)
                                return;
                            dailyRoutineReminder.getSwitchButton().setClickable(true);
                            learningReminderView.setClickTrap(false);
                        });
                        learningReminderView.setActive(isChecked);
                        // Switching the daily reminder off also clears the weekend toggle;
                        // switching it on leaves that toggle as it was.
                        if (!isChecked) {
                            learningReminderView.getWeekendTimeToggle().setChecked(isChecked);
                        }
                        reminderEnabled = isChecked;
                    });
                    // Starts from the displayed switch state, so reminderEnabled later compares
                    // against what the switch shows.
                    reminderEnabled = pushInfoDTO.getEnabled() && notificationsEnabled;
                    // Unlike the switch, the reminder view's active state takes the raw server
                    // flag without the permission check.
                    learningReminderView.setActive(pushInfoDTO.getEnabled());
                    break;
                case "study_group":
                    // When sessionManager.isDktMember() is true the study group row and its
                    // separator are hidden and its toggle is left unbound.
                    if (sessionManager.isDktMember()) {
                        studyGroupNotification.setVisibility(View.GONE);
                        studyGroupNotificationSeparator.setVisibility(View.GONE);
                    } else {
                        studyGroupNotification.bindToggle(getResources().getString(R.string.daily_routine_followers), pushInfoDTO.getEnabled() && notificationsEnabled, (buttonView, isChecked) -> toggleFollowNotificationEnabled(isChecked));
                    }
                    break;
            }
        }
        // The reminder view is bound after the loop, with the cached permission flag.
        learningReminderView.bind(learningReminderSettings, notificationsEnabled);
    }

    private void bindBellImage(boolean delayed) {
        bellImage.setImageResource(R.drawable.bell_active);
    }

    /**
     * Stores the permission and adjusts the screen: the get-updates container fades out over 500
     * ms when notifications are allowed and fades in when they are not.
     */
    private void bindUiAccordingToNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
        bindBellImage(notificationsEnabled);
        if (notificationsEnabled) {
            AnimationHelper.alphaFadeOutWithBlowAnimation(getUpdatesContainer, 500);
        } else {
            AnimationHelper.alphaFadeInWithBlowAnimation(getUpdatesContainer, 500);
        }
        // The day picker and all three switches accept input only while notifications are allowed.
        learningReminderView.getDayPicker().setTouchEnabled(notificationsEnabled);
        otherReminders.getSwitchButton().setEnabled(notificationsEnabled);
        studyGroupNotification.getSwitchButton().setEnabled(notificationsEnabled);
        dailyRoutineReminder.getSwitchButton().setEnabled(notificationsEnabled);
        // When notifications are blocked, every switch and the weekend toggle are unchecked and
        // the reminder view is made inactive, matching the false values that would be sent.
        if (!notificationsEnabled) {
            learningReminderView.getWeekendTimeToggle().setChecked(false);
            dailyRoutineReminder.getSwitchButton().setChecked(false);
            studyGroupNotification.getSwitchButton().setChecked(false);
            otherReminders.getSwitchButton().setChecked(false);
            reminderEnabled = false;
            learningReminderView.setActive(false);
        }
    }

    /**
     * Called by the reminder view; the daily switch is set only when the requested value differs
     * from the cached one, so repeated calls with the same value do nothing.
     */
    @Override
    public void reminderEnabled(boolean enabled) {
        if (reminderEnabled != enabled) {
            dailyRoutineReminder.getSwitchButton().setChecked(enabled);
            reminderEnabled = enabled;
        }
    }

    /**
     * Called by the reminder view once its bind completes; it unlocks the save in onBackPressed.
     */
    @Override
    public void reminderBindFinished() {
        bindFinished = true;
    }

    /**
     * Stores and sends enabled ANDed with the permission; for example, enabled true with
     * notifications blocked saves and sends false.
     */
    public void toggleFollowNotificationEnabled(boolean enabled) {
        app.getSettings().setFollowerNotificationEnabled(enabled && notificationsEnabled);
        setOption("follower_notifications_enabled", enabled && notificationsEnabled);
    }

    /**
     * Same pattern as the follower toggle, under the practice_reminder option key.
     */
    public void setPushEnabled(boolean enabled) {
        app.getSettings().setPracticeReminderEnabled(enabled && notificationsEnabled);
        setOption("practice_reminder", enabled && notificationsEnabled);
    }

    /**
     * Takes the reminder view's settings and appends four entries read from the current switch
     * states, so getPushInfo must return a list that accepts add. The result is posted through
     * setLearningReminderSettings in the background.
     */
    public void sendLearningReminderSettings() {
        LearningReminderSettings learningReminderSettings = learningReminderView.getLearningReminderSettings(false);
        List<PushInfoDTO> push_reminders = learningReminderSettings.getPushInfo();
        push_reminders.add(new PushInfoDTO("other", otherReminders.getSwitchButton().isChecked()));
        push_reminders.add(new PushInfoDTO("study_group", studyGroupNotification.getSwitchButton().isChecked()));
        push_reminders.add(new PushInfoDTO("practice_reminder", dailyRoutineReminder.getSwitchButton().isChecked()));
        push_reminders.add(new PushInfoDTO("weekend", learningReminderView.getWeekendTimeToggle().isChecked()));
        setLearningReminderSettings(learningReminderSettings);
    }

    /**
     * Opens the system notification settings for this app; the android.provider.extra.APP_PACKAGE
     * extra is read on Android 8 and later, while app_package and app_uid cover earlier releases.
     */
    public void startNotificationSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", getPackageName());
        intent.putExtra("app_uid", getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        startActivity(intent);
    }

    /**
     * Sends one option wrapped as a nested map with the boolean as a string:
     * setOption("practice_reminder", true) sends {"option": {"practice_reminder": "true"}}. The
     * success response is not used.
     */
    @Background
    public void setOption(String option, boolean value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(option, String.valueOf(value));
        HashMap<String, HashMap<String, String>> option_map = new HashMap<>();
        option_map.put("option", map);

        webServerService.setOption(option_map, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog text is the cause's toString, or empty when there is no cause.
                String text = "";
                if (error != null && error.getCause() != null) {
                    text = error.getCause().toString();
                }
                handleError(new DialogMessage(text, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        // Retry repeats the same call with the same arguments, and is skipped once
                        // the activity is finishing.
                        if (!isFinishing())
                            setOption(option, value);
                    }
                }));
            }
        });
    }

    @Background
    public void getLearningReminderSettings() {
        // On success the whole screen is bound from the response; on failure the dialog's retry
        // repeats the request.
        webServerService.getPushNotificationSettings(new Callback<LearningReminderSettings>() {
            @Override
            public void success(LearningReminderSettings learningReminderSettings, Response response) {
                bindUI(learningReminderSettings);
            }

            @Override
            public void failure(RetrofitError error) {
                String text = "";
                if (error != null && error.getCause() != null) {
                    text = error.getCause().toString();
                }
                handleError(new DialogMessage(text, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing())
                            getLearningReminderSettings();
                    }
                }));
            }
        });
    }

    /**
     * Posts the full settings; the settings echoed by the server decide whether device
     * registration follows.
     */
    @Background
    public void setLearningReminderSettings(LearningReminderSettings learningReminderSettings) {
        webServerService.setPushNotificationSettings(learningReminderSettings, new Callback<LearningReminderSettings>() {
            @Override
            public void success(LearningReminderSettings learningReminderSettings, Response response) {
                Log.d("LearningReminderSET", learningReminderSettings.toString());
                boolean practice_reminder_enabled = false;
                // Scans the returned list for practice_reminder; if that type appears more than
                // once the last entry wins, and if it is absent the flag stays false.
                for (PushInfoDTO pushInfoDTO : learningReminderSettings.getPushInfo()) {
                    if (pushInfoDTO.getType().equals("practice_reminder")) {
                        practice_reminder_enabled = pushInfoDTO.getEnabled();
                    }
                }
                // Device registration runs only when the server reports the practice reminder as
                // on.
                if (practice_reminder_enabled) {
                    registerFCM(learningReminderSettings);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String text = "";
                if (error != null && error.getCause() != null) {
                    text = error.getCause().toString();
                }
                handleError(new DialogMessage(text, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing())
                            setLearningReminderSettings(learningReminderSettings);
                    }
                }));
            }
        });
    }

    /**
     * Requests the current Firebase token asynchronously; the listener hands both the stored token
     * and the new one on to updateDeviceToken.
     */
    @Background
    void registerFCM(LearningReminderSettings learningReminderSettings) {
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(task -> {
                    // When task.isSuccessful() is false, the stored notifications setting is turned off,
                    // task.getException() is logged, and no device update is made.
                    if (!task.isSuccessful()) {
                        app.getSettings().setNotificationsEnabled(false);
                        Log.w("FCM", "getInstanceId failed", task.getException());
                        return;
                    }
                    // The stored token is read before it is replaced, so the server receives the
                    // previous token together with the new one.
                    String old_device_token = app.getSettings().getFcmToken();
                    String new_device_token = task.getResult();
                    updateDeviceToken(learningReminderSettings, old_device_token, new_device_token);
                });
    }

    /**
     * Registers the new token together with the previous one and the device name.
     */
    @Background
    void updateDeviceToken(LearningReminderSettings learningReminderSettings, String old_device_token, String new_device_token) {
        webServerService.registerDevice(new_device_token, old_device_token, getDeviceName(), new Callback<UserDTO>() {
                    @Override
                    public void success(UserDTO user, Response response) {
                        // The new token is saved only after the server accepts it, so a failed
                        // registration keeps the old token for the next attempt; the notification
                        // from the settings response is shown afterwards.
                        app.getSettings().setFcmToken(new_device_token);
                        Log.d("FCM", new_device_token);
                        showSettingsModifiedNotification(learningReminderSettings.getNotification());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        String text = "";
                        if (error != null && error.getCause() != null) {
                            text = error.getCause().toString();
                        }
                        handleError(new DialogMessage(text, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (!isFinishing())
                                    updateDeviceToken(learningReminderSettings, old_device_token, new_device_token);
                            }
                        }));
                    }
                }
        );

    }

    @UiThread
    public void showSettingsModifiedNotification(NotificationDTO notificationDTO) {
        showNotification(notificationDTO);
    }

    @Override
    public void showNotification(NotificationDTO notificationDTO) {
        // Any current info bar is cleared first; an exception from showInfoBar is caught and
        // discarded, so it does not end the activity.
        notificationHelper.clear();
        try {
            notificationHelper.showInfoBar(notificationDTO);
        } catch (Exception e) {
        }
    }
}
