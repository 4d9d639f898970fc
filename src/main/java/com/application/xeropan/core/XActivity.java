package com.application.xeropan.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.Settings;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService;
import com.application.xeropan.classroom.model.AlreadyClassMemberEvent;
import com.application.xeropan.classroom.model.InvalidInvitationTokenEvent;
import com.application.xeropan.classroom.model.StudentLimitExceededEvent;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;
import com.application.xeropan.classroom.net.ClassRoomWebServerService;
import com.application.xeropan.core.event.PushNotificationReceived;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.dkt.view.DktRedirectView_;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.fragments.SlideUpShopFragment_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.interfaces.StatusBarColorCallback;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.shop.logic.ShopProvider;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ErrorDialogHelper;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.TimeMeasure;
import com.application.xeropan.utils.UserActionManager;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.PulseLoadingView_;
import com.facebook.CallbackManager;
import com.yalantis.ucrop.UCrop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base activity of the app. It holds the injected app and services, the shared loading overlay,
 * the error dialog, in-app and push notifications, and the slide-up shop that screens open for
 * pro content.
 */
@EActivity
public class XActivity extends AppCompatActivity implements ShopProvider {

    @App
    protected XeropanApplication app;
    @Bean
    protected NotificationHelper notificationHelper;
    @Bean
    protected UserActionManager userActionManager;
    @Bean
    public XAudioManager audioManager;
    @Bean
    public WebServerService webServerService;
    @Bean
    public ClassRoomWebServerService classRoomWebServerService;
    @Bean
    public ClassRoomChatWebServerService classRoomChatService;
    @Bean
    protected ErrorDialogHelper errorDialogHelper;
    @Bean
    protected SessionManager sessionManager;

    @Extra
    protected int notificationIdFromPush;
    @Extra
    protected int notchHeight;
    @Extra
    protected int pushNotificationId;
    @Extra
    protected int chatPushId;

    @InstanceState
    protected boolean cameraLaunched;
    @InstanceState
    protected String currentPhotoPath;

    protected boolean started;
    protected boolean backPressEnabled = true;
    protected boolean shopScreenActive;
    protected UxShopFragment shopFragment;
    protected LessonTimer lessonTimer;
    protected SimplePopupHelper simplePopupHelper;
    protected StatusBarColorCallback statusBarColorCallback;
    protected CallbackManager callbackManager;

    private PulseLoadingView loadingView;
    private View shopContainerView;
    private final PushSubscriber pushSubscriber = new PushSubscriber(this);

    /**
     * Receives the pushes that arrive while this activity is in the foreground (posted by the
     * messaging service). A separate object, so that the bus registrations of the subclasses
     * themselves are left alone.
     */
    public static class PushSubscriber {
        private final XActivity activity;

        PushSubscriber(XActivity activity) {
            this.activity = activity;
        }

        @Subscribe
        public void onPushNotificationReceived(PushNotificationReceived event) {
            if (event != null) {
                activity.showNotification(event.getNotification());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceBus.register(this);
        TimeMeasure.start(getClass().getSimpleName());
        simplePopupHelper = new SimplePopupHelper();
        // Facebook share results come back through this; a screen that shares forwards its
        // activity results to it.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ServiceBus.register(pushSubscriber);
        checkNotifications();
    }

    @Override
    protected void onPause() {
        ServiceBus.unregister(pushSubscriber);
        notificationHelper.stopNotifications();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        started = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (errorDialogHelper != null) {
            errorDialogHelper.clear();
        }
        if (simplePopupHelper != null) {
            simplePopupHelper.closeDialogs();
        }
        ServiceBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Runs each time the content view is set: it shows the pushes that arrived while the app was
     * in the background (the queued in-app notifications are shown from onResume). The splash,
     * which finishes, leaves them to the screen it opens.
     */
    @AfterViews
    public void setupBase() {
        if (!(this instanceof SplashActivity)) {
            showPushes();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setBackPressEnabled(boolean backPressEnabled) {
        this.backPressEnabled = backPressEnabled;
    }

    protected boolean hasTimeInLessonsLimit() {
        return app.getUser_2() != null && app.getUser_2().hasTimeInLessonsLimit();
    }

    public SimplePopupHelper getSimplePopupHelper() {
        return simplePopupHelper;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Screens with a title bar return it.
     */
    /** The screen's title bar: the TitleBar fragment its layout holds as titleBar, if any. */
    public TitleBar getTitleBar() {
        Fragment titleBar = getSupportFragmentManager().findFragmentById(R.id.titleBar);
        return titleBar instanceof TitleBar ? (TitleBar) titleBar : null;
    }

    public int getNotificationIdFromPush() {
        return notificationIdFromPush;
    }

    public void clearNotificationIdFromPush() {
        notificationIdFromPush = 0;
    }

    public void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    public void timeMeasureEnd() {
        TimeMeasure.end(getClass().getSimpleName());
    }

    // region locale and resources

    /**
     * Strings come from the application's base context, which carries the app language.
     */
    public Resources getResourcesForString() {
        if (app != null) {
            return app.getBaseContext().getResources();
        }
        return super.getResources();
    }

    /**
     * A context with the stored app language, for attachBaseContext (the app is not injected yet
     * at that point, so the language is read from the settings).
     */
    public Context updateBaseContextLocale(Context base) {
        String language = new Settings(base).getLanguage();
        if (language == null || language.isEmpty()) {
            return base;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    /**
     * Stores the language and starts the app again from the splash screen.
     */
    @UiThread
    protected void restartApp(String language) {
        app.changeLocale(language);
        SplashActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model != null && manufacturer != null && model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
            return model;
        }
        return manufacturer + " " + model;
    }

    // endregion

    // region loading

    @UiThread
    public void showFullScreenLoading(int duration, float to) {
        if (isFinishing()) {
            return;
        }
        // One overlay per activity: a second call only updates its alpha and fade-in time.
        if (loadingView == null) {
            loadingView = PulseLoadingView_.build(this, duration, to);
        } else {
            loadingView.setAlpha(to);
            loadingView.setFadeInAnimDuration(duration);
        }
    }

    @UiThread
    public void showFullScreenLoading() {
        showFullScreenLoading(200, 1);
    }

    @UiThread
    public void hideFullScreenLoading(PulseLoadingView.DoneCallback doneCallback, boolean callbackOnEnd) {
        // With no overlay the callback still fires, so waiting callers carry on.
        if (loadingView != null) {
            loadingView.hide(doneCallback, callbackOnEnd);
            loadingView = null;
        } else if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    @UiThread
    public void hideFullScreenLoading() {
        hideFullScreenLoading(null, true);
    }

    public void showXLoading() {
        showXLoading(200);
    }

    public void showXLoading(int duration) {
        showXLoading(duration, 1);
    }

    public void showXLoading(int duration, float alpha) {
        showFullScreenLoading(duration, alpha);
    }

    public void hideXLoading() {
        hideXLoading(null, true);
    }

    public void hideXLoading(PulseLoadingView.DoneCallback doneCallback) {
        hideXLoading(doneCallback, true);
    }

    @UiThread
    public void hideXLoading(PulseLoadingView.DoneCallback doneCallback, boolean callbackOnEnd) {
        hideFullScreenLoading(doneCallback, callbackOnEnd);
    }

    // endregion

    // region errors and support

    /**
     * Shows the error dialog (one at a time); its buttons call the message's adapter.
     */
    public void handleError(DialogMessage dialogMessage) {
        if (dialogMessage == null || isFinishing()) {
            return;
        }
        hideXLoading();
        if (!errorDialogHelper.isShowing()) {
            errorDialogHelper.showUxErrorDialog(this, dialogMessage, dialogMessage.getDialogErrorMessageAdapter());
        }
    }

    public String getEmailForSupport() {
        if (sessionManager != null && sessionManager.isPublicAdministrationMember()) {
            return getResourcesForString().getString(R.string.info_email_public_administration);
        } else if (sessionManager != null && sessionManager.isDktMember()) {
            return getResourcesForString().getString(R.string.info_email_dkt);
        }
        return getResourcesForString().getString(R.string.mailAdress);
    }

    public void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getEmailForSupport()));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + getDeviceName());
        try {
            startActivity(Intent.createChooser(intent, getEmailForSupport()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current screen to the cache and mails it to support, with the error message of
     * the last error dialog in the body. The flag marks a report from a chat-bot lesson.
     */
    public void sendEmailWithScreenshot(boolean fromChatBot) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getEmailForSupport()});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + (fromChatBot ? " chat-bot" : "") + " - " + getDeviceName());
        intent.putExtra(Intent.EXTRA_TEXT, errorDialogHelper.getErrorMessage());
        try {
            File file = new File(getCacheDir(), "screenshot.png");
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(takeScreenshot());
            outputStream.close();
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            startActivity(Intent.createChooser(intent, getEmailForSupport()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The window's content as PNG bytes.
     */
    public byte[] takeScreenshot() {
        View root = getWindow().getDecorView().getRootView();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bitmap.recycle();
        }
        return stream.toByteArray();
    }

    // endregion

    // region profile photo: gallery (745), camera (747) and crop (69) results go to the profile screen

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), 745);
    }

    /**
     * Captures into a new file of the cache, shared with the camera app through the file provider.
     */
    public void takePicture() {
        try {
            File file = File.createTempFile("photo_", ".jpg", getCacheDir());
            currentPhotoPath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraLaunched = true;
            startActivityForResult(intent, 747);
        } catch (Exception e) {
            e.printStackTrace();
            cameraLaunched = false;
            hideFullScreenLoading(null, false);
        }
    }

    public Uri getCurrentPhotoUri() {
        return currentPhotoPath != null ? Uri.fromFile(new File(currentPhotoPath)) : null;
    }

    public void launchImageCrop(Uri source) {
        if (source == null) {
            hideFullScreenLoading(null, false);
            return;
        }
        UCrop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"))).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 745 || requestCode == 747 || requestCode == UCrop.REQUEST_CROP) {
            if (requestCode == 747) {
                cameraLaunched = false;
            }
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ProfileFragment && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    // endregion

    // region keyboard and views

    public void hideSearchKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Colours the status bar with the colour resource.
     */
    public void setStatusBarColor(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @UiThread
    public void showDktRedirectScreen() {
        if (!isFinishing()) {
            ((ViewGroup) getWindow().getDecorView()).addView(DktRedirectView_.build(this));
        }
    }

    // endregion

    // region options

    @Background
    public void setOption(String name, String val, Callback<OptionsDTO> callback) {
        HashMap<String, String> option = new HashMap<>();
        option.put(name, val);
        HashMap<String, HashMap<String, String>> options = new HashMap<>();
        options.put("option", option);
        webServerService.setOption(options, callback);
    }

    @Background
    public void setOption(String name, int val, Callback<OptionsDTO> callback) {
        setOption(name, String.valueOf(val), callback);
    }

    /**
     * Sets an option; the answer is not needed.
     */
    public void setOption(String name, int val) {
        setOption(name, val, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Background
    public void endTutorial(Callback<ProfileDTO> callback) {
        webServerService.updateTutorialComplete(callback);
    }

    // endregion

    // region notifications

    /**
     * Makes this screen the helper's context and shows the next queued in-app notification.
     */
    @UiThread
    public void checkNotifications() {
        if (!isFinishing()) {
            notificationHelper.showMessage(this, false);
        }
    }

    /**
     * Fetches and shows the pushes that arrived while the app was in the background.
     */
    @UiThread
    public void showPushes() {
        ArrayList<Integer> pushes = app.getSettings().getPushNotifications();
        if (pushes != null && !pushes.isEmpty() && app.getUser_2() != null) {
            app.getSettings().storePushNotifications(null);
            fetchPushMessages(pushes);
        }
    }

    @Background
    public void fetchPushMessages(ArrayList<Integer> pushMessages) {
        for (Integer id : pushMessages) {
            if (id == null) {
                continue;
            }
            webServerService.getNotification(id, new Callback<NotificationDTO>() {
                @Override
                public void success(NotificationDTO notificationDTO, Response response) {
                    if (notificationDTO != null && notificationDTO.isValid()) {
                        notificationDTO.setIsPush(true);
                        showNotification(notificationDTO);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only a failure without a server answer keeps the push for a later try.
                    if (error == null || error.getResponse() == null) {
                        restorePush(id);
                    }
                }
            });
        }
    }

    private void restorePush(Integer id) {
        ArrayList<Integer> pushes = app.getSettings().getPushNotifications();
        pushes.add(id);
        app.getSettings().storePushNotifications(pushes);
    }

    /**
     * A push that reaches a screen already closing is stored again, so the next screen shows it.
     */
    @UiThread
    public void showNotification(NotificationDTO current) {
        if (current == null) {
            return;
        }
        if (!isFinishing()) {
            notificationHelper.showMessage(this, current);
        } else if (current.isPush()) {
            restorePush(current.getId());
        }
    }

    /**
     * Shows the notification with its two buttons' listeners (queued behind one already showing).
     */
    public void showNotification(NotificationDTO notification, View.OnClickListener listener, View.OnClickListener question) {
        if (!isFinishing() && notification != null) {
            notificationHelper.showMessage(this, notification, listener, question);
        }
    }

    /**
     * The classroom server no longer knows the stored student: it is dropped and the loading
     * ends. Screens that registered on the bus add their own handling.
     */
    @Subscribe
    public void onStudentNotFoundEvent(StudentNotFoundEvent event) {
        app.clearStudent();
        hideXLoading();
    }

    /** A class join failed (ClassRoomErrorHandler): the screen in front says why. */
    @Subscribe
    public void onInvalidInvitationTokenEvent(InvalidInvitationTokenEvent event) {
        showClassroomJoinError(R.string.classroom_invalid_invitation_message);
    }

    @Subscribe
    public void onAlreadyClassMemberEvent(AlreadyClassMemberEvent event) {
        showClassroomJoinError(R.string.classroom_already_member_message);
    }

    @Subscribe
    public void onStudentLimitExceededEvent(StudentLimitExceededEvent event) {
        showClassroomJoinError(R.string.classroom_student_limit_exceeded_message);
    }

    private void showClassroomJoinError(int message) {
        if (started) {
            simplePopupHelper.showWordInfoDialog(this, getString(message));
        }
    }

    // endregion

    // region shop

    @Override
    public UxShopFragment getShop() {
        return shopFragment;
    }

    public UxShopFragment getShopFragment() {
        return shopFragment;
    }

    public void setShopFragment(UxShopFragment shopFragment) {
        this.shopFragment = shopFragment;
    }

    /**
     * Adds the slide-up shop into the given container, hidden. When its billing is connected,
     * shopReadyAndConnected decides whether it slides up.
     */
    public void initShopFragment(View shopContainer, ShopProvider.ProvideFor provideFor) {
        if (shopContainer == null || isFinishing()) {
            return;
        }
        shopContainerView = shopContainer;
        if (shopFragment == null) {
            if (shopContainer.getId() == View.NO_ID) {
                shopContainer.setId(View.generateViewId());
            }
            shopContainer.setVisibility(View.GONE);
            UxShopFragment fragment = SlideUpShopFragment_.builder().build();
            fragment.setShopProvider(this, provideFor);
            fragment.setDismissCallback(() -> {
                if (backPressEnabled) {
                    closeShopScreen();
                }
            });
            shopFragment = fragment;
            getSupportFragmentManager().beginTransaction()
                    .replace(shopContainer.getId(), fragment)
                    .commitNowAllowingStateLoss();
        }
    }

    @Override
    public void shopReadyAndConnected(ShopProvider.ProvideFor provideFor) {
        if (isFinishing() || provideFor == null) {
            return;
        }
        if (provideFor.equals(ShopProvider.ProvideFor.ADVERTISEMENT)) {
            getShop().provideStartBestDealPurchaseCommand();
            showShop();
        } else if (provideFor.equals(ShopProvider.ProvideFor.TIMER)) {
            showShop();
        }
    }

    /**
     * Slides up the screen's shop; with none prepared yet, it is made in the screen's shop
     * container and slides up once connected.
     */
    public void showShop() {
        if (getShop() == null) {
            initShopFragment(findViewById(R.id.shopContainer), ShopProvider.ProvideFor.TIMER);
        } else if (shopContainerView != null && !shopScreenActive) {
            shopScreenActive = true;
            backPressEnabled = true;
            getShop().showShopScreen(shopContainerView);
        }
    }

    public boolean shopIsOnScreen() {
        return shopScreenActive;
    }

    protected void closeShopScreen() {
        if (getShop() != null && shopContainerView != null) {
            getShop().hideShopScreen(shopContainerView, this::shopClosed);
        } else {
            shopClosed();
        }
    }

    protected void shopClosed() {
        shopScreenActive = false;
    }

    /**
     * Removes the shop, so the next pro popup builds a fresh one.
     */
    public void forceClearShop() {
        if (shopFragment != null) {
            shopFragment.onDispose();
            if (shopFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(shopFragment).commitNowAllowingStateLoss();
            }
            shopFragment = null;
        }
        if (shopContainerView instanceof ViewGroup) {
            ((ViewGroup) shopContainerView).removeAllViews();
            shopContainerView.setVisibility(View.GONE);
        }
        shopScreenActive = false;
    }

    public void initAndShowProPopup(ProPopUpFactory.Type type, View shopContainer) {
        initAndShowProPopup(type, shopContainer, null);
    }

    /**
     * Shows the pro popup of the given type; its buttons slide up the shop.
     */
    public void initAndShowProPopup(ProPopUpFactory.Type type, View shopContainer, String arg) {
        initShopFragment(shopContainer, ShopProvider.ProvideFor.BANNER);
        if (getShop() != null) {
            getShop().showProPopup(this, type, arg);
        }
    }

    public void initAndShowFullScreenSalesPopup(View shopContainer) {
        initShopFragment(shopContainer, ShopProvider.ProvideFor.BANNER);
        if (getShop() != null) {
            getShop().handleFullScreenSalesPopup();
        }
    }

    // endregion
}
