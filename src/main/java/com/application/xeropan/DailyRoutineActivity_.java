/*
 * Sets up a DailyRoutineActivity screen and moves many of its methods onto the main thread or a
 * background worker. onCreate installs this instance's OnViewChangedNotifier around init_ and the
 * parent's onCreate. init_ fills the service fields, reads the intent extras and restores the
 * saved camera state. setContentView then fires onViewChanged, which binds the view fields and
 * only then calls setupBase and init. Overridden methods hand the parent's work either to
 * UiThreadExecutor or to BackgroundExecutor. IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads, so a caller can build and start this screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.LearningReminderView;
import com.application.xeropan.views.NewSettingToggleView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SettingsGoalChooserView;
import com.application.xeropan.views.UxMainButtonView;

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

public final class DailyRoutineActivity_
    extends DailyRoutineActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by injectExtras_ and the IntentBuilder_ setters, so renaming one side
     * alone makes the extra silently disappear.
     */
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * Each instance has its own notifier, so setContentView only reaches listeners that registered
     * while onCreate had it installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by exact Class, and each class holds at most one bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Must run while this instance's notifier is installed, so the registerOnViewChangedListener
     * call lands in onViewChangedNotifier_. All service fields are assigned here, before
     * super.onCreate, so the parent's onCreate can already use them. Extras are injected before
     * state restore; the two touch different fields, so their order does not change any value.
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
     * A key that is missing leaves its field unchanged instead of resetting it. If a first intent
     * carried chatPushId 7 and a later intent has no such key, chatPushId stays 7. A null extras
     * bundle skips every assignment.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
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
        }
    }

    /**
     * Each overload returns a fresh builder bound to the given context or fragment; extras are
     * added through the builder's setters.
     */
    public static DailyRoutineActivity_ .IntentBuilder_ intent(Context context) {
        return new DailyRoutineActivity_ .IntentBuilder_(context);
    }

    public static DailyRoutineActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new DailyRoutineActivity_ .IntentBuilder_(fragment);
    }

    public static DailyRoutineActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new DailyRoutineActivity_ .IntentBuilder_(fragment);
    }

    /**
     * On a first launch the bundle is null, so cameraLaunched and currentPhotoPath keep their
     * declared defaults. These keys must match those written in onSaveInstanceState.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * Posts the parent's call to the main thread through UiThreadExecutor with no delay, so any
     * thread may call it. The hiding happens only when the posted task runs, not before this
     * method returns.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0);
    }

    /**
     * The previous notifier is swapped back after super.onCreate so other components do not keep
     * registering with this instance. setContentView comes last because it triggers onViewChanged,
     * which needs the fields set by init_ and the parent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        setContentView(R.layout.activity_daily_routine);
    }

    /**
     * Stores the two camera fields under the keys that restoreSavedInstanceState_ reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * Any id missing from the current layout leaves its field null. setupBase and init run only
     * after every field, including the TitleBar fragment, is bound. This runs again on every
     * setContentView call.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        learningReminderView = hasViews.internalFindViewById(R.id.learningReminderView);
        studyGroupNotification = hasViews.internalFindViewById(R.id.studyGroupNotification);
        dailyRoutineReminder = hasViews.internalFindViewById(R.id.dailyRoutineReminder);
        otherReminders = hasViews.internalFindViewById(R.id.otherReminders);
        bellImage = ((ImageView) hasViews.internalFindViewById(R.id.bellImage));
        getRemindersButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.getRemindersButton));
        getUpdatesContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.getUpdatesContainer));
        studyGroupNotificationSeparator = ((FrameLayout) hasViews.internalFindViewById(R.id.studyGroupNotificationSeparator));
        goalChooserView = hasViews.internalFindViewById(R.id.goalChooserView);
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        setupBase();
        init();
    }

    /**
     * Every setContentView overload notifies afterwards, so replacing the content rebinds all view
     * fields.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reads the extras of the new intent; because absent keys are not cleared, values from the
     * earlier intent survive.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the parent's int overload on BackgroundExecutor with an empty id, no delay and an empty
     * serial. Any Throwable is passed to the default uncaught exception handler, so it is not lost
     * inside the executor. The callback is invoked by the parent's code on whatever thread that
     * code chooses.
     */
    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        // Same main-thread posting as the other loading methods; fadeInDuration and alpha are
        // captured as finals for the deferred call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.hideFullScreenLoading();
            }

        }
        , 0);
    }

    /**
     * The String overload of setOption gets the same background execution and error forwarding as
     * the int overload.
     */
    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showFullScreenLoading() {
        // The no-argument variant is queued on the main thread like its two-argument overload.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.showFullScreenLoading();
            }

        }
        , 0);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The boolean overload takes no callback, so the caller gets no completion signal.
     */
    @Override
    public void setOption(final String option, final boolean value) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.setOption(option, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Looks the fragment up in the support fragment manager and returns null when no fragment has
     * that id; the result is cast to TitleBar in onViewChanged.
     */
    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        androidx.fragment.app.FragmentManager fragmentManager_ = getSupportFragmentManager();
        return fragmentManager_.findFragmentById(id);
    }

    /**
     * The parent's notification check is deferred to the main thread.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    /**
     * Runs the parent's endTutorial on a background worker; responseCallback is passed through
     * unchanged.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> responseCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.endTutorial(responseCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The list reference is handed to the background task as it is, so the caller should not
     * modify it while the task may still run.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The cast is unchecked; asking for a class that was never put returns null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    /**
     * Loads the settings on a background worker rather than on the caller's thread.
     */
    @Override
    public void getLearningReminderSettings() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.getLearningReminderSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same posting pattern as hideFullScreenLoading, applied to the X loading view.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0);
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the
     * assignment in onViewChanged, not here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T extends View >T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * A second put for the same class replaces the earlier bean.
     */
    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Package-private background wrapper; settings is captured for the deferred call.
     */
    @Override
    void registerFCM(final LearningReminderSettings settings) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.registerFCM(settings);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Posted to the main thread because the parent's restart works with the UI; languageCode is
     * passed through unchanged.
     */
    @Override
    protected void restartApp(final String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.restartApp(languageCode);
            }

        }
        , 0);
    }

    /**
     * Saves the settings through the parent on a background worker, with failures forwarded to the
     * default handler.
     */
    @Override
    public void setLearningReminderSettings(final LearningReminderSettings learningReminderSettings) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.setLearningReminderSettings(learningReminderSettings);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showDktRedirectScreen() {
        // Queued on the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.showDktRedirectScreen();
            }

        }
        , 0);
    }

    /**
     * Both notification-display methods post to the main thread, so they may be called from
     * background callbacks.
     */
    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.showNotification(notification);
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        // Queued on the main thread so the pushes are shown from there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void showSettingsModifiedNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.showSettingsModifiedNotification(notification);
            }

        }
        , 0);
    }

    /**
     * Package-private background wrapper; both token strings are captured as finals for the
     * deferred call.
     */
    @Override
    void updateDeviceToken(final LearningReminderSettings settings, final String oldDeviceToken, final String newDeviceToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.updateDeviceToken(settings, oldDeviceToken, newDeviceToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for this activity and chooses who starts it, using the context or fragment
     * passed to its constructor.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DailyRoutineActivity_ .IntentBuilder_>
    {

        /**
         * The constructors set at most one of these two fields; the Context constructor sets
         * neither.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DailyRoutineActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, while the fragment itself is
            // kept so that startForResult can route the result back to it.
            super(fragment.getActivity(), DailyRoutineActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DailyRoutineActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * The starter is chosen in order: support fragment, then platform fragment, then an
         * Activity context. Any other context uses plain startActivity, and that path cannot
         * deliver a result for requestCode.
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
                        androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter writes under the same constant that injectExtras_ reads and returns the
         * builder for chaining.
         */
        public DailyRoutineActivity_ .IntentBuilder_ chatPushId(int chatPushId) {
            return ((DailyRoutineActivity_ .IntentBuilder_) super.extra(DailyRoutineActivity_.CHAT_PUSH_ID_EXTRA, chatPushId));
        }

        public DailyRoutineActivity_ .IntentBuilder_ notchHeight(int notchHeight) {
            return ((DailyRoutineActivity_ .IntentBuilder_) super.extra(DailyRoutineActivity_.NOTCH_HEIGHT_EXTRA, notchHeight));
        }

        public DailyRoutineActivity_ .IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return ((DailyRoutineActivity_ .IntentBuilder_) super.extra(DailyRoutineActivity_.NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush));
        }

        public DailyRoutineActivity_ .IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return ((DailyRoutineActivity_ .IntentBuilder_) super.extra(DailyRoutineActivity_.PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId));
        }

    }

}
