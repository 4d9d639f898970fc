/*
 * Extends ErrorHandleActivity and sets up its dependencies, intent extras and saved state before
 * the base onCreate runs. It then sends selected base methods either to the main thread or to a
 * background executor. During onCreate it swaps in this instance's OnViewChangedNotifier while
 * init_ registers the activity, so that each later setContentView call reaches onViewChanged and
 * then setupBase. The methods that touch the screen are posted through UiThreadExecutor.
 * fetchPushMessages, both setOption overloads and endTutorial run on BackgroundExecutor and pass
 * any Throwable to the thread's default uncaught handler. The nested IntentBuilder_ writes the
 * same four int extras that injectExtras_ reads back.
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

public final class ErrorHandleActivity_ extends ErrorHandleActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These extra keys are shared by injectExtras_, which reads them, and IntentBuilder_, which
     * writes them. Changing a key on only one side means the value is silently never delivered.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * This notifier belongs to one instance and only holds listeners that were registered while it
     * was the current notifier, which is during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs putBean and getBean, keyed by class. Putting a second bean with the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Assigns the singletons and state fields before super.onCreate, so the base class can already
     * use them. The registration at the end adds this activity to whatever notifier is current,
     * and that is onViewChangedNotifier_ because onCreate swapped it in beforehand.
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
     * Copies each extra only when its key is present, so a missing key leaves the field at its
     * current value instead of resetting it to 0. A null extras bundle skips every key. setIntent
     * also calls this, so a replacement intent overwrites only the fields whose keys it carries.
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

    @SuppressWarnings({
        "unchecked",
        "rawtypes"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. If the caller picks the wrong T, the ClassCastException appears
        // where the result is assigned, not here.
        return ((T) findViewById(id));
    }

    /**
     * On a first launch the bundle is null and both fields keep their defaults. Otherwise the keys
     * written by onSaveInstanceState are read back, and a missing key gives false or null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: swap in the notifier, run init_ (which registers the listener), run
        // the base onCreate, then restore the previous notifier. The content view is set last, so
        // setupBase runs only after the base class has finished initializing.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_error_handle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The base state is saved first. The two keys written next must match the keys read in
        // restoreSavedInstanceState_.
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies listeners only after the view hierarchy exists.
        // That notification is what triggers onViewChanged and setupBase.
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
    public void setIntent(Intent newIntent) {
        // Reads the extras again so the fields follow the new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void startSplash() {
        // Hands the base method to the main thread with no delay. Callers should not assume it has
        // finished when this method returns. The other UI-thread wrappers below follow the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.startSplash();
            }
        }
        , 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> ids) {
        // Runs the base fetch off the main thread with an empty id and serial and no delay. Any
        // Throwable is passed to the default uncaught handler rather than swallowed, and the other
        // background wrappers below do the same.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ErrorHandleActivity_.super.fetchPushMessages(ids);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showDktRedirectScreen() {
        // Showing the redirect screen touches views, so it is sent to the main thread even when
        // called from a background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.showDktRedirectScreen();
            }
        }
        , 0);
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.checkNotifications();
            }
        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.showPushes();
            }
        }
        , 0);
    }

    /**
     * The notification argument is captured as final so the posted Runnable can still read it
     * after this method returns.
     */
    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.showNotification(notification);
            }
        }
        , 0);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.showFullScreenLoading();
            }
        }
        , 0);
    }

    @Override
    public void showFullScreenLoading(final int fade, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.showFullScreenLoading(fade, alpha);
            }
        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean endIfNeeded) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.hideFullScreenLoading(doneCallback, endIfNeeded);
            }
        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.hideFullScreenLoading();
            }
        }
        , 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupBase();
    }

    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ErrorHandleActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ErrorHandleActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void restartApp(final String fromOnline) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.restartApp(fromOnline);
            }
        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean endIfNeeded) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.hideXLoading(doneCallback, endIfNeeded);
            }
        }
        , 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ErrorHandleActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Stores the bean under its class key, replacing any earlier bean with that key.
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    /**
     * Each factory returns a builder tied to its launch source. startForResult then uses that
     * source to choose how the intent is started.
     */
    public static ErrorHandleActivity_.IntentBuilder_ intent(Context context) {
        return new ErrorHandleActivity_.IntentBuilder_(context);
    }

    public static ErrorHandleActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ErrorHandleActivity_.IntentBuilder_(fragment);
    }

    public static ErrorHandleActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ErrorHandleActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ErrorHandleActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fragment fields is set, depending on the constructor used. Both
         * stay null for the Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ErrorHandleActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ErrorHandleActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ErrorHandleActivity_.class);
            fragmentSupport_ = fragment;
        }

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
            // The returned starter wraps the builder's context, including when a fragment
            // performed the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores an int under the key that injectExtras_ later reads into the field of
         * the same name, and returns the builder so calls can be chained.
         */
        public ErrorHandleActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ErrorHandleActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public ErrorHandleActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public ErrorHandleActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

    }

}
