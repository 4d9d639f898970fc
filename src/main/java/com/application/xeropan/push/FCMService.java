/*
 * Turns Firebase data messages into Android system notifications or in-app events.
 * onMessageReceived hands each message to sendNotification, which turns the data map into JSON and
 * parses it as a PushNotification. A nonzero notification id starts downloadPush, which fetches
 * the full NotificationDTO from the server; an id of zero is shown as a classroom chat built from
 * the payload itself, but only while the app is not in the foreground. notifyPush either raises an
 * in-app event or records the ids in settings, loads an optional image and calls
 * createNotification, which builds, channels, posts and groups the notification and updates the
 * badge. mBuilder, mNotificationManager and both summary notifications are instance state shared
 * by these calls.
 */
package com.application.xeropan.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassroomChatNotification;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.PushNotificationReceived;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.BadgeUtils;
import com.application.xeropan.utils.GsonProvider;
import com.application.xeropan.utils.I18nHelper_;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.UiUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

import org.greenrobot.eventbus.Subscribe;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EService
public class FCMService extends FirebaseMessagingService {

    public static final String TAG = "FCM";

    /**
     * Intent extra under which notifyPush stores the DTO id for the activity that the notification
     * opens.
     */
    public static final String NOTIFICATION_ID_KEY = "notification_id_key";
    /**
     * Intent extra that carries the generated id of a classroom chat push.
     */
    public static final String CHAT_PUSH_ID_KEY = "chat_push_id_key";
    public static final int NOTIFICATION_ID = 1;
    public static final String IS_FOREGROUND_TASK = "IS_FOREGROUND_TASK";
    /**
     * Group keys name the notification groups. The summary notifications are posted under ids 0
     * and 1, which is the same id space that individual notifications use through dto.getId().
     */
    public static final String CHAT_SUMMARY_KEY = "chat";
    public static final int CHAT_SUMMARY_ID = 0;
    public static final String ASSIGNMENT_SUMMARY_KEY = "assignment";
    public static final int ASSIGNMENT_SUMMARY_ID = 1;
    /**
     * A message with an empty data map serializes to this string, and sendNotification drops it.
     */
    private static final String EMPTY_JSON_OBJECT_STRING = "{}";
    private static final String CLASSROOM_CHAT_CHANNEL_ID = "classroom_chat";
    private static final String CLASSROOM_ASSIGNMENTS_CHANNEL_ID = "classroom_assignments";
    private static final String IMPORTANT_CHANNEL_ID = "xeropan_important";
    private static final String DEFAULT_CHANNEL_ID = "xeropan";
    private static final String IMPORTANT_CHANNEL_WITH_CUSTOM_SOUND_ID = "xeropan_important_channel_with_custom_sound";
    private NotificationCompat.Builder[] mBuilder;
    private NotificationManager mNotificationManager;
    /**
     * Each getUniqueId call returns the next value, starting at 8646, so every PendingIntent gets
     * its own request code and FLAG_UPDATE_CURRENT does not overwrite another notification's
     * extras.
     */
    private AtomicInteger pendingIntentId = new AtomicInteger(8645);
    /**
     * Each summary is built once per service instance on the first grouped notification of its
     * kind, then reused for every later post.
     */
    Notification chatSummaryNotification = null;
    Notification assignmentSummaryNotification = null;

    /**
     * Called only on API 26 and up, when no channel with this id exists yet. A channel's sound
     * cannot be changed after it is created, so the custom sound must be set before
     * createNotificationChannel.
     */
    private void createNotificationChannel(PushNotification pushNotification, NotificationDTO dto) {
        NotificationChannel channel = new NotificationChannel(getChannelId(pushNotification, dto), getChannelName(getChannelId(pushNotification, dto)), pushNotification.getNotificationImportance());

        // If setting the sound throws, the stack trace is printed and the channel is still
        // created, just without the custom sound.
        try {

            if (hasCustomNotificationSound(pushNotification)) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                channel.setSound(getCustomSoundUri(), audioAttributes);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * Group summary that the system shows as the header of a bundled chat or assignment group. The
     * same summary text fills the title, the content and the single inbox line.
     */
    private Notification createSummaryNotification(NotificationDTO dto, PushNotification pushNotification) {
        return new NotificationCompat.Builder(getApplicationContext(), getChannelId(pushNotification, dto))
                .setContentTitle(getNotificationSummaryText(dto, pushNotification))
                .setContentText(getNotificationSummaryText(dto, pushNotification))
                .setSmallIcon(getNotificationIcon())
                .setStyle(new NotificationCompat.InboxStyle().addLine(getNotificationSummaryText(dto, pushNotification)))
                .setGroup(getGroup(dto))
                .setGroupSummary(true)
                .build();
    }

    /**
     * The DTO type wins over importance. For example, CLASSROOM_CHAT with importance 4 still maps
     * to classroom_chat. Otherwise importance 4 with a custom sound gives the custom-sound
     * channel, importance 4 alone gives the important channel, and anything else gives the default
     * channel.
     */
    private String getChannelId(PushNotification pushNotification, NotificationDTO dto) {
        if (dto != null) {
            if (dto.getType() == NotificationType.CLASSROOM_NOTIFICATION) {
                return CLASSROOM_ASSIGNMENTS_CHANNEL_ID;
            } else if (dto.getType() == NotificationType.CLASSROOM_CHAT) {
                return CLASSROOM_CHAT_CHANNEL_ID;
            }
        }

        if (pushNotification != null) {
            if (isNotificationImportant(pushNotification) && hasCustomNotificationSound(pushNotification)) {
                return IMPORTANT_CHANNEL_WITH_CUSTOM_SOUND_ID;
            } else if (isNotificationImportant(pushNotification)) {
                return IMPORTANT_CHANNEL_ID;
            }
        }

        return DEFAULT_CHANNEL_ID;
    }

    /**
     * Maps a channel id to its localized display name; an unknown id gets the default name.
     */
    private String getChannelName(String channelId) {
        String defaultNotificationChannelName;
        switch (channelId) {
            case IMPORTANT_CHANNEL_ID:
                defaultNotificationChannelName = getResources().getString(R.string.important_notification_channel_name);
                break;
            case IMPORTANT_CHANNEL_WITH_CUSTOM_SOUND_ID:
                defaultNotificationChannelName = getResources().getString(R.string.important_notification_with_custom_sound_channel_name);
                break;
            case CLASSROOM_ASSIGNMENTS_CHANNEL_ID:
                defaultNotificationChannelName = getResources().getString(R.string.classroom_notification_assignment_channel_name);
                break;
            case CLASSROOM_CHAT_CHANNEL_ID:
                defaultNotificationChannelName = getResources().getString(R.string.classroom_notification_chat_channel_name);
                break;
            default:
                defaultNotificationChannelName = getResources().getString(R.string.default_notification_channel_name);
                break;
        }
        return defaultNotificationChannelName;
    }

    /**
     * Returns null for every type except the two classroom types. That leaves the notification
     * ungrouped and skips summary creation. dto must not be null.
     */
    private String getGroup(NotificationDTO dto) {
        String group = null;
        if (dto.getType() == NotificationType.CLASSROOM_NOTIFICATION) {
            group = ASSIGNMENT_SUMMARY_KEY;
        } else if (dto.getType() == NotificationType.CLASSROOM_CHAT) {
            group = CHAT_SUMMARY_KEY;
        }
        return group;
    }

    /**
     * The profile image is preferred over the push image. A null result makes notifyPush use the
     * plain ICON style.
     */
    private String getImageUrl(PushNotification pushNotification, NotificationDTO notificationDTO) {
        if (notificationDTO.getProfUrl() != null) {
            return notificationDTO.getProfUrl();
        } else {
            return pushNotification.getPushImage();
        }
    }

    /**
     * Returns -1 for other types, which matches neither summary id, so no summary is posted for
     * them.
     */
    private int getNotificationGroupChannelId(NotificationDTO dto) {

        if (dto.getType().equals(NotificationType.CLASSROOM_CHAT)) {
            return CHAT_SUMMARY_ID;
        } else if (dto.getType().equals(NotificationType.CLASSROOM_NOTIFICATION)) {
            return ASSIGNMENT_SUMMARY_ID;
        } else {
            return -1;
        }
    }

    /**
     * Returns null for types other than the two classroom types; it is only called for grouped
     * notifications.
     */
    private CharSequence getNotificationSummaryText(NotificationDTO dto, PushNotification pushNotification) {
        if (dto.getType() == NotificationType.CLASSROOM_CHAT) {
            return getApplicationContext().getResources().getString(R.string.classroom_notification_summary_chat);
        } else if (dto.getType() == NotificationType.CLASSROOM_NOTIFICATION) {
            return getApplicationContext().getResources().getString(R.string.classroom_notification_summary_assignments);
        }
        return null;
    }

    private void sendNotification(RemoteMessage message) {
        // Going through JSON lets Gson map the data keys onto PushNotification through its
        // @SerializedName names.
        String jsonString = GsonProvider.getGson().toJson(message.getData());
        if (jsonString == null || jsonString.length() <= 0 || jsonString.equals(EMPTY_JSON_OBJECT_STRING)) {
            return;
        }

        PushNotification pushNotification = GsonProvider.getGson().fromJson(jsonString, PushNotification.class);

        // A missing notification_id key parses as 0. That 0 routes the payload down the classroom
        // chat path instead of a server download.
        if (pushNotification != null && pushNotification.getNotificationId() != 0) {
            downloadPush(pushNotification);
        } else if (pushNotification != null && !isAppForeground(getApplicationContext())) {
            try {
                // The same JSON is parsed a second time as a ClassroomChatNotification to get the
                // title and body, which then replace the push's subject and message.
                ClassroomChatNotification classroomChatNotification = GsonProvider.getGson().fromJson(jsonString, ClassroomChatNotification.class);
                pushNotification.setSubject(classroomChatNotification.getTitle());
                pushNotification.setMessage(classroomChatNotification.getBody());

                NotificationDTO dto = new NotificationDTO(NotificationType.CLASSROOM_CHAT, null, classroomChatNotification.getTitle(), classroomChatNotification.getBody());
                // PushNotification does not override hashCode, so this is Object's hashCode. Each
                // chat push normally gets its own notification id instead of replacing the
                // previous one, and the same value is later passed as the CHAT_PUSH_ID_KEY extra.
                dto.setId(pushNotification.hashCode());
                pushNotification.setGeneratedId(pushNotification.hashCode());
                if (pushNotification.getClassroomId() != null) {
                    dto.setClassRoomId(pushNotification.getClassroomId());
                }
                notifyPush(pushNotification, dto);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects notifyPush to have allocated mBuilder. The three styles differ only in the small and
     * large icons: IMAGE crops the loaded bitmap to a circle for the large icon, and ALARM_ICON
     * uses the app's large icon.
     */
    public void createNotification(final ImageStyle imageStyle, Bitmap bitmap, PushNotification pushNotification, String title, NotificationDTO dto, Intent intent) {
        Log.d("PUSH_ID", "create a notification");
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        Notification notification = null;
        switch (imageStyle) {
            case ICON:
                mBuilder[0] = new NotificationCompat.Builder(this, getChannelId(pushNotification, dto))
                        .setSmallIcon(getNotificationIcon())
                        .setColor(getResources().getColor(R.color.xeropanLightBlue))
                        .setContentTitle(I18nHelper_.getInstance_(getApplicationContext()).makeTextBidirectional(title))
                        .setChannelId(getChannelId(pushNotification, dto))
                        .setGroup(getGroup(dto))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getMessage()))
                        .setContentText(I18nHelper_.getInstance_(getApplicationContext()).makeTextBidirectional(pushNotification.getMessage()));
                break;
            case IMAGE:
                mBuilder[0] = new NotificationCompat.Builder(this, getChannelId(pushNotification, dto))
                        .setSmallIcon(getNotificationIcon())
                        .setColor(getResources().getColor(R.color.xeropanLightBlue))
                        .setLargeIcon(UiUtils.getCircularBitmap(bitmap))
                        .setContentTitle(I18nHelper_.getInstance_(getApplicationContext()).makeTextBidirectional(title))
                        .setChannelId(getChannelId(pushNotification, dto))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getMessage()))
                        .setGroup(getGroup(dto))
                        .setContentText(I18nHelper_.getInstance_(getApplicationContext()).makeTextBidirectional(pushNotification.getMessage()));
                break;
            case ALARM_ICON:
                mBuilder[0] = new NotificationCompat.Builder(this, getChannelId(pushNotification, dto))
                        .setSmallIcon(getAlarmIcon())
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large_app_icon))
                        .setColor(getResources().getColor(R.color.xeropanLightBlue))
                        .setContentTitle(I18nHelper_.getInstance_(getApplicationContext()).makeTextBidirectional(title))
                        .setContentText(I18nHelper_.getInstance_(getApplicationContext()).makeTextBidirectional(pushNotification.getMessage()))
                        .setChannelId(getChannelId(pushNotification, dto))
                        .setGroup(getGroup(dto))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getMessage()));
                break;
        }

        // The first grouped DTO of each kind fixes the summary's text and channel for the rest of
        // the service's life.
        if (getGroup(dto) != null) {
            if (getGroup(dto).equals(CHAT_SUMMARY_KEY) && chatSummaryNotification == null) {
                chatSummaryNotification = createSummaryNotification(dto, pushNotification);
            }

            if (getGroup(dto).equals(ASSIGNMENT_SUMMARY_KEY) && assignmentSummaryNotification == null) {
                assignmentSummaryNotification = createSummaryNotification(dto, pushNotification);
            }
        }

        // FLAG_IMMUTABLE exists from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pending = PendingIntent.getActivity(this, getUniqueId(), intent, pendingIntentFlags);
        mBuilder[0].setContentIntent(pending);
        mBuilder[0].setAutoCancel(true);
        notification = mBuilder[0].build();
        // On API 26 and up, sound and importance come from the channel, so the channel must exist
        // before notify. Below that, the sound goes on the notification itself: the custom sound
        // with lights only, or the default sound plus lights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(getChannelId(pushNotification, dto));
            if (notificationChannel == null) {
                createNotificationChannel(pushNotification, dto);
            }
        } else if (hasCustomNotificationSound(pushNotification)) {
            notification.sound = getCustomSoundUri();
            notification.defaults = Notification.DEFAULT_LIGHTS;
        } else {
            notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
        }
        // Posting under an id that is already shown replaces that notification.
        mNotificationManager.notify(dto.getId(), notification);

        //notification grouping
        if (chatSummaryNotification != null && getNotificationGroupChannelId(dto) == CHAT_SUMMARY_ID) {
            mNotificationManager.notify(getNotificationGroupChannelId(dto), chatSummaryNotification);
        } else if (assignmentSummaryNotification != null && getNotificationGroupChannelId(dto) == ASSIGNMENT_SUMMARY_ID) {
            mNotificationManager.notify(getNotificationGroupChannelId(dto), assignmentSummaryNotification);
        }

        // This is an exact class match, so the badge count is incremented and applied only when
        // the runtime class is FCMService itself.
        if (getClass().equals(FCMService.class)) {
            ((XeropanApplication) getApplication()).getSettings().incrementNotificationBadgeCount();
            BadgeUtils.setBadge(this, ((XeropanApplication) getApplication()).getSettings().getNotificationBadgeCount());
        }
    }

    /**
     * Reads this process's importance through getMyMemoryState. FOREGROUND or VISIBLE counts as
     * foreground, and any exception yields false.
     */
    public boolean isAppForeground(Context context) {
        boolean status = false;
        try {
            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(appProcessInfo);
            int importance = appProcessInfo.importance;
            if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                    importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                status = true;
            }
        } catch (Exception e) {
        }
        return status;
    }

    @UiThread
    public void notifyPush(final PushNotification pushNotification, NotificationDTO notificationDTO) {
        Log.d("PUSH_ID", "notify");
        notificationDTO.setIsPush(true);
        final Intent intent = new Intent(this, SplashActivity_.class);

        if (notificationDTO.getType() == null) {
            notificationDTO.setType(NotificationType.DEFAULT_DROPDOWN);
        }

        if (notificationDTO.getType().equals(NotificationType.SILENT_PUSH)) {
            return;
        }

        // A DTO with id 1 always takes the system-notification branch, even in the foreground. For
        // other ids in the foreground, only types with in-app display raise an event, and nothing
        // is posted to the tray.
        if (isAppForeground(getApplicationContext()) && notificationDTO.getId() != 1) {
            Log.d("PUSH_ID", "app foreground");
            if (notificationDTO.getType().hasNotificationInApp()) {
                ServiceBus.triggerEvent(new PushNotificationReceived(notificationDTO));
            }
        } else {
            Log.d("PUSH_ID", "app background");
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The stored id list is deduplicated through a HashSet, so adding an existing id
            // changes nothing, and the stored order is not kept.
            ArrayList<Integer> pushIds = ((XeropanApplication) getApplication()).getSettings().getPushNotifications();
            Set<Integer> uniqeIds;
            if (pushIds != null) {
                uniqeIds = new HashSet<>(pushIds);
            } else {
                uniqeIds = new HashSet<>();
            }

            uniqeIds.add(notificationDTO.getId());
            Log.d("PUSH_ID", notificationDTO.getId() + "");
            pushIds = new ArrayList<>(uniqeIds);
            Log.d("PUSH_ID", pushIds.toString());
            ((XeropanApplication) getApplication()).getSettings().storePushNotifications(pushIds);

            // Only pushes that carry a classroom id are added to the stored chat-push list.
            if (pushNotification.getClassroomId() != null) {
                ArrayList<PushNotification> chatPushIds = ((XeropanApplication) getApplication()).getSettings().getChatPushes();
                Set<PushNotification> uniqeChatIds;
                if (chatPushIds != null) {
                    uniqeChatIds = new HashSet<>(chatPushIds);
                } else {
                    uniqeChatIds = new HashSet<>();
                }
                uniqeChatIds.add(pushNotification);
                chatPushIds = new ArrayList<>(uniqeChatIds);
                ((XeropanApplication) getApplication()).getSettings().storeChatPush(chatPushIds);
            }

            Log.d("PUSH_MESSAGE", notificationDTO.getId() + " => " + notificationDTO.getMessage());
            intent.putExtra(NOTIFICATION_ID_KEY, notificationDTO.getId());
            // Giving each id its own action keeps the intents from counting as equal. An id of 0
            // leaves the action unset.
            if (notificationDTO.getId() != 0) {
                intent.setAction(Integer.toString(notificationDTO.getId()));
            }
            if (notificationDTO.getType().equals(NotificationType.CLASSROOM_CHAT)) {
                intent.putExtra(CHAT_PUSH_ID_KEY, pushNotification.getGeneratedId());
                Integer.toString(pushNotification.getGeneratedId());
            }

            if (notificationDTO.getType().equals(NotificationType.CEO_MESSAGE)) {
                intent.putExtra("notificationIdFromPush", notificationDTO.getId());
            }

            // A fresh single-slot array is allocated on every call, and createNotification writes
            // its builder into slot 0.
            mBuilder = new NotificationCompat.Builder[1];
            // The app name is the title when the subject is null or empty.
            String title = pushNotification.getSubject() != null && !pushNotification.getSubject().equals("") ? pushNotification.getSubject() : getString(R.string.app_name);

            // The alarm-icon style skips image loading and posts at once.
            if (pushNotification.isShowWithAlarmIcon()) {
                createNotification(ImageStyle.ALARM_ICON, null, pushNotification, title, notificationDTO, intent);
                return;
            }

            // Loading is asynchronous. If it fails or is cancelled, the notification is posted with
            // the plain icon style.
            String imageUrl = getImageUrl(pushNotification, notificationDTO);
            if (imageUrl != null) {
                ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        createNotification(ImageStyle.ICON, null, pushNotification, title, notificationDTO, intent);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        createNotification(ImageStyle.IMAGE, loadedImage, pushNotification, title, notificationDTO, intent);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        createNotification(ImageStyle.ICON, null, pushNotification, title, notificationDTO, intent);
                    }
                });
            } else {
                createNotification(ImageStyle.ICON, null, pushNotification, title, notificationDTO, intent);
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // This object is registered on ServiceBus only while the message is handled, and a null
        // message is ignored.
        super.onMessageReceived(message);
        Log.d("FCM_", "onMessageReceived base");
        ServiceBus.register(this);
        if (message != null) {
            sendNotification(message);
        }
        ServiceBus.unregister(this);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new token is sent only when getUser_2 returns a user; otherwise it is not forwarded
        // here.
        if (XeropanApplication_.getInstance().getUser_2() != null) {
            Log.d("FCM_TOKEN_UPDATE", "onNewToken called");
            XeropanApplication_.getInstance().updateDeviceToken(token);
        }
    }

    private int getAlarmIcon() {
        return R.drawable.ic_alarm_icon;
    }

    /**
     * Always points at the bundled raw sound; the push's sound string only decides whether that
     * sound is used, not which sound plays.
     */
    private Uri getCustomSoundUri() {
        return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.custom_sound);
    }

    private int getNotificationIcon() {
        return R.drawable.push_ikon;
    }

    private int getUniqueId() {
        return pendingIntentId.incrementAndGet();
    }

    /**
     * The server copy could not be had (failed or invalid download), so the push is shown from
     * its own subject, message and picture. A push without a message is dropped.
     */
    private void handleError(PushNotification pushNotification) {
        if (pushNotification == null || pushNotification.getMessage() == null || pushNotification.getMessage().isEmpty()) {
            return;
        }
        // Reached only from downloadPush, which starts only for nonzero ids, so this DTO's id is
        // the push's nonzero notification id.
        NotificationDTO dto = new NotificationDTO(NotificationType.DEFAULT_DROPDOWN, pushNotification.getProfUrl(), pushNotification.getSubject(), pushNotification.getMessage(), true);
        dto.setId(pushNotification.getNotificationId());
        notifyPush(pushNotification, dto);
    }

    private boolean hasCustomNotificationSound(PushNotification pushNotification) {
        // True for any non-null, non-empty string; the content of the string itself is not used.
        return pushNotification.getCustomNotificationSound() != null &&
                !pushNotification.getCustomNotificationSound().isEmpty();
    }

    private boolean isNotificationImportant(PushNotification pushNotification) {
        // Importance value 4. Values above 4 already fold to 3 in getNotificationImportance.
        return pushNotification.getNotificationImportance() == PushNotification.Importance.IMPORTANT.getValue();
    }

    @Background
    public void downloadPush(final PushNotification pushNotification) {
        WebServerService_.getInstance_(this).getNotification(pushNotification.getNotificationId(),
                new Callback<NotificationDTO>() {
                    @Override
                    public void success(NotificationDTO notificationDTO, Response response) {
                        Log.d("Notification", "Notification arrived");
                        if (notificationDTO.isValid()) {
                            if (!NotificationHelper.isNotificationExpired(notificationDTO)) {
                                notifyPush(pushNotification, notificationDTO);
                            }
                        } else {
                            handleError(pushNotification);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        handleError(pushNotification);
                    }
                });
    }

    @Subscribe
    public void onPushNotificationReceived(PushNotification event) {
        Log.d("FCM_", "sent!");
    }

    /**
     * Chooses the icon layout in createNotification.
     */
    enum ImageStyle {
        IMAGE,
        ICON,
        ALARM_ICON,
    }
}
