/*
 * Subclass that fills in OverlayActivity at runtime. onCreate first swaps in this activity's
 * view-change notifier and injects the inherited singletons, intent extras and saved state. Then
 * setContentView fires onViewChanged, which binds the views and click handlers and runs setupBase
 * followed by initUi. Several inherited operations are wrapped here so that they run either queued
 * on the main thread or on a background executor. The static intent methods return a builder that
 * writes extras under the same keys that injectExtras_ reads.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.ResourceManager_;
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

public final class OverlayActivity_ extends OverlayActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * The Intent's extras if used to reuse this Activity
     */
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key" ;
    /**
     * Each key below is shared by an IntentBuilder_ setter and by injectExtras_, so renaming one
     * side alone would silently drop that extra.
     */
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight" ;
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush" ;
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key" ;
    public static final String MESSAGE_CODE_EXTRA = "messageCode" ;
    public static final String MESSAGE_EXTRA = "message" ;
    public static final String EXTRA_MESSAGE_EXTRA = "extraMessage" ;
    public static final String LEVEL_EXTRA = "level" ;
    public static final String MODE_EXTRA = "mode" ;
    /**
     * Collects the view-binding listener during init_ and calls onViewChanged once the content
     * view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean instances keyed by their class, for the BeanHolder lookups; a class that was never put
     * returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Runs before super.onCreate, so the inherited service fields, resourceManager and the extras
     * are all set before the base class starts. Registration targets whichever notifier onCreate
     * made current, which is this activity's own notifier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_ .getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_ .getInstance_(this);
        audioManager = XAudioManager_ .getInstance_(this);
        webServerService = WebServerService_ .getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_ .getInstance_(this);
        classRoomChatService = ClassRoomChatWebServerService_ .getInstance_(this);
        errorDialogHelper = ErrorDialogHelper_ .getInstance_(this,null);
        sessionManager = SessionManager_ .getInstance_(this);
        resourceManager = ResourceManager_ .getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectExtras_() {
        // Called from init_ and again from setIntent; if the intent has no extras at all, every
        // field keeps its current value.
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
            if (extras_.containsKey(MODE_EXTRA)) {
                // The enum is read back as a Serializable, matching the builder's mode setter; a
                // missing key leaves the DEFAULT that the field was declared with.
                mode = ((Mode) extras_.getSerializable(MODE_EXTRA));
            }
            if (extras_.containsKey(MESSAGE_EXTRA)) {
                message = extras_.getString(MESSAGE_EXTRA);
            }
            if (extras_.containsKey(EXTRA_MESSAGE_EXTRA)) {
                extraMessage = extras_.getString(EXTRA_MESSAGE_EXTRA);
            }
            if (extras_.containsKey(MESSAGE_CODE_EXTRA)) {
                messageCode = extras_.getInt(MESSAGE_CODE_EXTRA);
            }
            if (extras_.containsKey(LEVEL_EXTRA)) {
                level = extras_.getInt(LEVEL_EXTRA);
            }
        }
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // The cast is unchecked, so a bean stored under a class it does not belong to would fail
        // only where the caller uses the result.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the OnViewChangedNotifier.registerOnViewChangedListener call in init_
        // register with this instance's notifier; the previous notifier is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so view binding and initUi happen only
        // after init_ has injected the extras.
        setContentView(R.layout.activity_overlay);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the inherited camera fields keep their defaults.
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in restoreSavedInstanceState_ for the camera state
        // to survive recreation.
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hint = ((TextView) hasViews.internalFindViewById(R.id.hint));
        videoHint = ((TextView) hasViews.internalFindViewById(R.id.videoHint));
        youtube = ((FrameLayout) hasViews.internalFindViewById(R.id.youtube));
        imageHintContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.imageHintContainer));
        videoContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.videoContainer));
        simpleTextContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.simpleTextContainer));
        root = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.root));
        if (root!= null) {
            root.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OverlayActivity_.this.exit();
                }

            }

            );
        }
        if (hint!= null) {
            hint.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OverlayActivity_.this.exit();
                }

            }

            );
        }
        if (imageHintContainer!= null) {
            imageHintContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OverlayActivity_.this.exit();
                }

            }

            );
        }
        setupBase();
        initUi();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listener, so calling it again rebinds the views
        // and runs initUi again, which registers another layout listener.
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

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the extras are re-read here; the views already shown are not refreshed until initUi
        // runs again.
        injectExtras_();
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean doAnimation) {
        // Queued with zero delay to run on the main thread, so this method returns before the base
        // implementation runs, even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.hideFullScreenLoading(callback, doAnimation);
            }

        }

        , 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        // Runs the base call on a background executor. Any Throwable is handed to the thread's
        // default uncaught handler, so it is reported instead of being lost inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OverlayActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }

        );
    }

    @Override
    public void checkNotifications() {
        // Queues the base notification check onto the main thread; the caller does not wait for
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.checkNotifications();
            }

        }

        , 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> notificationIds) {
        // Fetches push messages for the given ids off the main thread; failures go to the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OverlayActivity_.super.fetchPushMessages(notificationIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }

        );
    }

    @Override
    public void hideFullScreenLoading() {
        // Same main-thread queuing as the overload above, with no callback or animation flag.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.hideFullScreenLoading();
            }

        }

        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean doAnimation) {
        // Queues the base hideXLoading with the given callback and animation flag onto the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.hideXLoading(callback, doAnimation);
            }

        }

        , 0);
    }

    @Override
    public void setOption(final String key, final String subKey, final Callback<OptionsDTO> callback) {
        // The string-subKey overload of setOption; it runs in the background, so the result
        // reaches the caller only through the callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OverlayActivity_.super.setOption(key, subKey, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }

        );
    }

    @Override
    public void showDktRedirectScreen() {
        // Queues the base redirect screen onto the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.showDktRedirectScreen();
            }

        }

        , 0);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float alpha) {
        // The duration and alpha are captured as final values and passed unchanged to the base
        // call on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.showFullScreenLoading(duration, alpha);
            }

        }

        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        // Queues display of the given notification onto the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.showNotification(notification);
            }

        }

        , 0);
    }

    @Override
    public void showPushes() {
        // Queues the base showPushes onto the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.showPushes();
            }

        }

        , 0);
    }

    @Override
    public void setOption(final String key, final int subKey, final Callback<OptionsDTO> callback) {
        // The int-subKey overload; it behaves like the string overload but calls the base method
        // with an int.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OverlayActivity_.super.setOption(key, subKey, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }

        );
    }

    @Override
    public void showFullScreenLoading() {
        // Queues the parameterless base showFullScreenLoading onto the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.showFullScreenLoading();
            }

        }

        , 0);
    }

    @Override
    protected void restartApp(final String lang) {
        // The language is captured and the base restart runs later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OverlayActivity_.super.restartApp(lang);
            }

        }

        , 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a view whose type differs from the declared field type throws
        // ClassCastException when onViewChanged assigns it.
        return ((T) findViewById(id));
    }

    public static OverlayActivity_.IntentBuilder_ intent(Context context) {
        return new OverlayActivity_.IntentBuilder_(context);
    }

    public static OverlayActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new OverlayActivity_.IntentBuilder_(fragment);
    }

    public static OverlayActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new OverlayActivity_.IntentBuilder_(fragment);
    }

    /**
     * Fluent builder for launch intents. Each setter stores one extra and returns the builder, so
     * calls can be chained before start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<OverlayActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OverlayActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), OverlayActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), OverlayActivity_.class);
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
            return new PostActivityStarter(context);
        }

        public OverlayActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public OverlayActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public OverlayActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public OverlayActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public OverlayActivity_.IntentBuilder_ messageCode(int messageCode) {
            return super.extra(MESSAGE_CODE_EXTRA, messageCode);
        }

        public OverlayActivity_.IntentBuilder_ message(String message) {
            return super.extra(MESSAGE_EXTRA, message);
        }

        public OverlayActivity_.IntentBuilder_ extraMessage(String extraMessage) {
            return super.extra(EXTRA_MESSAGE_EXTRA, extraMessage);
        }

        public OverlayActivity_.IntentBuilder_ level(int level) {
            return super.extra(LEVEL_EXTRA, level);
        }

        public OverlayActivity_.IntentBuilder_ mode(Mode mode) {
            // The mode is stored as a Serializable extra, which injectExtras_ casts back to Mode.
            return super.extra(MODE_EXTRA, mode);
        }

    }

}
