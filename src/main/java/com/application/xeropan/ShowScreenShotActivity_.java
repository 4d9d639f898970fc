/*
 * Subclass of ShowScreenShotActivity that wires in its shared services, reads launch extras,
 * restores saved state and sends selected base methods to the main thread or a background
 * executor. onCreate swaps in this activity's own view-change notifier around super.onCreate, so
 * the listener registered in init_ attaches here. Each later setContentView then fires
 * onViewChanged, which runs setupBase and init once the views exist. Extras are read again
 * whenever setIntent supplies a new intent, and cameraLaunched and currentPhotoPath survive
 * recreation through the saved-state bundle. IntentBuilder_ sets extras under the same key
 * constants that injectExtras_ reads, and it can start the activity from a Context or from either
 * kind of Fragment.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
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

/**
 * Adds a bean map, view lookup and view-change callbacks to ShowScreenShotActivity, and reroutes
 * some inherited methods onto other threads.
 */
public final class ShowScreenShotActivity_
    extends ShowScreenShotActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_, so the launching side and the reading
     * side must use the same string.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String SCREENSHOT_EXTRA = "screenshot";
    /**
     * Holds the listeners that init_ registers and is fired from every setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so a second putBean for the same class replaces the first, and getBean
     * returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, so that the registration inside init_
        // lands on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected services, extras and restored fields are
        // already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps registrations made elsewhere afterwards from
        // reaching this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, and it still triggers onViewChanged because the
        // override notifies this activity's own notifier directly.
        setContentView(R.layout.activity_show_screenshot);
    }

    /**
     * Order matters: services first, then extras, then saved state, then the listener
     * registration, which onCreate depends on.
     */
    private void init_(Bundle savedInstanceState) {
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
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * A key that is missing leaves its field at the value it already has, and a missing extras
     * bundle leaves all five fields untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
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
            if (extras_.containsKey(SCREENSHOT_EXTRA)) {
                screenshot = extras_.getByteArray(SCREENSHOT_EXTRA);
            }
        }
    }

    /**
     * On a first launch the bundle is null and both fields keep their defaults.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // These keys must match the ones written in onSaveInstanceState; getBoolean gives false
        // and getString gives null when a key is missing.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // notifyViewChanged calls onViewChanged, so every setContentView call, in any of the three
        // forms, runs setupBase and init again.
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

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast: the class passed in must be the one used in putBean, or the caller gets
        // a wrong-typed value or null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Calls super first so that the base state is saved along with these two fields, which
        // restoreSavedInstanceState_ reads back.
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Rereads the extras from the new intent; a field whose key is absent from the new intent
        // keeps its old value.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupBase must run before init, and both only run after a content view has been set.
        setupBase();
        init();
    }

    /**
     * Starting point for building a launch intent from a Context, with chained extra setters.
     */
    public static ShowScreenShotActivity_ .IntentBuilder_ intent(Context context) {
        return new ShowScreenShotActivity_ .IntentBuilder_(context);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong type at the call site only fails when the result is
        // used.
        return ((T) findViewById(id));
    }

    @Override
    protected void restartApp(final String languageCode) {
        // Hands the base implementation to the main-thread executor with no delay, so it can be
        // called from any thread; the same pattern is used by the other UI-thread overrides below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_ .super.restartApp(languageCode);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_ .super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_ .super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0);
    }

    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        // Runs the base setOption on the background executor, so the caller returns at once and
        // the result only arrives through callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShowScreenShotActivity_ .super.setOption(option, value, callback);
                } catch (Throwable e) {
                    // Passing the error to the process-wide handler makes a failure in the task
                    // visible instead of letting it disappear with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background hand-off as the String overload, for integer option values.
     */
    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShowScreenShotActivity_ .super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_ .super.hideFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        // The list is captured by reference, not copied, so changing it after this call can race
        // with the background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShowScreenShotActivity_ .super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_ .super.showFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        // The base endTutorial runs off the main thread, and its result reaches the caller only
        // through callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShowScreenShotActivity_ .super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_ .super.showPushes();
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_ .super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO note) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_ .super.showNotification(note);
            }
        }, 0);
    }

    @Override
    public void shareScreenshotOnFacebook() {
        // Sharing runs on the main thread whichever thread requested it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_ .super.shareScreenshotOnFacebook();
            }
        }, 0);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_ .super.showDktRedirectScreen();
            }
        }, 0);
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_ .super.checkNotifications();
            }
        }, 0);
    }

    /**
     * Takes the platform android.app.Fragment despite the parameter name, so startForResult goes
     * through that fragment.
     */
    public static ShowScreenShotActivity_ .IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new ShowScreenShotActivity_ .IntentBuilder_(supportFragment);
    }

    public static ShowScreenShotActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ShowScreenShotActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Builds the launch intent for this activity and remembers which kind of caller it came from,
     * so results return to the right place.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor; both stay null when the
         * builder was made from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShowScreenShotActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ShowScreenShotActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ShowScreenShotActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Precedence is androidx fragment, then platform fragment, then an Activity context, then
         * a plain start. For example, a builder made from a non-Activity context calls
         * startActivity and never delivers a result for requestCode.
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

        public ShowScreenShotActivity_ .IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ShowScreenShotActivity_ .IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public ShowScreenShotActivity_ .IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public ShowScreenShotActivity_ .IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        /**
         * The whole image travels inside the intent, so its size is bounded by the binder
         * transaction limit for intent extras.
         */
        public ShowScreenShotActivity_ .IntentBuilder_ screenshot(byte[] screenshot) {
            return super.extra(SCREENSHOT_EXTRA, screenshot);
        }

    }

}
