/*
 * Generated companion of TestTestActivity that performs the injection and thread switching its
 * annotations ask for. onCreate swaps in its own view-change notifier, fills bean fields and
 * intent extras in init_, runs the base onCreate, then sets the layout. Each setContentView fires
 * onViewChanged, which binds testNumber and the startTests click before calling setupBase. Methods
 * marked for background work are overridden to queue the base implementation on
 * BackgroundExecutor, and UI-thread methods are overridden to post it through UiThreadExecutor.
 * IntentBuilder_ builds intents aimed at this class carrying four int extras under the same keys
 * that injectExtras_ reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.modules.LessonManager_;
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

public final class TestTestActivity_
    extends TestTestActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and the IntentBuilder_ setters; if one side's key changes
     * and the other's does not, the value is dropped without any error.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    /**
     * Notifier installed during onCreate, so the listener registered in init_ (this activity) is
     * told each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean registry behind getBean and putBean, keyed by class; each class maps to at
     * most one bean, so a later putBean replaces the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * Registers this activity as the view-change listener first, then assigns helpers and services
     * from their generated factories, and finally reads extras and saved state. It runs before
     * super.onCreate, so these fields are already set when the base class initialises.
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
        webServerService = WebServerService_.getInstance_(this);
        lessonManager = LessonManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Copies each of the four int extras only when its key is present, so an absent key keeps the
     * field's current value instead of resetting it to 0; a null extras bundle changes nothing.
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
        }
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Re-reads extras whenever a new intent replaces the current one, so the fields follow the
     * latest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies listeners after the base call; that notification is
     * what triggers onViewChanged and the view binding.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The previous global notifier is put back after super.onCreate, so later registrations
     * elsewhere are not routed to this activity. setContentView runs after that restore, but it
     * still notifies through this instance's own notifier field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_test_test);
    }

    /**
     * Saves cameraLaunched and currentPhotoPath next to the base state. restoreSavedInstanceState_
     * reads the same keys back, so the key names must stay in step.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(("cameraLaunched"), cameraLaunched);
        savedInstanceState.putString(("currentPhotoPath"), currentPhotoPath);
    }

    /**
     * Null on a fresh start, and the fields then keep their defaults; in a bundle without these
     * keys, getBoolean yields false and getString yields null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * Runs after the layout is set. testNumber becomes null if the layout lacks that id, and the
     * click listener is attached only when startTests exists; setupBase runs after these bindings.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        testNumber = ((EditText) hasViews.internalFindViewById(R.id.testNumber));
        View view_startTests = hasViews.internalFindViewById(R.id.startTests);
        if (view_startTests!= null) {
            view_startTests.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestTestActivity_.this.start();
                }
            }
            );
        }
        setupBase();
    }

    /**
     * Background wrapper: the base call runs on a BackgroundExecutor worker, and any Throwable it
     * throws is handed to the default uncaught-exception handler rather than lost inside the
     * executor. The other background overrides below follow the same pattern.
     */
    @Override
    public void setOption(final String code, final int score, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.setOption(code, score, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Queues the base lookup of lesson 818 on a worker thread; its result reaches the screen
     * through the startLesson override.
     */
    @Override
    public void startSpecificLesson() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.startSpecificLesson();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * UI-thread wrapper: the base call is posted through UiThreadExecutor so it runs on the main
     * thread whichever thread calls it. The other UI overrides below follow the same pattern.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }
        , 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }
        , 0L);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.showFullScreenLoading();
            }
        }
        , 0L);
    }

    @Override
    public void setOption(final String taskToken, final String answerToken, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.setOption(taskToken, answerToken, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Reached from start() after a click; it queues the base method, so the count parsing and the
     * request are made off the main thread.
     */
    @Override
    public void startDownloadLessons() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.startDownloadLessons();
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
                TestTestActivity_.super.hideFullScreenLoading();
            }
        }
        , 0L);
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.checkNotifications();
            }
        }
        , 0L);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The route the download and lesson-818 callbacks take to open ContentActivity_ on the main
     * thread.
     */
    @Override
    public void startLesson(final LessonDTO lessonDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.startLesson(lessonDTO);
            }
        }
        , 0L);
    }

    @Override
    public void showNotification(final NotificationDTO pushMessageByID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.showNotification(pushMessageByID);
            }
        }
        , 0L);
    }

    @Override
    protected void restartApp(final String lang) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.restartApp(lang);
            }
        }
        , 0L);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.showDktRedirectScreen();
            }
        }
        , 0L);
    }

    /**
     * Queues the base fetch on a worker; the list of ids to delete is captured as the same
     * reference, not copied.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushIDsToDelete) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.fetchPushMessages(pushIDsToDelete);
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
                TestTestActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }
        , 0L);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.showPushes();
            }
        }
        , 0L);
    }

    /**
     * Unchecked cast to whatever view type the caller expects; a wrong type fails with
     * ClassCastException where the result is used.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Returns null for any class never stored with putBean.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T)beans_.get(clazz));
    }

    @Override
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Fluent builder whose intent targets TestTestActivity_; it keeps the fragment it was created
     * from so startForResult can launch through that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TestTestActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context, so the fragment should be attached
         * when the builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TestTestActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TestTestActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Each setter stores one int extra under the key that injectExtras_ reads and returns the
         * builder for chaining.
         */
        public IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        /**
         * Picks the launcher in priority order: support fragment, then framework fragment, then an
         * Activity context; the support-fragment path passes no options bundle. A plain
         * non-Activity context cannot receive results, so it falls back to startActivity and the
         * request code goes unused.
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

    }

}
