/*
 * LanguagesActivity_ extends LanguagesActivity to supply its service and helper instances, intent
 * extras, saved state and view references, and to move a set of its methods onto the UI thread or
 * a background thread. onCreate installs this activity's own OnViewChangedNotifier, runs init_ to
 * fetch instances, read extras and restore saved fields, calls the parent onCreate, puts the
 * previous notifier back, and only then sets the layout. Every setContentView overload fires that
 * notifier, so onViewChanged binds three views and calls setupBase and then init once a layout
 * exists. The nested IntentBuilder_ builds launch intents carrying the same extra keys that
 * injectExtras_ reads back.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.SelectableLanguageRes;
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

public final class LanguagesActivity_ extends LanguagesActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys for the intent extras. The IntentBuilder_ setters write these same strings as literals,
     * so renaming a key on one side only would make injectExtras_ silently skip the value.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String FROM_SETTINGS_EXTRA = "fromSettings";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";

    /**
     * Notifier owned by this activity: init_ registers the activity on it, and the setContentView
     * overloads fire it, which leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backing map for getBean and putBean, keyed by class. A class with no entry yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Registration goes to whichever notifier is current, and onCreate has installed
     * onViewChangedNotifier_ just before calling this. Every service and helper is assigned here,
     * ahead of super.onCreate, so the parent's onCreate can already use them.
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
     * A field changes only when its key is present. A missing key, or a missing extras bundle,
     * leaves the field at its current value. When setIntent passes a new intent without, say,
     * fromSettings, the value read from the earlier intent stays in place.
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
            if (extras_.containsKey(FROM_SETTINGS_EXTRA)) {
                fromSettings = extras_.getBoolean(FROM_SETTINGS_EXTRA);
            }
        }
    }

    /**
     * On a first launch the bundle is null and the fields keep their defaults. Otherwise the keys
     * match those written in onSaveInstanceState. A missing boolean reads as false, and a missing
     * string reads as null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        // The cast means anything other than a SelectableLanguageRes stored under this key throws
        // ClassCastException here.
        targetLanguage = ((SelectableLanguageRes) savedInstanceState.getSerializable("targetLanguage"));
    }

    /**
     * Schedules the parent method on the UI thread through UiThreadExecutor with zero delay, so it
     * can be called from a background task. The same pattern is used by every override here that
     * calls UiThreadExecutor.runTask.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LanguagesActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }
        , 0);
    }

    /**
     * Order matters. The notifier must be swapped in before init_ so that the registration lands
     * on onViewChangedNotifier_. The previous notifier is restored right after super.onCreate, so
     * this activity's notifier is only the current one during that window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, so fragmentContainer, navigationCounter and backButtonContainer are
        // null until this line has run.
        setContentView(R.layout.activity_languages);
    }

    /**
     * Writes the three fields under the keys that restoreSavedInstanceState_ reads. targetLanguage
     * goes in as a Serializable, matching the getSerializable read.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putSerializable("targetLanguage", targetLanguage);
    }

    /**
     * Each lookup is cast to a concrete view type, so a layout whose view with that id has another
     * type fails with ClassCastException, and a missing id gives null. setupBase runs before init,
     * so init can rely on whatever setupBase prepares.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        fragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        navigationCounter = ((TextView) hasViews.internalFindViewById(R.id.navigationCounter));
        backButtonContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.backButtonContainer));
        setupBase();
        init();
    }

    /**
     * The notification comes after super.setContentView, so the views exist when onViewChanged
     * looks them up. Calling any overload again binds the views again and runs setupBase and init
     * a second time.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reads the extras from the new intent. Because injectExtras_ only overwrites keys that are
     * present, values from the old intent survive when the new one lacks them.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the parent setOption on BackgroundExecutor rather than on the caller's thread, so this
     * method returns at once and the outcome arrives only through the callback. Any Throwable is
     * handed to the default uncaught exception handler instead of being lost inside the executor.
     * The same pattern is used by every override that calls BackgroundExecutor.execute.
     */
    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LanguagesActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }
        , 0);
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
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LanguagesActivity_.super.hideFullScreenLoading();
            }
        }
        , 0);
    }

    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.setOption(option, value, callback);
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
                LanguagesActivity_.super.showFullScreenLoading();
            }
        }
        , 0);
    }

    /**
     * The parent checkNotifications is moved to the UI thread, so it can be triggered from a
     * background task such as fetchPushMessages.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LanguagesActivity_.super.checkNotifications();
            }
        }
        , 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The list reference is captured as is and read later on the background thread. Changes the
     * caller makes to it before the task runs are therefore seen by the parent method.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Unchecked cast: if a bean of another type was stored under a class key, the failure surfaces
     * where the caller uses the result, not here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    /**
     * getLanguageProgress runs in the background while updateLanguageProgress is moved to the UI
     * thread. This lets a background result be handed to view code through the latter.
     */
    @Override
    protected void getLanguageProgress() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.getLanguageProgress();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LanguagesActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }
        , 0);
    }

    /**
     * Used by onViewChanged. The generic return type lets the caller pick the cast, and
     * findViewById gives null for an id absent from the current layout.
     */
    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * restartApp and showErrorAtLanguageUpdate run on the UI thread, while updateLanguage runs in
     * the background. Either can therefore be called from inside the background update.
     */
    @Override
    protected void restartApp(final String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LanguagesActivity_.super.restartApp(languageCode);
            }
        }
        , 0);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LanguagesActivity_.super.showDktRedirectScreen();
            }
        }
        , 0);
    }

    @Override
    protected void showErrorAtLanguageUpdate(final SelectableLanguageRes language, final String reason) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LanguagesActivity_.super.showErrorAtLanguageUpdate(language, reason);
            }
        }
        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LanguagesActivity_.super.showNotification(notification);
            }
        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LanguagesActivity_.super.showPushes();
            }
        }
        , 0);
    }

    /**
     * The language object is captured and passed through unchanged, and the network or storage
     * work of the parent method stays off the UI thread.
     */
    @Override
    protected void updateLanguage(final SelectableLanguageRes appLanguage) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.updateLanguage(appLanguage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void updateLanguageProgress(final ProfileDTO profile) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LanguagesActivity_.super.updateLanguageProgress(profile);
            }
        }
        , 0);
    }

    /**
     * Entry points for launching this activity. The builder is typed to LanguagesActivity_, so the
     * started component is this subclass rather than LanguagesActivity.
     */
    public static LanguagesActivity_.IntentBuilder_ intent(Context context) {
        return new LanguagesActivity_.IntentBuilder_(context);
    }

    public static LanguagesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LanguagesActivity_.IntentBuilder_(fragment);
    }

    public static LanguagesActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new LanguagesActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The fragment constructors use the fragment's activity as the context and keep the fragment,
     * so startForResult can route the result back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LanguagesActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LanguagesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LanguagesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), LanguagesActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        /**
         * Starts from the most specific source available: support fragment first, then platform
         * fragment, then an Activity context. Only the support-fragment branch omits lastOptions.
         * For example, a builder made from an Application context with requestCode 5 ends in plain
         * startActivity, so no result is ever delivered.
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
         * Each setter stores one extra under the key that injectExtras_ checks, and returns the
         * builder for chaining, for example intent(context).fromSettings(true).notchHeight(24).
         */
        public LanguagesActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra("notification_id_key", pushNotificationId);
        }

        public LanguagesActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public LanguagesActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra("notchHeight", notchHeight);
        }

        public LanguagesActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra("chat_push_id_key", chatPushId);
        }

        public LanguagesActivity_.IntentBuilder_ fromSettings(boolean fromSettings) {
            return super.extra("fromSettings", fromSettings);
        }

    }

}
