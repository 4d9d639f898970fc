/*
 * Subclass of FriendActivitiesActivity that wires the screen and fixes which thread its inherited
 * methods run on. During onCreate it fetches singleton helpers and services, copies int extras
 * from the launching intent and restores two saved fields. It then sets the layout, which fires
 * the view-changed callback; that callback binds the notifications container and title bar before
 * calling setupBase and init. UI work is posted through UiThreadExecutor, while option updates,
 * ending the tutorial and fetching push messages run through BackgroundExecutor. The nested
 * builder creates launch intents that store extras under the same keys injectExtras_ reads.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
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

public final class FriendActivitiesActivity_ extends FriendActivitiesActivity
    implements HasViews, OnViewChangedListener, BeanHolder {

    /**
     * Extra keys shared by the IntentBuilder_ setters and injectExtras_. If a key string changes
     * on only one side, the extra silently stops arriving and the field keeps its previous value.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    /**
     * Private notifier. It is made current only while init_ runs, so this activity registers on
     * it, and every setContentView overload then fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class. Putting a class that is already present
     * replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        // Queues the parent implementation on the main thread with an empty id and no delay, so
        // callers on any thread may use it. The visible loading change happens later, not before
        // this method returns.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {
                @Override
                public void run() {
                    FriendActivitiesActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
                }
            },
            0);
    }

    @Override
    public void hideFullScreenLoading() {
        // Same main-thread hand-off as the two-argument version, for the overload without a
        // callback.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {
                @Override
                public void run() {
                    FriendActivitiesActivity_.super.hideFullScreenLoading();
                }
            },
            0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ current so the registerOnViewChangedListener call in init_
        // attaches this activity to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the parent's onCreate already sees services,
        // extras and restored state.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whichever notifier was current before, so later registrations elsewhere do not
        // land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds views and then runs
        // setupBase and init.
        setContentView(R.layout.activity_friends_activities);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these two fields survive recreation. The keys must match those read in
        // restoreSavedInstanceState_.
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after each content view is set. Views are looked up before setupBase and init, so
        // both can use notificationsContainer and titleBar. A second setContentView call reruns
        // all four steps.
        notificationsContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.notificationsContainer));
        // The title bar is a support fragment found by id in the current layout; the lookup yields
        // null if the layout has no such fragment.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        setupBase();
        init();
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {
                @Override
                public void run() {
                    FriendActivitiesActivity_.super.checkNotifications();
                }
            },
            0);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows super.setContentView so the new views already exist when looked
        // up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams p) {
        super.setContentView(view, p);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the replacement intent. A key absent from the new intent leaves the
        // field at its earlier value rather than resetting it.
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched requested type only fails where the caller uses the result.
        return ((T) findViewById(id));
    }

    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> cb) {
        // Runs the parent's option update on a background executor thread, so the caller is not
        // blocked. Any Throwable is handed to the default uncaught-exception handler instead of
        // being dropped by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FriendActivitiesActivity_.super.setOption(option, value, cb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        // Main-thread hand-off for the overload that takes a fade-in duration and an alpha.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {
                @Override
                public void run() {
                    FriendActivitiesActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
                }
            },
            0);
    }

    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> cb) {
        // String-valued counterpart of the int setOption, with the same background execution and
        // error forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FriendActivitiesActivity_.super.setOption(option, value, cb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {
                @Override
                public void run() {
                    FriendActivitiesActivity_.super.showFullScreenLoading();
                }
            },
            0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> cb) {
        // Ending the tutorial runs off the main thread; cb receives the ProfileDTO from the
        // parent's request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FriendActivitiesActivity_.super.endTutorial(cb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void restartApp(final String languageCode) {
        // Restarting with a language code is posted to the main thread because it acts on the
        // activity's UI.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {
                @Override
                public void run() {
                    FriendActivitiesActivity_.super.restartApp(languageCode);
                }
            },
            0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {
                @Override
                public void run() {
                    FriendActivitiesActivity_.super.showPushes();
                }
            },
            0);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> messageIds) {
        // Fetching push messages by id runs on a background thread; the caller's list is used as
        // passed, not copied here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FriendActivitiesActivity_.super.fetchPushMessages(messageIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showDktRedirectScreen() {
        // Queued on the main thread like the other screen changes.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {
                @Override
                public void run() {
                    FriendActivitiesActivity_.super.showDktRedirectScreen();
                }
            },
            0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {
                @Override
                public void run() {
                    FriendActivitiesActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
                }
            },
            0);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Registers a bean for later getBean lookups by the same class.
        beans_.put(beanClass, bean);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        // Shows the notification on the main thread even when called from a background task.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {
                @Override
                public void run() {
                    FriendActivitiesActivity_.super.showNotification(notification);
                }
            },
            0);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    private void init_(Bundle savedInstanceState) {
        // Registration must come first, because it only reaches onViewChangedNotifier_ while
        // onCreate has it set as current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        // Unlike the other helpers, the error dialog helper is obtained with a second argument of
        // null.
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        // Extras and saved state fill separate fields, so the order of these two calls does not
        // matter.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectExtras_() {
        // A launch with no extras gives a null bundle, which leaves all four int fields at their
        // defaults.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                // Each key is checked before reading, so a missing key leaves the field unchanged
                // instead of overwriting it with 0.
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
                notchHeight = extras_.getInt(NOTCH_HEIGHT_EXTRA);
            }
            if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                pushNotificationId = extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
                chatPushId = extras_.getInt(CHAT_PUSH_ID_EXTRA);
            }
        }
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a first launch, when there is nothing to restore.
        if (savedInstanceState == null) {
            return;
        }
        // A missing key restores false here and null for the photo path.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * Entry point for building a launch intent from any Context. A non-Activity context can only
     * start the screen without a result.
     */
    public static FriendActivitiesActivity_.IntentBuilder_ intent(Context context) {
        return new FriendActivitiesActivity_.IntentBuilder_(context);
    }

    /**
     * Builder whose results go back to the given platform fragment.
     */
    public static FriendActivitiesActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FriendActivitiesActivity_.IntentBuilder_(fragment);
    }

    /**
     * Builder whose results go back to the given support fragment.
     */
    public static FriendActivitiesActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new FriendActivitiesActivity_.IntentBuilder_(fragment);
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        // Looks up the fragment through the support fragment manager, which is where the title bar
        // fragment is registered.
        return(getSupportFragmentManager().findFragmentById(id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FriendActivitiesActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, FriendActivitiesActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), FriendActivitiesActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FriendActivitiesActivity_.class);
            this.fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses who receives the result: first the support fragment, then the platform
            // fragment, then an Activity context. For a plain Context it falls back to
            // startActivity, where requestCode has no effect.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up actions on the same context after the
            // launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under NOTIFICATION_ID_FROM_PUSH_EXTRA; the activity reads it into
         * notificationIdFromPush. Like the other setters, it returns the builder for chaining.
         */
        public FriendActivitiesActivity_.IntentBuilder_ notificationIdFromPush(int dashboard) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, dashboard);
        }

        /**
         * Read back into notchHeight by injectExtras_.
         */
        public FriendActivitiesActivity_.IntentBuilder_ notchHeight(int paddingTop) {
            return super.extra(NOTCH_HEIGHT_EXTRA, paddingTop);
        }

        public FriendActivitiesActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            // Read back into pushNotificationId.
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public FriendActivitiesActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            // Read back into chatPushId.
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

    }

}
