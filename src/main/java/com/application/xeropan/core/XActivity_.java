/*
 * Extends XActivity with dependency and state wiring. onCreate runs init_ before the superclass
 * onCreate: init_ fetches the application and singleton helpers, copies int extras from the
 * launching Intent, restores camera state from a saved bundle and registers for view notification.
 * Each setContentView variant then notifies the listener, so setupBase runs once a layout is in
 * place. UI-facing overrides are posted to the UI thread. fetchPushMessages, both setOption
 * overloads and endTutorial run on a background executor, and their failures go to the default
 * uncaught-exception handler. IntentBuilder_ builds launch Intents with the four extras and starts
 * the activity from a Context, a framework Fragment or a support Fragment.
 */
package com.application.xeropan.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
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

import androidx.core.app.ActivityCompat;

public final class XActivity_
        extends XActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys, each read by injectExtras_ and written by the matching IntentBuilder_
     * method.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";

    /**
     * Installed as the current notifier during onCreate, so it receives this activity's
     * registration and is the one setContentView notifies.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans kept by putBean, keyed by class; getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration inside init_ attaches to it, then
        // restores the previous one after the superclass onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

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
        // Extras and saved state are applied before the superclass onCreate, so XActivity's
        // onCreate already sees the launch values and the restored camera fields.
        injectExtras_();
        // savedInstanceState is null on a fresh start; cameraLaunched and currentPhotoPath then
        // keep their defaults.
        restoreSavedInstanceState_(savedInstanceState);
        // Registration must precede the superclass onCreate, since a setContentView call made
        // there notifies this listener.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is attached lets setupBase find its views; the listener stays
        // registered, so every later setContentView call runs setupBase again.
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
        // Re-reads extras from the new Intent: keys it contains overwrite the fields, and keys it
        // lacks leave the old values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only keys that are present are copied; e.g. an Intent carrying only notchHeight 24
            // sets notchHeight to 24 and leaves the three push ids untouched.
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = (extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA));
            }
            if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
                notchHeight = (extras_.getInt(NOTCH_HEIGHT_EXTRA));
            }
            if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                pushNotificationId = (extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA));
            }
            if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
                chatPushId = (extras_.getInt(CHAT_PUSH_ID_EXTRA));
            }
        }
    }

    /**
     * The Fragment overloads keep a reference to the fragment, so startForResult can route the
     * result back to it.
     */
    public static XActivity_ .IntentBuilder_ intent(Context context) {
        return new XActivity_ .IntentBuilder_(context);
    }

    public static XActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new XActivity_ .IntentBuilder_(fragment);
    }

    public static XActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new XActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupBase();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys match the ones restoreSavedInstanceState_ reads, so both values survive
        // recreation of the activity.
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A missing key gives false for the boolean and null for the path.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Delegates to the activity's findViewById, so it returns null until a content view
        // containing that id has been set.
        return (T) findViewById(id);
    }

    @Override
    public void hideXLoading(final  PulseLoadingView.DoneCallback doneCallback, final  boolean callbackOnEnd) {
        // Posts the superclass work to the UI thread with zero delay; the parameters are final so
        // the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }
                , 0);
    }

    @Override
    public void fetchPushMessages(final  ArrayList<Integer> pushMessages) {
        // Runs the superclass method off the UI thread and returns at once; any Throwable is
        // forwarded to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    XActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    @Override
    public void setOption(final  String name, final  String val, final  retrofit.Callback<OptionsDTO> callback) {
        // The caller gets control back immediately, so the result reaches it only through
        // callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    XActivity_.super.setOption(name, val, callback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    @Override
    protected void restartApp(final  String language) {
        // Posting to the UI thread lets callers such as background tasks request the restart.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XActivity_.super.restartApp(language);
            }

        }
                , 0);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XActivity_.super.showDktRedirectScreen();
            }

        }
                , 0);
    }

    @Override
    public void hideFullScreenLoading(final  PulseLoadingView.DoneCallback doneCallback, final  boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
                , 0);
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XActivity_.super.checkNotifications();
            }

        }
                , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XActivity_.super.showPushes();
            }

        }
                , 0);
    }

    /**
     * Integer overload, dispatched to the background in the same way as the String one.
     */
    @Override
    public void setOption(final  String name, final  int val, final  retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    XActivity_.super.setOption(name, val, callback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    @Override
    public void endTutorial(final  retrofit.Callback<ProfileDTO> callback) {
        // Returns immediately; the ProfileDTO outcome arrives only through callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    XActivity_.super.endTutorial(callback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    @Override
    public void showNotification(final  NotificationDTO current) {
        // current is captured as final and handed unchanged to the superclass on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XActivity_.super.showNotification(current);
            }

        }
                , 0);
    }

    @Override
    public void showFullScreenLoading(final  int duration, final  float to) {
        // duration and to are passed through unchanged; only the thread on which the superclass
        // runs differs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XActivity_.super.showFullScreenLoading(duration, to);
            }

        }
                , 0);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XActivity_.super.hideFullScreenLoading();
            }

        }
                , 0);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XActivity_.super.showFullScreenLoading();
            }

        }
                , 0);
    }

    /**
     * Builds an Intent that targets XActivity_; e.g.
     * XActivity_.intent(ctx).notchHeight(24).chatPushId(7) puts both ints under the keys
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<XActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, XActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity serves as the Context for the Intent, while the fragment is kept
            // so startForResult can launch through it.
            super(fragment.getActivity(), XActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), XActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in a fixed order: support fragment, then framework
            // fragment, then Activity context, then any other Context. A fragment receives the
            // result in its own onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A Context that is not an Activity cannot receive results, so requestCode
                        // is dropped and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up calls on the same context after
            // launching.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter writes under the same key that injectExtras_ reads and returns the builder
         * for chaining.
         */
        public XActivity_ .IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public XActivity_ .IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public XActivity_ .IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public XActivity_ .IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }
    }

}
