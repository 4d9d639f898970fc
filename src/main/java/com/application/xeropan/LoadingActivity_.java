/*
 * Subclass of LoadingActivity that uses the AndroidAnnotations runtime to fill service fields,
 * read intent extras, save and restore camera state, bind views, and move selected calls onto the
 * main thread or a background executor. onCreate installs this activity's own
 * OnViewChangedNotifier and runs init_, which fills services, reads extras, restores state and
 * calls initReciever. It then runs super.onCreate, restores the previous notifier and sets the
 * activity_loading layout. Setting the layout fires the notifier into onViewChanged, which binds
 * three views and then calls setupBase and init. IntentBuilder_ builds intents carrying the same
 * five int extras and starts the activity from a Context, a framework Fragment or a support
 * Fragment.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
 * Serves as its own view source and view listener; internalFindViewById uses the activity's
 * findViewById.
 */
public final class LoadingActivity_ extends LoadingActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by injectExtras_, which reads them, and IntentBuilder_, which writes them,
     * so changing a key here keeps the two in step.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public static final String FADE_IN_ANIM_DURATION_EXTRA = "fadeInAnimDuration";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Notifier owned by this activity; setContentView fires it, so any content change reaches
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; a missing class yields null and a second put with the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that the registration inside init_ attaches to
        // it; the old notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so services, extras and restored state are set before the
        // base class's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is back in place, but setContentView fires
        // onViewChangedNotifier_ directly, and this activity is already registered on it, so
        // onViewChanged still runs.
        setContentView(R.layout.activity_loading);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        this.notificationHelper = NotificationHelper_.getInstance_(this);
        this.userActionManager = UserActionManager_.getInstance_(this);
        this.audioManager = XAudioManager_.getInstance_(this);
        this.webServerService = WebServerService_.getInstance_(this);
        this.classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        this.classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        // Unlike the other services, this one takes a second argument, passed as null.
        this.errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        this.sessionManager = SessionManager_.getInstance_(this);
        // Extras are read before saved state and before initReciever, so initReciever runs with
        // the intent values and restored fields already set.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        initReciever();
    }

    private void injectExtras_() {
        // getExtras is null when the intent has no extras. Each field changes only when its key is
        // present; for example, an intent with only notchHeight set to 40 sets notchHeight to 40
        // and leaves the other four fields as they were.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = ((int) extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA));
            }
            if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
                notchHeight = ((int) extras_.getInt(NOTCH_HEIGHT_EXTRA));
            }
            if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                pushNotificationId = ((int) extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA));
            }
            if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
                chatPushId = ((int) extras_.getInt(CHAT_PUSH_ID_EXTRA));
            }
            if (extras_.containsKey(FADE_IN_ANIM_DURATION_EXTRA)) {
                fadeInAnimDuration = ((int) extras_.getInt(FADE_IN_ANIM_DURATION_EXTRA));
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies after super, so the fields are bound against the
        // new hierarchy; every call binds the views again and runs setupBase and init again.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current content view.
        return (T) findViewById(id);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again from the replacement intent; keys missing from it leave the
        // earlier values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two fields persist across recreation; restoreSavedInstanceState_ reads them back
        // under the same keys during init_.
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // No bundle on a first launch, so cameraLaunched and currentPhotoPath keep their initial
        // values.
        if (savedInstanceState == null) {
            return;
        }
        // getBoolean gives false and getString gives null when the key is absent.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        logo = ((LinearLayout) hasViews.internalFindViewById(R.id.logo));
        // Called only after image, root and logo are assigned, so setupBase and then init can use
        // them.
        setupBase();
        init();
    }

    /**
     * These factories take a Context, a framework Fragment or a support Fragment; the source is
     * kept so that startForResult starts from the matching object.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        // Runs the int overload of the superclass on a background thread; the callback is passed
        // on unchanged, and this method returns before the call happens.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoadingActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    // Any Throwable is sent to the default uncaught-exception handler so that a
                    // failure on the worker thread is not lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void hide() {
        // Posts the superclass call to the main thread, so it may be called from the background
        // methods above.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.showPushes();
            }
        }, 0L);
    }

    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        // Same as the int overload but with a String value, also on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoadingActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.checkNotifications();
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.showFullScreenLoading();
            }
        }, 0L);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        // The callback goes unchanged to the superclass, which runs on a background thread after
        // this method returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoadingActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.hideXLoading(callback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    protected void restartApp(final String languageCode) {
        // The language code is captured as final and handed to the superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.restartApp(languageCode);
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.hideFullScreenLoading();
            }
        }, 0L);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.showDktRedirectScreen();
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.hideFullScreenLoading(callback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        // The notification object is captured as it was at call time and shown through the
        // superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.showNotification(notification);
            }
        }, 0L);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        // The list is passed as the same reference to the background call, so changes the caller
        // makes afterwards can reach that call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoadingActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds intents for LoadingActivity_; at most one of the two fragment fields is set,
     * depending on the constructor used.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoadingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the builder needs the fragment to
            // be attached to an activity.
            super(fragment.getActivity(), LoadingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoadingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order: support fragment first, then framework fragment, then an Activity
            // context, so a fragment started the activity and receives its result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so requestCode is
                // dropped and the activity is simply started with the options.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the key that injectExtras_ reads into pushNotificationId.
         */
        public IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        /**
         * Read back by injectExtras_ into chatPushId.
         */
        public IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        /**
         * Read back by injectExtras_ into fadeInAnimDuration.
         */
        public IntentBuilder_ fadeInAnimDuration(int fadeInAnimDuration) {
            return super.extra(FADE_IN_ANIM_DURATION_EXTRA, fadeInAnimDuration);
        }

        /**
         * Read back by injectExtras_ into notchHeight.
         */
        public IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        /**
         * Read back by injectExtras_ into notificationIdFromPush.
         */
        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }
    }
}
