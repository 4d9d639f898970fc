/*
 * Subclass that wires up ClassRoomSettingsActivity at run time: it fills injected services, reads
 * launch extras into fields, restores two saved-state values, looks up views and runs the base
 * class's view-ready setup. It also overrides base methods so that UI work is posted to the main
 * thread and network or slow work runs on a background executor, each time delegating to the
 * superclass method. During onCreate a private notifier is installed. The later setContentView
 * call fires onViewChanged, which binds views, calls setupBase and then init. A nested builder
 * creates launch intents with the same extra keys that injectExtras_ reads.
 */
package com.application.xeropan.classroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.StudentSettings;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.NewSettingToggleView;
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

public final class ClassRoomSettingsActivity_ extends ClassRoomSettingsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and the builder's setters, so a value written by one is
     * found by the other.
     */
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String CLASS_ID_EXTRA = "classId";
    public final static String CLASS_ROOM_NAME_EXTRA = "classRoomName";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String OPENED_FROM_ISLAND_EXTRA = "openedFromIsland";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * Notifier that calls onViewChanged on this activity whenever content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for putBean and getBean, keyed by class; putting the same class again replaces
     * the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Unchecked cast: the caller's target type decides T, so a view of another type fails with
     * ClassCastException where the result is assigned.
     */
    @Override
    public<T extends View >T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * This notifier is made current while init_ registers the activity as a listener, and the
     * previous one is put back afterwards. Setting the layout last fires onViewChanged, so init
     * runs only after super.onCreate and with every view found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Services and extras are filled in before super.onCreate, so the base class already sees
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_classroom_settings);
    }

    /**
     * Each service comes from its own getInstance_ accessor. Extras are read before saved state is
     * restored, and the two touch different fields.
     */
    private void init_(Bundle savedInstanceState) {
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
     * With no extras nothing changes. A key is read only when present, so a missing key leaves its
     * field as it was. For example, an intent holding only classId leaves openedFromIsland at its
     * current value.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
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
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                classId = extras_.getString(CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_ROOM_NAME_EXTRA)) {
                classRoomName = extras_.getString(CLASS_ROOM_NAME_EXTRA);
            }
            if (extras_.containsKey(OPENED_FROM_ISLAND_EXTRA)) {
                openedFromIsland = extras_.getBoolean(OPENED_FROM_ISLAND_EXTRA);
            }
        }
    }

    /**
     * Builder starting from a plain context; startForResult then uses that context to launch.
     */
    public static ClassRoomSettingsActivity_.IntentBuilder_ intent(Context context) {
        return new ClassRoomSettingsActivity_.IntentBuilder_(context);
    }

    /**
     * Builder for a platform fragment. Its activity becomes the context, and results are started
     * from the fragment.
     */
    public static ClassRoomSettingsActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new ClassRoomSettingsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Builder for an AndroidX fragment. Its activity becomes the context, and results go back to
     * this fragment.
     */
    public static ClassRoomSettingsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ClassRoomSettingsActivity_.IntentBuilder_(fragment);
    }

    /**
     * Null on a fresh start, so the two fields keep their defaults; otherwise they are read under
     * the keys onSaveInstanceState writes.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * This IntentBuilder class is used to create Intent which needed to open {@link ClassRoomSettingsActivity }.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassRoomSettingsActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor, and startForResult checks them
         * in order.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassRoomSettingsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ClassRoomSettingsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassRoomSettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Each setter puts one extra into the intent and returns the builder, so calls can be
         * chained.
         */
        public ClassRoomSettingsActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ClassRoomSettingsActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public ClassRoomSettingsActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public ClassRoomSettingsActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public ClassRoomSettingsActivity_.IntentBuilder_ classId(String classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

        public ClassRoomSettingsActivity_.IntentBuilder_ classRoomName(String classRoomName) {
            return super.extra(CLASS_ROOM_NAME_EXTRA, classRoomName);
        }

        public ClassRoomSettingsActivity_.IntentBuilder_ openedFromIsland(boolean openedFromIsland) {
            return super.extra(OPENED_FROM_ISLAND_EXTRA, openedFromIsland);
        }

        /**
         * The AndroidX fragment takes first place, then the platform fragment, then an Activity
         * context, so the result goes to whoever started it. The AndroidX path does not pass
         * lastOptions. A non-Activity context uses plain startActivity, where requestCode is
         * ignored and no result comes back.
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context, whichever path launched the intent.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Writes the two values under the same keys restoreSavedInstanceState_ reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * Views are assigned before setupBase and init, because init uses notchContainer and later
     * initSettings uses the toggles. An id missing from the layout leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        newAssignmentsReminder = ((NewSettingToggleView) hasViews.internalFindViewById(R.id.newAssignmentsReminder));
        divider = ((FrameLayout) hasViews.internalFindViewById(R.id.divider));
        settingsContentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.settingsContentContainer));
        deadlineReminder = ((NewSettingToggleView) hasViews.internalFindViewById(R.id.deadlineReminder));
        notchContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.notchContainer));
        setupBase();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the content view binds the views
        // again and runs init again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * A new intent replaces the extras that are present in it; keys it lacks keep their earlier
     * values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> ids) {
        // Runs the base method on a background executor. Any Throwable goes to the default
        // uncaught-exception handler instead of being lost on that thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomSettingsActivity_.super.fetchPushMessages(ids);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        // Posts the base call to the main thread with no delay; the caller does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.showNotification(notification);
            }

        }, 0);
    }

    /**
     * Stores a bean so getBean can return it for the same class.
     */
    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    protected void restartApp(final String language) {
        // Runs the base restart on the main thread, passing the language through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.restartApp(language);
            }

        }, 0);
    }

    @Override
    public void showPushes() {
        // Shows the pushes on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.showPushes();
            }

        }, 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        // Runs the base call in the background; the callback passed in gets the profile result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomSettingsActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void showDktRedirectScreen() {
        // Runs the base redirect on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.showDktRedirectScreen();
            }

        }, 0);
    }

    @Override
    public void setOption(final String optionName, final int optionValue, final Callback<OptionsDTO> callback) {
        // Integer-valued option, sent in the background; failures that throw go to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomSettingsActivity_.super.setOption(optionName, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void checkNotifications() {
        // Runs the base notification check on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.checkNotifications();
            }

        }, 0);
    }

    @Override
    public void setOption(final String optionName, final String optionValue, final Callback<OptionsDTO> callback) {
        // String-valued counterpart of the integer setOption, also run in the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomSettingsActivity_.super.setOption(optionName, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void showFullScreenLoading() {
        // Shows the full-screen loader on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.showFullScreenLoading();
            }

        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean revealFirst) {
        // Hides the loader on the main thread, passing the callback and revealFirst through
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.hideXLoading(callback, revealFirst);
            }

        }, 0);
    }

    @Override
    public void hideFullScreenLoading() {
        // Hides the full-screen loader on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.hideFullScreenLoading();
            }

        }, 0);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float targetAlpha) {
        // Posts the loader with the given duration and target alpha to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.showFullScreenLoading(duration, targetAlpha);
            }

        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean revealFirst) {
        // Hides the full-screen loader on the main thread, passing the callback and revealFirst
        // through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.hideFullScreenLoading(callback, revealFirst);
            }

        }, 0);
    }

    @Override
    void showStudentNotFoundPopup() {
        // Both event-bus handlers call this, so the popup opens on the main thread whatever thread
        // posted the event.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.showStudentNotFoundPopup();
            }

        }, 0);
    }

    @Override
    void initSettings(final StudentSettings studentSettings) {
        // The network callback's result is posted to the main thread before the toggles and
        // fade-in are touched.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomSettingsActivity_.super.initSettings(studentSettings);
            }

        }, 0);
    }

    @Override
    void updateStudentSettings() {
        // Each toggle change queues its own background task. Several quick changes send several
        // requests, and each one reads the flags when it runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomSettingsActivity_.super.updateStudentSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getStudentSettings() {
        // Background fetch. A failure's retry comes back through this override, so it also runs in
        // the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomSettingsActivity_.super.getStudentSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
