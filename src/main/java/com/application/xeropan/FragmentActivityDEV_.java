/*
 * Subclass of FragmentActivityDEV that fills the parent's fields before the parent's onCreate
 * runs, then binds views once a content view is set. The parent's fields are injected singletons,
 * intent extras and restored camera state. During init_, onCreate installs this activity's own
 * view-change notifier so that the listener registration lands on it. Every setContentView
 * overload fires that notifier, which calls onViewChanged to find the fragment container and then
 * run setupBase and init. Several parent methods are overridden to run on the main thread through
 * UiThreadExecutor, or on a worker thread through BackgroundExecutor. IntentBuilder_ writes the
 * extras under the same keys that injectExtras_ reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

public final class FragmentActivityDEV_
    extends FragmentActivityDEV
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These key constants hold the same literals that injectExtras_ and IntentBuilder_ use; if one
     * side is renamed alone, the extra is silently ignored on arrival.
     */
    public final static String HUD_VM_EXTRA = "hudVM";
    public final static String USER_DTO_EXTRA = "userDTO";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String FRAGMENT_TYPE_EXTRA = "fragmentType";
    /**
     * Installed as the current notifier only while init_ runs, and fired by each setContentView
     * overload; this activity is the listener registered on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder: putBean replaces any earlier bean of the same class, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * Runs before super.onCreate, so the parent's onCreate already sees the singletons, the extras
     * and the restored camera fields. Extras and saved state write disjoint fields, so their order
     * here does not matter.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with whatever notifier is current; onCreate has just made that
        // onViewChangedNotifier_, so calling init_ from anywhere else would register with the
        // wrong notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Hands the parent's call to UiThreadExecutor with zero delay so the work happens on the main
     * thread; the caller does not wait for the loading view to hide.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, and it is put back right
        // after init_ so that nothing else created later registers on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent's onCreate, so fragmentContainer is still null while the parent's
        // onCreate runs; this call triggers onViewChanged and with it setupBase and init.
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in restoreSavedInstanceState_, or the camera state
        // is lost when the activity is recreated.
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * The cast throws ClassCastException if the layout's fragmentContainer view is not a
     * FrameLayout, and yields null if the id is missing. setupBase always runs before init.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        fragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        setupBase();
        init();
    }

    /**
     * Each setContentView overload notifies, so setting the content view again repeats the lookup,
     * setupBase and init.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reads extras when a new Intent is set. Only keys present in the new Intent overwrite
     * fields; any key it lacks leaves the earlier value in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the parent's request on a BackgroundExecutor worker, and the result comes back only
     * through callback. Any Throwable goes to the default uncaught exception handler instead of
     * vanishing on the worker thread.
     */
    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    FragmentActivityDEV_. super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same background dispatch and error routing as the int overload, for string option values.
     */
    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    FragmentActivityDEV_. super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Backs the lookup in onViewChanged; yields null when the id is absent from the current
     * content view.
     */
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return findViewById(viewId);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    /**
     * Queued to the main thread with zero delay, so it may be called from worker threads, such as
     * the background tasks below.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.checkNotifications();
            }

        }
        , 0L);
    }

    /**
     * Queued to the main thread; the restart happens after this method has returned.
     */
    @Override
    protected void restartApp(final String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.restartApp(languageCode);
            }

        }
        , 0L);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.showDktRedirectScreen();
            }

        }
        , 0L);
    }

    /**
     * Queued to the main thread, so calls made right after this one may run before the loading
     * view appears.
     */
    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0L);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.showNotification(notification);
            }

        }
        , 0L);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.showPushes();
            }

        }
        , 0L);
    }

    /**
     * Runs on a worker thread; the ProfileDTO result reaches the caller only through callback, and
     * failures go to the default uncaught exception handler.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    FragmentActivityDEV_. super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    /**
     * Runs on a worker thread, and the caller continues at once. Any Throwable goes to the default
     * uncaught exception handler.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    FragmentActivityDEV_. super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.hideFullScreenLoading();
            }

        }
        , 0L);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentActivityDEV_.super.showFullScreenLoading();
            }

        }
        , 0L);
    }

    /**
     * Like the other overloads, this one re-runs view binding, setupBase and init after the view
     * is set.
     */
    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * With no extras at all, getExtras returns null and every field keeps its value. Each key is
     * checked with containsKey, so a missing key keeps the current or default value. A
     * Serializable of the wrong type makes its cast throw ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("notificationIdFromPush")) {
                notificationIdFromPush = extras_.getInt("notificationIdFromPush");
            }
            if (extras_.containsKey("notchHeight")) {
                notchHeight = extras_.getInt("notchHeight");
            }
            if (extras_.containsKey("notification_id_key")) {
                pushNotificationId = extras_.getInt("notification_id_key");
            }
            if (extras_.containsKey("chat_push_id_key")) {
                chatPushId = extras_.getInt("chat_push_id_key");
            }
            if (extras_.containsKey("hudVM")) {
                hudVM = ((HudVM) extras_.getSerializable("hudVM"));
            }
            if (extras_.containsKey("fragmentType")) {
                fragmentType = ((FragmentType) extras_.getSerializable("fragmentType"));
            }
            if (extras_.containsKey("userDTO")) {
                userDTO = ((UserDTO) extras_.getSerializable("userDTO"));
            }
        }
    }

    /**
     * Null on a fresh start, so the camera fields keep their defaults. For a bundle without these
     * keys, getBoolean gives false and getString gives null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * Entry points for building the launch Intent; each returns a fresh builder.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FragmentActivityDEV_.class);
        }

        /**
         * Uses the fragment's activity as context and keeps the fragment so that startForResult
         * can deliver the result back to it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FragmentActivityDEV_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FragmentActivityDEV_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context. A
         * non-Activity context cannot receive results, so it falls back to startActivity and
         * requestCode is not used. With a support fragment, lastOptions are not passed.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each extra setter returns the builder for chaining and stores under the key that
         * injectExtras_ reads.
         */
        public IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra("chat_push_id_key", chatPushId);
        }

        public IntentBuilder_ fragmentType(FragmentType fragmentType) {
            return super.extra("fragmentType", fragmentType);
        }

        public IntentBuilder_ hudVM(HudVM hudVM) {
            return super.extra("hudVM", hudVM);
        }

        public IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra("notchHeight", notchHeight);
        }

        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra("notification_id_key", pushNotificationId);
        }

        public IntentBuilder_ userDTO(UserDTO userDTO) {
            return super.extra("userDTO", userDTO);
        }

    }

}
