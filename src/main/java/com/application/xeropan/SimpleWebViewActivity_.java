/*
 * Extends SimpleWebViewActivity to wire in its helper objects, copy intent extras into fields,
 * save and restore camera state, and bind views once content is set. It also moves several
 * inherited methods onto the UI thread or a background executor. In onCreate, init_ runs while
 * this activity's own OnViewChangedNotifier is the current one, so the listener registration lands
 * there. The later setContentView then calls onViewChanged, which finds the web view and title bar
 * and runs setupBase and init. The nested IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads, and launches from a support fragment, a framework fragment or a plain
 * context.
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
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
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

public final class SimpleWebViewActivity_ extends SimpleWebViewActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each constant equals the literal key used in injectExtras_ and IntentBuilder_, which spell
     * the strings out themselves, so editing a constant alone changes neither what is read nor
     * what is written.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String TITLE_EXTRA = "title";
    public final static String URL_EXTRA = "url";
    public final static String SHARE_URL_EXTRA = "shareUrl";
    public final static String SHARE_HASH_EXTRA = "shareHash";
    public final static String CUSTOM_HTML_EXTRA = "customHtml";
    public final static String HIDE_COIN_EXTRA = "hideCoin";
    public final static String DISABLE_REFRESH_LOCALE_EXTRA = "disableRefreshLocale";
    /**
     * Holds the listeners registered while it is the current notifier, which is during init_.
     * Every setContentView overload tells it to notify them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean. It is keyed by class, so putting a second bean of the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Order matters here. The listener must register while onCreate has swapped in
     * onViewChangedNotifier_, and all fields are filled before super.onCreate runs, so the
     * superclass already sees injected helpers, extras and restored state.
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
        // errorDialogHelper is the only helper whose getInstance_ call takes a second argument,
        // and null is passed for it.
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        resourceManager = ResourceManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectExtras_() {
        // getExtras can return null when the intent carries no extras; then no field is touched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only when it is present. A missing key leaves the field at its
            // default or earlier value, rather than overwriting it with 0, false or null.
            if (extras_.containsKey("notificationIdFromPush")) {
                this.notificationIdFromPush = extras_.getInt("notificationIdFromPush");
            }
            if (extras_.containsKey("notchHeight")) {
                this.notchHeight = extras_.getInt("notchHeight");
            }
            if (extras_.containsKey("notification_id_key")) {
                this.pushNotificationId = extras_.getInt("notification_id_key");
            }
            if (extras_.containsKey("chat_push_id_key")) {
                this.chatPushId = extras_.getInt("chat_push_id_key");
            }
            if (extras_.containsKey("title")) {
                this.title = extras_.getString("title");
            }
            if (extras_.containsKey("url")) {
                this.url = extras_.getString("url");
            }
            if (extras_.containsKey("shareUrl")) {
                this.shareUrl = extras_.getString("shareUrl");
            }
            if (extras_.containsKey("shareHash")) {
                this.shareHash = extras_.getString("shareHash");
            }
            if (extras_.containsKey("customHtml")) {
                this.customHtml = extras_.getString("customHtml");
            }
            if (extras_.containsKey("hideCoin")) {
                this.hideCoin = extras_.getBoolean("hideCoin");
            }
            if (extras_.containsKey("disableRefreshLocale")) {
                this.disableRefreshLocale = extras_.getBoolean("disableRefreshLocale");
            }
        }
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a fresh start there is no bundle, so cameraLaunched and currentPhotoPath keep their
        // defaults.
        if (savedInstanceState == null) {
            return ;
        }
        // Uses the same keys that onSaveInstanceState writes. If a key is absent, getBoolean
        // yields false and getString yields null.
        this.cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        this.currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        // Hands the superclass call to UiThreadExecutor with an empty id and zero delay, so
        // callers on any thread can hide the loading view.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleWebViewActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier and makes ours current, which lets
        // registerOnViewChangedListener in init_ attach to this activity. The previous notifier is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout triggers notifyViewChanged and then onViewChanged. This happens after
        // super.onCreate, so view binding and init run after the base class has created itself.
        setContentView(R.layout.activity_simple_webview);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Calls super first, then stores the camera state under the keys that
        // restoreSavedInstanceState_ reads back.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every setContentView call, so setting content a second time looks up the views
        // again and runs setupBase and init again. webView is found with findViewById, and
        // titleBar through the support fragment manager.
        webView = ((XWebView) hasViews.internalFindViewById(R.id.webView));
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // setupBase is always called before init in this step.
        setupBase();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent reads the extras again. Keys missing from the new intent keep their
        // previous values instead of being reset.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setOption(final String option, final int ordinality, final Callback<OptionsDTO> callback) {
        // Runs the superclass call on BackgroundExecutor with an empty id and no delay or serial
        // key. Any throwable goes to the default uncaught exception handler, because the caller
        // has already returned and cannot catch it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SimpleWebViewActivity_.super.setOption(option, ordinality, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading(final int duration, final float alpha) {
        // Posted to the UI thread like the other loading methods, so showing and hiding requests
        // run in the order they were posted.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleWebViewActivity_.super.showFullScreenLoading(duration, alpha);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleWebViewActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    /**
     * The parameter app shadows the inherited app field inside this method, so the String is what
     * gets passed to super.setOption.
     */
    @Override
    public void setOption(final String option, final String app, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SimpleWebViewActivity_.super.setOption(option, app, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading() {
        // Posts the no-argument variant to the UI thread, the same way as the timed overload
        // above.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleWebViewActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Both remaining setContentView overloads also notify, so any way of setting content
        // triggers view binding and init.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void checkNotifications() {
        // checkNotifications runs on the UI thread, while fetchPushMessages below runs in the
        // background.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleWebViewActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        // The callback goes to the superclass unchanged; this wrapper only chooses the thread the
        // call starts on.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SimpleWebViewActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> ids) {
        // The ids list is captured by reference, so changes the caller makes before the task runs
        // will be seen by the superclass call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SimpleWebViewActivity_.super.fetchPushMessages(ids);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T> T getBean(Class<T> beanClazz) {
        // The cast is unchecked, and a class that was never put returns null.
        return ((T) beans_.get(beanClazz));
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // This is the callback-taking variant for the X loading view, posted to the UI
                // thread with the same arguments.
                SimpleWebViewActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Delegates to findViewById without checking the type. A wrong target type fails with
        // ClassCastException where the caller assigns the result.
        return ((T)(findViewById(id)));
    }

    @Override
    public <T> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    @Override
    protected void restartApp(final String locale) {
        // restartApp is protected but is still posted to the UI thread, so a subclass or
        // background caller cannot run it off that thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleWebViewActivity_.super.restartApp(locale);
            }
        }, 0);
    }

    @Override
    public void showDktRedirectScreen() {
        // showDktRedirectScreen, showNotification and showPushes are each posted to the UI thread
        // in the same way.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleWebViewActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notificationDTO) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleWebViewActivity_.super.showNotification(notificationDTO);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SimpleWebViewActivity_.super.showPushes();
            }
        }, 0);
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        // Looks up a fragment by container id in the support FragmentManager and returns null if
        // none is attached there.
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Starting points for building a launch intent. The Context form uses the context as given.
     * Both fragment forms use the fragment's activity as the context and keep the fragment so
     * startForResult can launch from it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_ ;
        private android.app.Fragment fragment_ ;

        public IntentBuilder_(Context context) {
            super(context, SimpleWebViewActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SimpleWebViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SimpleWebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Each setter stores one extra and returns the builder for chaining. pushNotificationId
         * writes "notification_id_key" and chatPushId writes "chat_push_id_key", which differ from
         * the method names.
         */
        public SimpleWebViewActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public SimpleWebViewActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra("notchHeight", notchHeight);
        }

        public SimpleWebViewActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra("notification_id_key", pushNotificationId);
        }

        public SimpleWebViewActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra("chat_push_id_key", chatPushId);
        }

        public SimpleWebViewActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public SimpleWebViewActivity_.IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

        public SimpleWebViewActivity_.IntentBuilder_ shareUrl(String shareUrl) {
            return super.extra("shareUrl", shareUrl);
        }

        public SimpleWebViewActivity_.IntentBuilder_ shareHash(String shareHash) {
            return super.extra("shareHash", shareHash);
        }

        public SimpleWebViewActivity_.IntentBuilder_ customHtml(String customHtml) {
            return super.extra("customHtml", customHtml);
        }

        public SimpleWebViewActivity_.IntentBuilder_ hideCoin(boolean hideCoin) {
            return super.extra("hideCoin", hideCoin);
        }

        public SimpleWebViewActivity_.IntentBuilder_ disableRefreshLocale(boolean disableRefreshLocale) {
            return super.extra("disableRefreshLocale", disableRefreshLocale);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch source is chosen in this order: support fragment, then framework
            // fragment, then an Activity context, and otherwise plain startActivity. The support
            // fragment path does not pass lastOptions, and the last path drops requestCode, so no
            // result comes back from a non-Activity context.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The starter is built from the builder's context whichever launch path was taken.
            return new PostActivityStarter(context);
        }

    }

}
