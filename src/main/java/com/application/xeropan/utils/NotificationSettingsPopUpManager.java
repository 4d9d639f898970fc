/*
 * Asks the user for learning-reminder settings and sends them to the server. startNotificationFlow
 * opens the popup only when the system allows this app's notifications. The popup's two click
 * listeners set a flag, and its settings callback adds a practice_reminder entry and posts the
 * settings. When the server answers, the notification it returns is shown in the shared
 * NotificationHelper's info bar, but only if the flag is set.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.PushInfoDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.net.WebServerService_;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationSettingsPopUpManager {
    NotificationHelper notificationHelper;
    private Context context;
    private SimplePopupHelper popupHelper;
    /**
     * Starts false and takes the value of whichever option listener ran last; it is read only in
     * the server success callback.
     */
    boolean isNotificationEnabled = false;

    WebServerService webServerService;

    public NotificationSettingsPopUpManager(Context context) {
        this.context = context;
        popupHelper = new SimplePopupHelper();
        notificationHelper = NotificationHelper_.getInstance_(context);
        webServerService = WebServerService_.getInstance_(context);
    }

    private void showNotification(NotificationDTO notificationDTO) {
        // Clears the current bar before showing the new one; any exception from showInfoBar is
        // swallowed, so it cannot escape the network callback.
        notificationHelper.clear();
        try{
            notificationHelper.showInfoBar(notificationDTO);
        } catch (Exception e){
            // ignored
        }
    }

    public void startNotificationFlow() {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            showSettingsPopUp();
        }
    }

    public void showSettingsModifiedNotification(NotificationDTO notificationDTO) {
        showNotification(notificationDTO);
    }

    public void showSettingsPopUp() {
        popupHelper.showLearningReminderOptions(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNotificationEnabled = true;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNotificationEnabled = false;
            }
        }, false, new SimplePopupHelper.AdvancedPopUpCallback() {
            @Override
            public void onLearningReminderSettings(LearningReminderSettings learningReminderSettings) {
                // The reminder entry is appended with TRUE every time settings arrive, whatever
                // option was picked; getPushInfo must return a non-null, modifiable list.
                learningReminderSettings.getPushInfo().add(new PushInfoDTO("practice_reminder", Boolean.TRUE));
                webServerService.setPushNotificationSettings(learningReminderSettings, new Callback<LearningReminderSettings>() {
                    @Override
                    public void success(LearningReminderSettings learningReminderSettings, Response response) {
                        Log.d("LearningReminderSET", learningReminderSettings.toString());

                        if (isNotificationEnabled) {
                            showSettingsModifiedNotification(learningReminderSettings.getNotification());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("LearningReminderError", error.toString());
                    }
                });
            }
        });
    }
}
