/*
 * Opens a friend's profile screen as a subclass of ProfileFriendActivity that supplies its
 * dependencies, launch extras, saved state and threading. onCreate swaps in this instance's
 * OnViewChangedNotifier so init_ registers against it. init_ fills the service fields, copies
 * intent extras into fields and restores two saved values, all before super.onCreate runs. Setting
 * the content view then fires onViewChanged, which binds fContainer and calls setupBase and init.
 * Several inherited methods are re-posted to the main thread or to BackgroundExecutor.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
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

public final class ProfileFriendActivity_
    extends ProfileFriendActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle keys for the launch extras. IntentBuilder_ writes the same strings as literals, so a
     * renamed key must change in both places or the value is silently dropped.
     */
    public static final String OPEN_FROM_EXTRA = "openFrom";
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String POSITION_EXTRA = "position";
    public static final String USER_DTO_EXTRA = "userDTO";
    /**
     * Collects the listeners registered during init_ and tells them when a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backs putBean and getBean with one entry per class; putting a second bean for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Registration goes to whichever notifier is current; onCreate has just installed
     * onViewChangedNotifier_, so this activity listens to its own notifier. The fields are filled
     * here, before super.onCreate, so the superclass can already use them during its own onCreate.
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
     * Only keys present in the bundle overwrite fields. A missing key, or a null bundle, leaves
     * the field at its current value, so a later setIntent without "position" keeps the earlier
     * position.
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
            if (extras_.containsKey(USER_DTO_EXTRA)) {
                // The cast throws ClassCastException if the extra under this key is some other
                // Serializable type.
                userDTO = ((UserDTO) extras_.getSerializable(USER_DTO_EXTRA));
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(OPEN_FROM_EXTRA)) {
                openFrom = ((OpenFrom) extras_.getSerializable(OPEN_FROM_EXTRA));
            }
        }
    }

    /**
     * The bundle is null on a fresh launch, so both fields keep their initial values. When the
     * bundle lacks a key, getBoolean yields false and getString yields null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * Hands the superclass call to UiThreadExecutor with zero delay, so the loading view is
     * touched on the main thread even when a background task asks for it. The call may return
     * before the view changes.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFriendActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);

    }

    /**
     * Order matters here. The notifier is swapped before init_ so the listener lands on this
     * instance's notifier, then restored after super.onCreate. setContentView comes last, so
     * setupBase and init only run after the superclass onCreate has finished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_fragment_container_no_titlebar);
    }

    /**
     * Every setContentView overload notifies listeners, so setting the view a second time runs
     * setupBase and init again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Re-reads extras whenever the intent is replaced, using the keep-if-missing rule of
     * injectExtras_.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * These keys must match the ones read in restoreSavedInstanceState_.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * fContainer is assigned before setupBase and init run. It is null if the layout has no view
     * with that id.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        fContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fContainer));
        setupBase();
        init();
    }

    /**
     * Runs the superclass call on BackgroundExecutor, so the caller returns at once and the result
     * comes only through the callback. Any Throwable goes to the default uncaught exception
     * handler instead of staying inside the task.
     */
    @Override
    public void setOption(final String type, final int optionValue, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ProfileFriendActivity_.super.setOption(type, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Re-posts to the main thread with the given fade duration and alpha unchanged.
     */
    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFriendActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0);

    }

    /**
     * Posted to the main thread, like the other loading calls.
     */
    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFriendActivity_.super.hideFullScreenLoading();
            }
        }, 0);

    }

    /**
     * The String-valued counterpart of the int setOption above, with the same background execution
     * and Throwable handling.
     */
    @Override
    public void setOption(final String type, final String optionValue, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ProfileFriendActivity_.super.setOption(type, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Posted to the main thread, so it can be called from background code.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFriendActivity_.super.checkNotifications();
            }
        }, 0);

    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFriendActivity_.super.showFullScreenLoading();
            }
        }, 0);

    }

    /**
     * Runs off the main thread; its outcome arrives through the ProfileDTO callback.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ProfileFriendActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the superclass fetch on a background thread with the caller's list of push ids, passed
     * as-is.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ProfileFriendActivity_.super.fetchPushMessages(pushId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Posted to the main thread.
     */
    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFriendActivity_.super.showPushes();
            }
        }, 0);

    }

    /**
     * Posted to the main thread.
     */
    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFriendActivity_.super.showDktRedirectScreen();
            }
        }, 0);

    }

    /**
     * The same main-thread hand-off as hideFullScreenLoading with a callback.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFriendActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);

    }

    /**
     * Posted to the main thread so the notification UI is built there.
     */
    @Override
    public void showNotification(final NotificationDTO notificationDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFriendActivity_.super.showNotification(notificationDTO);
            }
        }, 0);

    }

    /**
     * Posted to the main thread with the language passed through unchanged.
     */
    @Override
    protected void restartApp(final String language) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFriendActivity_.super.restartApp(language);
            }
        }, 0);

    }

    /**
     * Lets the notifier look up views. The generic return is an unchecked cast, so asking for the
     * wrong view type fails where the result is used.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Builds an intent that starts the activity from a plain Context.
     */
    public static ProfileFriendActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileFriendActivity_.IntentBuilder_(context);
    }

    /**
     * A builder made from a support Fragment returns the result to that fragment.
     */
    public static ProfileFriendActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ProfileFriendActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * A builder made from a platform Fragment returns the result to that fragment.
     */
    public static ProfileFriendActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ProfileFriendActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Returns null when no bean has been put for the class.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    /**
     * Fluent builder for launch intents. Its setters use the same keys that injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileFriendActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileFriendActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and keeps the fragment so results go back to
         * it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileFriendActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Same as the constructor above, but for a support Fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProfileFriendActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the target in this order: support fragment, then platform fragment, then an
         * Activity context, then any other context. Example: a builder made from an Application
         * context reaches the last branch, a plain startActivity, so the requestCode is unused and
         * no result comes back.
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
            // Returned so callers can chain further calls on the starting context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key its field is read from and returns the
         * builder for chaining.
         */
        public ProfileFriendActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra("chat_push_id_key", chatPushId);
        }

        public ProfileFriendActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra("notchHeight", notchHeight);
        }

        public ProfileFriendActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public ProfileFriendActivity_.IntentBuilder_ openFrom(OpenFrom openFrom) {
            return super.extra("openFrom", openFrom);
        }

        public ProfileFriendActivity_.IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

        public ProfileFriendActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra("notification_id_key", pushNotificationId);
        }

        /**
         * Stored as a Serializable, which is why injectExtras_ reads it back with getSerializable
         * and a cast.
         */
        public ProfileFriendActivity_.IntentBuilder_ userDTO(UserDTO userDTO) {
            return super.extra("userDTO", userDTO);
        }

    }

}
