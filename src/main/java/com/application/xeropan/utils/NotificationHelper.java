/*
 * Queues in-app notifications and shows them one at a time on the current activity, either as a
 * centred info dialog, as a type-specific popup, or as a bar pinned to the top of the screen.
 * showMessage(Context, boolean) polls the queue, sets isShowing, and sends dialog types through
 * processNotificationType and all other types through showInfoBar. When something closes, the
 * close, cancel and ok callbacks clear the dialogs and usually poll again after one second, so the
 * queue drains in order. The other overloads show a given notification directly with caller
 * callbacks, and showUxErrorDialog reuses the same dialog field. The singleton keeps one context,
 * one current notification and the isShowing/buttonClicked flags, and every show call overwrites
 * them.
 */
package com.application.xeropan.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.ChatBotActivity;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.model.ShowMyClassRoomsPageEvent;
import com.application.xeropan.classroom.model.TogglIsDropdownNotificationDelayed;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.OpenWithProOfferDialogEvent;
import com.application.xeropan.game.BaseIslandActivity;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.views.GooglePlayLogoView;
import com.application.xeropan.views.GooglePlayLogoView_;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.nostra13.universalimageloader.core.assist.FailReason;

import org.jdeferred.impl.DefaultDeferredManager;

/**
 * AndroidAnnotations singleton scope gives one shared instance per application, so every caller
 * works on the same queue, flags and dialog references.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NotificationHelper {

    @App
    public XeropanApplication app;

    @Bean
    public ResourceManager resourceManager;

    @Bean
    public SalesFlowManager salesFlowManager;
    @Bean
    public WebServerService webServerService;



    /**
     * Replaced by every show entry point and by showInfoBar(Context, NotificationDTO).
     * stopNotifications nulls it, after which showInfoBar returns null and queued follow-ups stop
     * at the null-context guard in showMessage.
     */
    Context context;
    /**
     * The notification that okCallback, cancelCallback and closeCallback act on. It is set by the
     * queue poll, by the two- and three-argument showMessage and by the padded or context-taking
     * showInfoBar; showMessageOnce and the four-argument showMessage leave it unchanged.
     */
    NotificationDTO notification;
    /**
     * FIFO queue backed by a LinkedList so that showMessage can peek at index 0 and
     * addMessageToFistPlace can insert at the head.
     */
    private Queue<NotificationDTO> notifications = new LinkedList<NotificationDTO>();
    /**
     * Set just before a button path that already handles the result itself. The next closeCallback
     * then only resets the flags instead of closing again and scheduling another message.
     */
    private boolean buttonClicked = false;
    /**
     * Shared by showInfoDialog and showUxErrorDialog. Each call replaces the reference, so
     * closeDialogs only reaches the most recently built dialog.
     */
    AlertDialog infoDialog;

    Dialog infoBarDialog;
    /**
     * Gate for the queue. While it is true, a polled notification goes back to the tail: queue [A,
     * B] becomes [B, A] and nothing is shown.
     */
    private boolean isShowing = false;
    /**
     * Auto-close task for the current bar, scheduled 10000 ms after the bar is built. Each new bar
     * cancels the previous timer.
     */
    private TimerTask closeTask;
    private Timer infoBarTimer;
    /**
     * Run once with a null view when closeDialogs cancels a visible bar, and then cleared. The
     * timer close runs it without clearing it.
     */
    private View.OnClickListener infoBarCancelCallback;
    /**
     * Stops a second update popup from stacking on one that is already open. It is reset only from
     * the popup's button handler.
     */
    private boolean forceUpdatePopupOnScreen;

    /**
     * Remembered so that the delayed follow-up polls in showAnotherMessage use the same push-only
     * filter as the call that started them.
     */
    private boolean isOnlyPushes = false;

    /**
     * Cancelling a dialog fires its cancel listener. For the bar, and for an info dialog without a
     * cancel callback, that listener calls closeCallback, which can schedule the next message.
     * isShowing and the application's error flag are reset even when neither dialog is visible.
     * Exceptions are swallowed so this can run after the window is gone.
     */
    private void closeDialogs() {
        try {
            if (infoDialog != null && infoDialog.isShowing()) {
                infoDialog.cancel();
            }
            if (infoBarDialog != null && infoBarDialog.isShowing()) {
                infoBarDialog.cancel();

                // Fires only when a bar was actually visible and cancelled here, then nulls the
                // field so the listener runs at most once per registration.
                if(infoBarCancelCallback != null) {
                    infoBarCancelCallback.onClick(null);
                    infoBarCancelCallback = null;
                }
            }
            isShowing = false;
            app.setErrorMessageIsShowing(false);
        } catch (Exception e) {
        }
    }

    private int getTopPaddingForNotification(){
        return (context instanceof ChatBotActivity || context instanceof ClassRoomPagerActivity)? 0 : getStatusBarHeight(context);
    }

    /**
     * A null or empty end time means the notification never expires, and a parse failure also
     * yields false. Example: an end time one minute before now gives an epoch value below
     * currentTime, so the result is true.
     */
    public static boolean isNotificationExpired(NotificationDTO notificationDTO){
        boolean isExpired = false;
        try {
            if(notificationDTO.getEndTime() != null && !notificationDTO.getEndTime().isEmpty()){
                long notificationEndTime = TimeUtils.getEpochMillisFromRfc3339(notificationDTO.getEndTime());
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if(notificationEndTime < currentTime){
                    isExpired = true;
                }
            }
        }
        catch (Exception e){

        }
        return isExpired;
    }

    /**
     * Dispatches a dialog-type notification. The ok and cancel callbacks reach only the info
     * dialog paths. Rate and inviter-coins types show nothing here. Only the info dialog resets
     * isShowing when it closes, so every other type resets it here.
     */
    private void processNotificationType(NotificationDTO notification, View.OnClickListener okCallback, View.OnClickListener cancelCallback){
        // A fresh helper per call. The update popup's button lambda closes its dialog through this
        // same instance.
        SimplePopupHelper simplePopupHelper = new SimplePopupHelper();

        // The coin type shows nothing in the switch, so the profile badge set here is its only
        // visible effect on the island screen.
        if(notification.getType().equals(NotificationType.INVITER_GAINED_COINS) && context instanceof BaseIslandActivity){
            ((BaseIslandActivity) context).setProfileBadgeVisibility(true);
        }

        switch (notification.getType()) {
            case SCHEDULED_PUSH_SETUP:
                new NotificationSettingsPopUpManager(context).startNotificationFlow();
                break;
            case RATE_APPLICATION:
                break;
            case LEAGUE_TOP_PLACEMENT:
                simplePopupHelper.showLeagueRewardPopup(context, notification.getMessage());
                // Also records the top-10 badge on the loaded user; this is skipped when no user
                // is loaded.
                if(app.getUser_2()!= null) {
                    app.getUser_2().setTop10BadgeEarned(true);
                }
                break;
            // The three shop cases wait for the island's shop-fragment promise and do nothing on
            // other screens. isShowing is reset at the end of this method, right after the promise
            // is registered, not when the popup closes.
            case SHOW_FULLSCREEN_SALE:
                if(context instanceof BaseIslandActivity){
                    new DefaultDeferredManager().when(((BaseIslandActivity) context).getShopWithGuarantee()).done((shopFragment) -> {
                        if(shopFragment != null) {
                            shopFragment.handleFullScreenSalesPopup();
                        }
                    });
                }
                break;
            case SHOW_GRACE_PERIOD:
                if(context instanceof BaseIslandActivity){
                    try{
                        AnalyticsManager_.getInstance_(context).trackEvent(AnalyticsManager.CTAEvent.GRACE_PERIOD.setLabel("Popup"));
                    }
                    catch (Exception e){

                    }

                    new DefaultDeferredManager().when(((BaseIslandActivity) context).getShopWithGuarantee()).done((shopFragment) -> {
                        if(shopFragment != null) {
                            ((BaseIslandActivity) context).getShopFragment().handleStartGracePeriodPopup();
                        }
                    });
                }
                break;
            case SHOW_RE_SUBSCRIPTION:
                if(context instanceof BaseIslandActivity){
                    new DefaultDeferredManager().when(((BaseIslandActivity) context).getShopWithGuarantee()).done((shopFragment) -> {
                        if(shopFragment != null) {
                            ((BaseIslandActivity) context).getShopFragment().handleReSubscriptionPopup();
                        }
                    });
                }
                break;
            case ISLAND_EXTRA_OFFER:
                ServiceBus.triggerEvent(new OpenWithProOfferDialogEvent());
                break;
            case UPDATE_VERSION:

                // Entered only when no update popup is open, so repeated UPDATE_VERSION
                // notifications do not stack dialogs.
                if (!forceUpdatePopupOnScreen){
                    forceUpdatePopupOnScreen = true;
                    GooglePlayLogoView googlePlayLogoView = GooglePlayLogoView_.build(context);

                    UXDialogManager uxDialogManager =
                            new UXDialogManager
                                    .Builder()
                                    .setTitle(context.getResources().getString(R.string.force_update_popup_title))
                                    .setMessage(context.getResources().getString(R.string.force_update_popup_message))
                                    .setNextButtonText(context.getResources().getString(R.string.force_update_popup_button))
                                    .setNextButtonListener(l -> {
                                        try {
                                            simplePopupHelper.closeDialogs();
                                            forceUpdatePopupOnScreen = false;
                                            // Opens the store listing for this app's own package
                                            // through a market URI. On any exception the popup is
                                            // still closed and the flag reset, so a later
                                            // UPDATE_VERSION can show it again.
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                                            if (context instanceof Activity) {
                                                ((Activity) context).overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                                            }
                                        } catch (Exception e) {
                                            simplePopupHelper.closeDialogs();
                                            forceUpdatePopupOnScreen = false;
                                            e.printStackTrace();
                                        }
                                    })
                                    .setLowerCustomView(googlePlayLogoView)
                                    .build();
                    simplePopupHelper.showUXDialog(context, uxDialogManager, false);
                }
                break;
            case FAVOURITE_EXPRESSION_INFO:
                showInfoDialog(notification, okCallback, cancelCallback);
                return;
            case INVITER_GAINED_COINS:
                break;
            case OFFBOARDING_ISLAND_ALERT:
                // Shows the island's blocker popup with this notification's title and message;
                // other screens show nothing.
                if(context instanceof BaseIslandActivity){
                    ((BaseIslandActivity) context).showBlockerPopup(notification.getTitle(), notification.getMessage());
                }
                break;
            default:
                showInfoDialog(notification, okCallback, cancelCallback);
                return;
        }
        isShowing = false;
    }

    /**
     * Reads the platform's status_bar_height dimension. When it is missing, the fallback is 24 dp
     * on Android M and later, or 25 dp before that, scaled by density and rounded up. Example:
     * density 1.5 before M gives 25 × 1.5 = 37.5, so 38 px.
     */
    public int getStatusBarHeight(Context context) {
        //It doesnt check status bar height in case of chat bot activity
        if (context instanceof ChatBotActivity || context instanceof ClassRoomPagerActivity)
            return 0;
        else {
            int result = 0;
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            } else {
                int height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;
                result = (int) Math.ceil((height * res.getDisplayMetrics().density));
            }
            return result;
        }
    }

    /**
     * Only the learned-language icon gets padding, 1sdp on every side; a null icon or notification
     * is ignored.
     */
    private void setIconPaddingIfNeeded(ImageView icon, NotificationDTO notification){
        if(notification == null || icon == null){
            return;
        }

        if(notification.getType() == NotificationType.LEARNED_LANGUAGE_CHANGED){
            int padding = Math.round(context.getResources().getDimension(R.dimen._1sdp));
            icon.setPadding(padding, padding, padding, padding);
        }
    }

    private void showAnotherMessage() {
        TimerTask task = new TimerTask() {
            public void run() {
                showMessage(context, isOnlyPushes);
            }
        };
        new Timer().schedule(task, 1000);
    }

    /**
     * Scans only the waiting queue, not the notification currently on screen; equals on the enum
     * compares identity.
     */
    public boolean hasThisTypeOfMessageInPool (NotificationType type) {
        for (NotificationDTO item : notifications) {
            if (item.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds locally defined HUD, tooltip and language notifications from string resources and
     * ResourceManager. Any other type falls through to null, so callers must check the result.
     */
    public NotificationDTO build(Context context, NotificationType type) {
        switch (type) {
            case HUD_TIMER_INFO:
                return new NotificationDTO(NotificationType.HUD_TIMER_INFO, "hud_info_timer", context.getString(R.string.Hud_timer_info_title), context.getString(R.string.Hud_timer_info));
            case HUD_FLAME_INFO:
                return new NotificationDTO(NotificationType.HUD_FLAME_INFO, "hud_info_flame", context.getString(R.string.Hud_Flame_info_title), resourceManager.getHudFlameInfo(context));
            case HUD_STAR_INFO:
                return new NotificationDTO(NotificationType.HUD_STAR_INFO, "hud_info_star", context.getString(R.string.Hud_Star_info_title), context.getString(R.string.Hud_Star_info));
            case NOTIFICATION_SET:
                return new NotificationDTO(NotificationType.NOTIFICATION_SET, "notification_set", context.getString(R.string.Hud_notification_title), context.getString(R.string.Hud_notification_info));
            case FAVOURITE_EXPRESSION_INFO:
                return new NotificationDTO(NotificationType.FAVOURITE_EXPRESSION_INFO, "ic_favourite_dropdown", context.getString(R.string.FavouriteTooltip_Title), context.getString(R.string.FavouriteTooltip_Description));
            case LEARNED_LANGUAGE_CHANGED:
                return new NotificationDTO(NotificationType.LEARNED_LANGUAGE_CHANGED, resourceManager.getLearnedLanguageIconForNotification(), resourceManager.getLearnedLanguageTitleForNotification(context), resourceManager.getLearnedLanguageDescriptionForNotification(context));
        }
        return null;
    }

    /**
     * Close then schedule: the next queued message appears about one second after this dismissal.
     */
    @UiThread
    void cancelCallback() {
        if(notification !=null) {
            Log.d("CANCEL", notification.toString());
        }
        closeDialogs();
        showAnotherMessage();
    }

    @UiThread
    void closeCallback() {
        // buttonClicked means a button handler already closed the dialog and scheduled what comes
        // next. This call arrives from the resulting cancel event and must not schedule a second
        // follow-up.
        if (buttonClicked) {
            buttonClicked = false;
            isShowing = false;
            return;
        }

        if(notification !=null) {
            Log.d("CLOSE", notification.toString());
        }
        closeDialogs();
        showAnotherMessage();
    }


    /**
     * Opens page 2 when the notification carries a teacher image and page 0 otherwise. Nothing
     * opens unless the classroom is already cached in ClassRoomDataHolder.
     */
    @UiThread
    void navigateToClassroomPage() {
        int pageToOpen = 0;
        if (notification.getClassroomTeacherImageUrl() != null) {
            pageToOpen = 2;
        }
        if (ClassRoomDataHolder.getClassRooms() != null && ClassRoomDataHolder.getClassRoomById(notification.getClassRoomId())!=null) {
            ClassRoomPagerActivity_.intent(context).classRoom(ClassRoomDataHolder.getClassRoomById(notification.getClassRoomId())).startingPage(pageToOpen).openedFromIsland(true).start();
        }
    }


    /**
     * Closes the current dialog and then acts on the type. Every path except the friend and
     * default ones ends by scheduling the next message after one second; those show it at once.
     */
    @UiThread
    void okCallback() {
        // Closed first so that the actions below run with no notification window up and with
        // isShowing already false.
        closeDialogs();
        if (notification != null) {
            switch (notification.getType()) {
                case RATE_APPLICATION:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    // Rating completion is recorded both as an activity option and in the app
                    // settings.
                    context.startActivity(intent);
                    ((XActivity) context).setOption("rating_complete", 1);
                    app.getSettings().setRatingCompleted(true);
                    break;
                case NEW_FRIEND_TERMINATED_ISLAND:
                case NEW_FRIEND_LOGIN:
                    // The profile request is asynchronous. The friend screen opens only for a
                    // valid profile, and a failure is ignored. The next message is polled at once
                    // below, so it can appear while the request is still pending.
                    webServerService.getFriendProfile(notification.getRelatedUserId(), new Callback<ProfileDTO>() {
                        @Override
                        public void success(ProfileDTO profileDTO, Response response) {
                            if(context instanceof BaseIslandActivity){
                                ((BaseIslandActivity) context).setProfileBadgeVisibility(false);
                            }
                            if (profileDTO != null && profileDTO.isValid()) {
                                ProfileFriendActivity_.intent(context).openFrom(ProfileFriendActivity.OpenFrom.NOTIFICATIONS).position(0).userDTO(profileDTO.getUser()).start();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                    showMessage(context, isOnlyPushes);
                    return;
                case NAVIGATE_TO_MY_CLASSES:
                    // From settings, the event asks another screen to show the class list and
                    // settings finishes so that screen comes forward; the island switches its own
                    // bottom bar.
                    if(context instanceof SettingsActivity){
                        ServiceBus.triggerEvent(new ShowMyClassRoomsPageEvent());
                        ((SettingsActivity)context).finish();
                    }
                    else if(context instanceof  BaseIslandActivity){
                        ((BaseIslandActivity) context).getBottomBar().showMyClasses();
                    }
                    break;
                case NAVIGATE_TO_CLASSROOM_PAGE:
                    if(context instanceof SettingsActivity){
                        navigateToClassroomPage();
                    }
                    else if(context instanceof  BaseIslandActivity){
                        ((BaseIslandActivity) context).navigateToClassroomPage(notification);
                    }
                    break;
                default:
                    showMessage(context, isOnlyPushes);
                    return;
            }
        }
        showAnotherMessage();
    }

    /**
     * The cancel listener is removed before closing, so closeDialogs here does not reach
     * closeCallback. With a caller callback, that callback receives the ok view and then the
     * dialog is closed, and no next message is scheduled. Without one, okCallback handles the type
     * and schedules the follow-up.
     */
    @UiThread
    public void onClickHandleAndDisableCancelCallback(View.OnClickListener okCallback, View addShopCallToAction) {
        // This makes it so that the infoDialog wont trigger the cancel callback whenever the Ok button is pressed
        if (infoDialog != null) {
            infoDialog.setOnCancelListener(null);
        }
        if (okCallback == null) {
            // The cancel listener is removed above, so no closeCallback would clear this flag.
            buttonClicked = false;
            okCallback();
        } else {
            okCallback.onClick(addShopCallToAction);
            closeDialogs();
        }
    }

    /**
     * Stores the context and notification first so that tapping or dismissing the bar acts on this
     * notification.
     */
    public Dialog showInfoBar(Context context, NotificationDTO notification) {
        this.context = context;
        this.notification = notification;
        return showInfoBar(notification);
    }

    /**
     * Runs on the main thread even when called from the 500 ms delay thread. It marks the bar as
     * showing and posts TogglIsDropdownNotificationDelayed(false) on the bus.
     */
    @UiThread
    void showInfoBarOnUI() {
        if (infoBarDialog != null) {
            infoBarDialog.show();
            isShowing = true;
            ServiceBus.triggerEvent(new TogglIsDropdownNotificationDelayed(false));
        }
    }

    /**
     * The width is 70% of the screen, for example 1080 px gives 756 px. The icon and title are
     * hidden when absent, and the cancel button is hidden when the notification has no cancel
     * text.
     */
    public AlertDialog showInfoDialog(final NotificationDTO notification, final View.OnClickListener okCallback, final View.OnClickListener cancelCallback) {
        int width = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.7);

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_info, null);

        infoDialog = new AlertDialog.Builder(context).create();
        infoDialog.getWindow().setWindowAnimations(R.style.alertDialogAnim);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        final ImageView icon = (ImageView) view.findViewById(R.id.icon);
        final LinearLayout iconContainer = (LinearLayout) view.findViewById(R.id.iconContainer);
        final TextView title = (TextView) view.findViewById(R.id.title);
        final TextView detailTextView = (TextView) view.findViewById(R.id.detailTextView);
        final TextView ok = (TextView) view.findViewById(R.id.okText);
        final TextView cancel = (TextView) view.findViewById(R.id.cancelText);

        if (notification.getIcon() != null) {
            icon.setImageResource(UiUtils.getDrawableResName(context, notification.getIcon()));
        } else {
            iconContainer.setVisibility(View.GONE);
        }

        if (notification.getTitle() != null) {
            title.setText(Html.fromHtml(notification.getTitle()));
        } else {
            title.setVisibility(View.GONE);
        }

        detailTextView.setText(Html.fromHtml(notification.getMessage()));
        ok.setText(notification.getOkText());

        // A dialog with only a caller cancel callback gets the popupButton colour on its cancel
        // button.
        if (okCallback == null && cancelCallback != null){
            cancel.setTextColor(context.getResources().getColor(R.color.popupButton));
        }

        if (notification.getCancelText() != null) {
            cancel.setText(notification.getCancelText());
        } else {
            cancel.setVisibility(View.GONE);
        }


        ok.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      onClickHandleAndDisableCancelCallback(okCallback, ok);
                                  }
                              }
        );

        // Without a caller callback, buttonClicked is set and cancelCallback closes the dialog and
        // schedules the next message. When the resulting cancel event reaches the listener,
        // closeCallback finds the flag and only resets it, so exactly one follow-up is scheduled.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCallback == null) {
                    // Prevents calling the dialog's cancel callback
                    // Which is showing the next info dialog
                    buttonClicked = true;
                    cancelCallback();
                } else {
                    closeDialogs();
                    cancelCallback.onClick(cancel);
                }
            }
        });

        // Handles back presses, outside touches and cancels from closeDialogs. A cancel-only
        // dialog just closes without polling. With no cancel callback, closeCallback closes and
        // polls. Otherwise the caller is notified with a null view.
        infoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(okCallback == null && cancelCallback != null){
                    closeDialogs();
                }
                else if (cancelCallback == null){
                     closeCallback();
                }
                else {
                    closeDialogs();
                    cancelCallback.onClick(null);
                }
            }
        });
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = infoDialog.getWindow().getAttributes();
        try {
            // The content view and width are applied after show(). Failures such as a finished
            // activity are ignored, and the unshown dialog is still returned.
            infoDialog.show();
            infoDialog.setContentView(view);
            infoDialog.getWindow().setLayout(width, lp.height);
        } catch (Exception e) {

        }

        return infoDialog;
    }

    @UiThread
    public void showMessage(final Context c, boolean isOnlyPushes) {
        // Dialogs need an activity window, so a null or Application context is only logged to
        // Crashlytics and nothing is polled.
        if(c == null || c instanceof Application) {
            FirebaseCrashlytics.getInstance().log("showMessage with Application context error");
            return;
        }

        context = c;
        this.isOnlyPushes = isOnlyPushes;
        // Push-only mode peeks at the head. A non-push head stays in place and nothing is shown,
        // so that entry blocks push polling until a non-filtered poll takes it.
        if (isOnlyPushes) {
            if (notifications.size() > 0 && ((LinkedList<NotificationDTO>) notifications).get(0).isPush()) {
                notification = notifications.poll();
            } else {
                notification = null;
            }
        } else {
            notification = notifications.poll();
        }
        if (notification != null) {
            if (isShowing) {
                notifications.add(notification);
            } else {
                try {
                    isShowing = true;
                    // Dialog types return here. isShowing is cleared either at the end of
                    // processNotificationType or by the info dialog's close paths.
                    if (notification.getType().isDialog()) {
                        processNotificationType(notification, null, null);
                        return;
                    } else {
                        try {
                            // Null means the notification has expired or there is no context. It
                            // is dropped and the next one is tried after one second.
                            if (showInfoBar(notification) == null) {
                                isShowing = false;
                                showAnotherMessage();
                                return;
                            }
                            //Show the profile badge for follow, friend login and coin notifications.
                            if((notification.getType().equals(NotificationType.SOMEBODY_FOLLOW_YOU) || notification.getType().equals(NotificationType.NEW_FRIEND_LOGIN) || notification.getType().equals(NotificationType.INVITER_GAINED_COINS)) && context instanceof BaseIslandActivity) {
                                ((BaseIslandActivity)context).setProfileBadgeVisibility(true);
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @UiThread
    public void showMessageOnce(final Context c, NotificationDTO notification, final View.OnClickListener okCallback, final View.OnClickListener cancelCallback) {
        if(c == null || c instanceof Application) {
            FirebaseCrashlytics.getInstance().log("showMessageOnce notification with Application context error: " + notification.getType());
            return;
        }
        context = c;
        if (!isShowing) {
            closeDialogs();
            isShowing = true;
            if (notification.getType().isDialog()) {
                processNotificationType(notification, okCallback, cancelCallback);

            } else {
                try {
                    showInfoBar(notification);
                } catch (Exception e) {

                }
            }
        }
    }

    public interface ErrorDialogCallback {

        void onRetry();

        void onErrorReport();

        void onCancel();
    }


    /**
     * Not cancelable, and none of the buttons close the dialog; each one only forwards to the
     * callback, which is expected to dismiss it. Width is 87% of the screen. It replaces
     * infoDialog and leaves isShowing untouched.
     */
    public void showUxErrorDialog(Context context, DialogMessage dialogMessage, ErrorDialogCallback errorDialogCallback) {
        if (dialogMessage == null) {
            return;
        }
        int width = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.87);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.ux_error_dialog, null);

        infoDialog = new AlertDialog.Builder(context).create();
        infoDialog.getWindow().setWindowAnimations(R.style.alertDialogAnim);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final TextView errorTitle = (TextView) view.findViewById(R.id.errorTitle);
        final TextView errorMessage = (TextView) view.findViewById(R.id.errorMessage);
        final TextView reasonText = (TextView) view.findViewById(R.id.reasonText);
        final MaterialRippleLayout retryButton = (MaterialRippleLayout) view.findViewById(R.id.retryButton);
        final MaterialRippleLayout errorReportButton = (MaterialRippleLayout) view.findViewById(R.id.errorReportButton);
        final MaterialRippleLayout cancelButton = (MaterialRippleLayout) view.findViewById(R.id.cancelButton);

        errorTitle.setText(Html.fromHtml(StringUtils.parseEmoji(context.getString(R.string.error)).toString()));
        errorMessage.setText(context.getResources().getString(R.string.baseError));
        // The reason line is shown only for a non-empty message; the title and base text always
        // come from resources.
        if (dialogMessage.getMessage() != null && !dialogMessage.getMessage().isEmpty()) {
            reasonText.setText(dialogMessage.getMessage());
        } else {
            reasonText.setVisibility(View.GONE);
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorDialogCallback != null) {
                    errorDialogCallback.onRetry();
                }
            }
        });

        errorReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorDialogCallback != null) {
                    errorDialogCallback.onErrorReport();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorDialogCallback != null) {
                    errorDialogCallback.onCancel();
                }
            }
        });

        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = infoDialog.getWindow().getAttributes();
        try {
            infoDialog.setCancelable(false);
            infoDialog.show();
            infoDialog.setContentView(view);
            infoDialog.getWindow().setLayout(width, lp.height);
        } catch (Exception e) {

        }
    }

    @UiThread
    public void showMessage(final Context c, NotificationDTO notification, final View.OnClickListener okCallback, final View.OnClickListener cancelCallback) {
        if(c == null || c instanceof Application) {
            FirebaseCrashlytics.getInstance().log("showMessage notification plus callbacks with Application context error: " + notification.getType());
            return;
        }
        context = c;
        if (isShowing) {
            notifications.add(notification);
        } else {
            if (notification.getType().isDialog()) {
                processNotificationType(notification, okCallback, cancelCallback);
            } else {
                try {
                    showInfoBar(notification);
                } catch (Exception e) {

                }
            }
        }
    }

    @UiThread
    public void showMessage(final Context c, NotificationDTO notification) {
        if(c == null || c instanceof Application) {
            FirebaseCrashlytics.getInstance().log("showMessage notification with Application context error: " + notification.getType());
            return;
        }
        context = c;
        this.notification = notification;
        // closeDialogs resets isShowing, so the check below passes and this call replaces whatever
        // was on screen. The no-op cancel callback makes the dialog close without polling the
        // queue when it is cancelled.
        closeDialogs();
        if (!isShowing) {
            if (notification.getType().isDialog()) {
                processNotificationType(notification, null, v->{});
            } else {
                try {
                    showInfoBar(notification);
                } catch (Exception e) {

                }
            }
        }
    }

    @UiThread
    public void showMessage(final Context c, NotificationDTO notification, final View.OnClickListener cancelCallback) {
        if(c == null || c instanceof Application) {
            FirebaseCrashlytics.getInstance().log("showMessage notification with Application context error: " + notification.getType());
            return;
        }
        context = c;
        this.notification = notification;
        // Like the two-argument overload, this closes the current notification first. The caller's
        // cancel callback controls what happens when the dialog is cancelled.
        closeDialogs();
        if (!isShowing) {
            if (notification.getType().isDialog()) {
                processNotificationType(notification, null, cancelCallback);
            } else {
                try {
                    showInfoBar(notification);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The queue is kept, so a later showMessage with a new context resumes it.
     */
    public void stopNotifications() {
        closeDialogs();
        context = null;
    }

    /**
     * When isPadded is true, the bar is also stored as the current notification. Top and bottom
     * padding become 10sdp and right padding becomes 0, while left padding is kept.
     */
    public Dialog showInfoBar(NotificationDTO notification, Boolean isPadded) {
        if(isPadded) {
            this.notification = notification;
        }
        Dialog dialog = showInfoBar(notification);
        LinearLayout root = dialog != null ? (LinearLayout) dialog.findViewById(R.id.root) : null;
        if(root != null)
        root.setPadding(root.getPaddingLeft(), Math.round(context.getResources().getDimension(R.dimen._10sdp)), 0, Math.round(context.getResources().getDimension(R.dimen._10sdp)));
        return dialog;
    }


    @SuppressLint("ClickableViewAccessibility")
    public Dialog showInfoBar(final NotificationDTO notification) throws IllegalArgumentException {

        if(isNotificationExpired(notification) || this.context == null) {
            return null;
        }
        clear();
        int width = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.98);

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.view_info_bar, null);

        infoBarDialog = new Dialog(context, R.style.NotificationDialog);
        infoBarDialog.getWindow().setWindowAnimations(R.style.infoBarAnim);
        final ImageView icon = view.findViewById(R.id.icon);
        final TextView message = view.findViewById(R.id.message);
        final TextView title = view.findViewById(R.id.title);
        final TextSwitcher levelCounter = view.findViewById(R.id.levelCounter);
        final FrameLayout levelCounterContainer = view.findViewById(R.id.levelCounterContainer);
        final LinearLayout root = view.findViewById(R.id.root);
        // Only NOTIFICATIONS_DISABLED swaps the background layer for the white variant.
        if (notification != null && notification.getType() != null && notification.getType().equals(NotificationType.NOTIFICATIONS_DISABLED)) {
            LayerDrawable infoBarBackground = (LayerDrawable) context.getResources().getDrawable(R.drawable.info_bar_bg);
            Drawable background = context.getResources().getDrawable(R.drawable.white_info_bar_bg);
            infoBarBackground.setDrawableByLayerId(R.id.infoBarBackground, background);
            root.setBackground(infoBarBackground);
        }

        // A swipe hides the content and calls closeCallback, which closes the bar and polls the
        // next message after one second.
        root.setOnTouchListener(new SwipeDismissTouchListener(
                infoBarDialog.getWindow().getDecorView(),
                null, // decoration
                new SwipeDismissTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(Object token) {
                        return true;
                    }

                    @Override
                    public void onDismiss(View dismissedView, Object token) {
                        view.setVisibility(View.GONE);
                        isShowing = false;
                        closeCallback();
                    }
                }));

        levelCounter.setVisibility(View.GONE);
        levelCounterContainer.setVisibility(View.GONE);

        setIconPaddingIfNeeded(icon, notification);

        // Icon priority is profile image URL, then teacher image URL, then bundled icon, and
        // otherwise the icon is hidden. Remote images load asynchronously.
        if (notification.getProfUrl() != null) {
            loadImage(notification.getProfUrl(), icon);
        } else if(notification.getClassroomTeacherImageUrl() != null) {
            loadImage(notification.getClassroomTeacherImageUrl(), icon);
        } else if (notification.getIcon() != null) {
            icon.setImageResource(UiUtils.getDrawableResName(context, notification.getIcon()));
        } else {
            icon.setVisibility(View.GONE);
        }

        if (notification.getTitle() != null) {
            title.setText(notification.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }

        if (notification.getMessage() != null) {
            message.setText(Html.fromHtml(notification.getMessage()));
        } else {
            message.setVisibility(View.GONE);
        }

        final boolean[] showLevelCounter = {true};

        final ViewTreeObserver.OnGlobalLayoutListener globalListener = () -> {
            int height = view.getHeight();
            if (showLevelCounter[0] && context!=null) {
                showLevelCounter[0] = false;
            }
        };

        infoBarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        infoBarDialog.setCancelable(true);
        WindowManager.LayoutParams lp = infoBarDialog.getWindow().getAttributes();
        // Pinned to the top. The not-touch-modal and not-focusable flags let touches outside the
        // bar reach the activity underneath, and keep focus there; the bar watches them and closes
        // on one. The y offset places the bar below the status bar.
        lp.gravity = Gravity.TOP | Gravity.CENTER;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        infoBarDialog.setCanceledOnTouchOutside(true);
        lp.y = getStatusBarHeight(context);
        infoBarDialog.getWindow().setAttributes(lp);
        infoBarDialog.setContentView(view);

        // The flag makes the closeCallback triggered by the bar's own cancel only reset state, so
        // okCallback alone decides the follow-up.
        root.setOnClickListener(v -> {
                    buttonClicked = true;
                    okCallback();
                }
        );

        // Covers the timer, outside touches, back presses and closeDialogs. Each of these clears
        // isShowing and, unless buttonClicked is set, closes and polls the next message.
        infoBarDialog.setOnCancelListener(dialogInterface -> {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
            isShowing = false;
            closeCallback();

        });
        try {
            // On an island that asks for delayed dropdowns, the bar is shown 500 ms later from a
            // plain thread; otherwise it is shown at once.
            if(context instanceof BaseIslandActivity && ((BaseIslandActivity)context).isHasToDelayDropdownNotifications()){
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                        showInfoBarOnUI();
                    }
                }.start();
            }
            else {
                showInfoBarOnUI();
            }
        } catch (Exception e) {
        }

        infoBarDialog.getWindow().setLayout(width, lp.height);
        // Cancels the previous bar's timer so that only the newest bar has a pending auto-close.
        if (infoBarTimer != null) {
            infoBarTimer.cancel();
            infoBarTimer.purge();
        }
        infoBarTimer = new Timer();
        // Runs on the timer thread after 10 seconds. cancel() fires the cancel listener above, and
        // the cancel callback is invoked without being cleared.
        closeTask = new TimerTask() {
            public void run() {
                infoBarDialog.cancel();
                isShowing = false;
                if(infoBarCancelCallback!=null) {
                    infoBarCancelCallback.onClick(null);
                }
            }
        };

        infoBarTimer.schedule(closeTask, 10000);
        view.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
        return infoBarDialog;
    }

    /**
     * On completion the bitmap is cropped to a circle. Failures and cancels leave the icon as it
     * was.
     */
    private void loadImage(String url, final ImageView icon) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                icon.setImageBitmap(UiUtils.getCircularBitmap(loadedImage));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    /**
     * The next poll takes this entry. In push-only mode a non-push entry placed here blocks
     * further push polling.
     */
    public void addMessageToFistPlace(NotificationDTO notification) {
        ((LinkedList<NotificationDTO>) notifications).add(0, notification);
    }

    public void addNotification(NotificationDTO notification) {
        notifications.add(notification);
    }

    /**
     * Alias for closeDialogs, so it also resets isShowing and fires a pending bar cancel callback.
     */
    public void clear() {
        closeDialogs();
    }

    public boolean hasNotification() {
        return !notifications.isEmpty();
    }

    public boolean isShowing() {
        return isShowing;
    }

    public int queueSize() {
        return notifications.size();
    }

    /**
     * The callback stays registered for later bars until a closeDialogs cancel of a visible bar
     * clears it.
     */
    public void setInfoBarCancelCallback(View.OnClickListener infoBarCancelCallback) {
        this.infoBarCancelCallback = infoBarCancelCallback;
    }
}
