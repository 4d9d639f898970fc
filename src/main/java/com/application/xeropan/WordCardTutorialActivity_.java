/*
 * A WordCardTutorialActivity subclass that AndroidAnnotations wires up at runtime. Service
 * singletons, intent extras and saved state are filled in before the parent's onCreate, and once
 * the layout is set the views are bound and setupBase and initUi run. IntentBuilder_ stores five
 * extras under the same keys injectExtras_ reads back, and starts the screen from a Context or
 * from either kind of Fragment. setOption, fetchPushMessages and endTutorial are moved onto
 * BackgroundExecutor, while the loading, notification, push and restart methods go through
 * UiThreadExecutor; each override only forwards to the parent's implementation.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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

public final class WordCardTutorialActivity_ extends WordCardTutorialActivity implements BeanHolder, HasViews, OnViewChangedListener {
    public static final String ALIGN_TO_CENTER_EXTRA = "alignToCenter";
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * Listeners registered while init_ runs land in this notifier, and each setContentView
     * override fires it so onViewChanged can bind views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store behind putBean and getBean, keyed by class, so each class holds at most one bean and a
     * later put replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * At most one of the two fragment fields is set, chosen by the constructor, and startForResult
     * uses it to decide which component receives the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, WordCardTutorialActivity_.class);
        }

        public IntentBuilder_(Fragment fragment2) {
            // The fragment's activity serves as the context, so a detached fragment, whose
            // getActivity() returns null, leaves the builder without one.
            super(fragment2.getActivity(), WordCardTutorialActivity_.class);
            this.fragment = fragment2;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment2) {
            super(fragment2.getActivity(), WordCardTutorialActivity_.class);
            this.fragmentSupport = fragment2;
        }

        /**
         * Each setter stores its value under the key that injectExtras_ later checks, so a screen
         * started through this builder gets these fields overwritten.
         */
        public IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return (IntentBuilder_) super.extra(WordCardTutorialActivity_.PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public IntentBuilder_ chatPushId(int chatPushId) {
            return (IntentBuilder_) super.extra(WordCardTutorialActivity_.CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return (IntentBuilder_) super.extra(WordCardTutorialActivity_.NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public IntentBuilder_ alignToCenter(boolean alignToCenter) {
            return (IntentBuilder_) super.extra(WordCardTutorialActivity_.ALIGN_TO_CENTER_EXTRA, alignToCenter);
        }

        public IntentBuilder_ notchHeight(int notchHeight) {
            return (IntentBuilder_) super.extra("notchHeight", notchHeight);
        }

        /**
         * Picks the launcher in order: support fragment, then framework fragment, then an Activity
         * context, then any other context. A plain non-Activity context can only use
         * startActivity, so the request code is dropped and no result comes back.
         */
        public PostActivityStarter startForResult(int requestCode) {
            androidx.fragment.app.Fragment fragment2 = this.fragmentSupport;
            if (fragment2 != null) {
                fragment2.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                // Only the framework-fragment and Activity paths pass lastOptions along with the
                // request code.
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else {
                Context context = this.context;
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, this.intent, requestCode, this.lastOptions);
                } else {
                    context.startActivity(this.intent, this.lastOptions);
                }
            }
            // Returned so the caller can chain post-launch steps against the same context.
            return new PostActivityStarter(this.context);
        }
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in so that anything registering during init_ and the
        // parent's onCreate attaches here and not to another screen.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Runs before super.onCreate so the parent already sees injected services, extras and
        // restored state.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is put back so later registrations elsewhere don't leak into this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, which runs onViewChanged and with it setupBase
        // and initUi.
        setContentView((int) R.layout.activity_word_cards_tutorial);
    }

    /**
     * Every layout swap fires the notifier again, so calling setContentView twice rebinds the
     * views and reruns setupBase and initUi.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reading extras here lets a new intent overwrite the fields; keys missing from the new
     * intent leave the old values in place.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Registers this activity as a view listener, then fetches the singletons, and only then
     * copies extras and saved state into fields.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = XeropanApplication_.getInstance();
        this.notificationHelper = NotificationHelper_.getInstance_(this);
        this.userActionManager = UserActionManager_.getInstance_(this);
        this.audioManager = XAudioManager_.getInstance_(this);
        this.webServerService = WebServerService_.getInstance_(this);
        this.classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        this.classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        this.errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        this.sessionManager = SessionManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Only keys present in the bundle overwrite fields. For example, an intent carrying just
     * alignToCenter=true sets that flag and leaves the four ints at their current values; a null
     * bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                this.notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey("notchHeight")) {
                this.notchHeight = extras_.getInt("notchHeight");
            }
            if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                this.pushNotificationId = extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey("chat_push_id_key")) {
                this.chatPushId = extras_.getInt("chat_push_id_key");
            }
            if (extras_.containsKey(ALIGN_TO_CENTER_EXTRA)) {
                this.alignToCenter = extras_.getBoolean(ALIGN_TO_CENTER_EXTRA);
            }
        }
    }

    /**
     * Keeps the camera flag and photo path across recreation; restoreSavedInstanceState_ reads
     * them back under the same keys.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("cameraLaunched", this.cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", this.currentPhotoPath);
    }

    /**
     * On a first launch the bundle is null and both fields keep their defaults; a bundle without
     * these keys yields false and null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
            this.currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
    }

    /**
     * Binds the four views by id before calling setupBase and initUi, which can therefore rely on
     * okButton, swipeIcon, textView4 and root being assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        this.okButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.okButton);
        this.swipeIcon = (ImageView) hasViews.internalFindViewById(R.id.swipeIcon);
        this.textView4 = (TextView) hasViews.internalFindViewById(R.id.textView4);
        this.root = (ConstraintLayout) hasViews.internalFindViewById(R.id.root);
        setupBase();
        initUi();
    }

    /**
     * The call returns at once while the parent's setOption runs on a background thread, so any
     * result reaches the caller only through the callback.
     */
    public void setOption(final String name, final String val, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WordCardTutorialActivity_.super.setOption(name, val, callback);
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught exception handler instead of
                    // being dropped inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background hand-off as the string variant, for the overload that takes an int status.
     */
    public void setOption(final String optionId, final int status, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WordCardTutorialActivity_.super.setOption(optionId, status, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The list is captured as is, so changes the caller makes after this call may be seen by the
     * background task.
     */
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WordCardTutorialActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The caller learns the outcome only through the callback, which the parent receives on the
     * background thread.
     */
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WordCardTutorialActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The UI-thread wrappers let background work call these methods safely, since the parent's
     * code runs through UiThreadExecutor with no delay.
     */
    public void showNotification(final NotificationDTO notificationDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                WordCardTutorialActivity_.super.showNotification(notificationDTO);
            }
        }, 0);
    }

    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                WordCardTutorialActivity_.super.checkNotifications();
            }
        }, 0);
    }

    /**
     * Both arguments are captured and passed unchanged to the parent on the UI thread.
     */
    public void showFullScreenLoading(final int size, final float percent) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                WordCardTutorialActivity_.super.showFullScreenLoading(size, percent);
            }
        }, 0);
    }

    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                WordCardTutorialActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    /**
     * Both the done callback and the animation flag are handed unchanged to the parent on the UI
     * thread.
     */
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean hasAnim) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                WordCardTutorialActivity_.super.hideXLoading(doneCallback, hasAnim);
            }
        }, 0);
    }

    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean hasAnim) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                WordCardTutorialActivity_.super.hideFullScreenLoading(doneCallback, hasAnim);
            }
        }, 0);
    }

    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                WordCardTutorialActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                WordCardTutorialActivity_.super.showPushes();
            }
        }, 0);
    }

    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                WordCardTutorialActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    /**
     * Even this protected override hands its work to UiThreadExecutor, so the parent's restart
     * always runs on the UI thread.
     */
    protected void restartApp(final String language) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                WordCardTutorialActivity_.super.restartApp(language);
            }
        }, 0);
    }

    /**
     * Lets the notifier find views through the activity's own findViewById during onViewChanged.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    /**
     * Returns null for a class that was never put; the cast is unchecked and relies on putBean
     * having stored a matching type.
     */
    public <T> T getBean(Class<T> clazz) {
        return (T) this.beans_.get(clazz);
    }
}
