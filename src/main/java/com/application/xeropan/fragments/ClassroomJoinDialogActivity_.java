/*
 * Extends ClassroomJoinDialogActivity to fill in its dependencies, intent extras and saved state,
 * bind its views, and move chosen superclass methods onto the main thread or a background
 * executor. onCreate swaps in this activity's own view-change notifier while init_ runs, so the
 * activity registers as its listener. setContentView then fires onViewChanged, which looks up the
 * views and calls setupBase and init. UI-bound overrides queue the superclass call through
 * UiThreadExecutor with no delay; network-bound overrides run it through BackgroundExecutor and
 * pass any throwable to the default uncaught-exception handler. IntentBuilder_ writes the same
 * extra keys that injectExtras_ reads.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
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

public final class ClassroomJoinDialogActivity_
    extends ClassroomJoinDialogActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_. Changing a value here
     * changes both sides at once, but intents built elsewhere with a literal old key would no
     * longer be read.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * Holds the listeners registered while it is the current notifier, which during onCreate is
     * this activity alone. Each setContentView override notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so putBean for a class that is already present replaces the earlier bean,
     * and getBean for a class never put returns null.
     */
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means registerOnViewChangedListener inside init_ attaches
        // to it. Restoring the previous notifier after super.onCreate keeps later registrations
        // elsewhere off this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the singletons, extras and restored state are already in
        // the fields when the superclass onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, but onViewChangedNotifier_ still holds this
        // activity, so the override below binds the views and runs setupBase and init as the last
        // step of onCreate.
        setContentView(R.layout.activity_classroom_join);
    }

    /**
     * Order matters: the listener is registered first, then the service singletons are fetched,
     * then extras and saved state are applied. Saved state is applied last, so it wins over any
     * field an extra might also set.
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
        salesFlowManager = SalesFlowManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Only keys present in the bundle overwrite a field, and an intent with no extras changes
     * nothing. For example, an intent carrying only notchHeight=40 sets notchHeight to 40 and
     * leaves the other three ints as they were.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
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
        }
    }

    /**
     * Re-reads extras whenever a new intent is set, so the four int fields follow the newest
     * intent. A key missing from the new intent keeps the value from the old one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each lookup yields null if the current layout lacks that id. setupBase runs before init, so
     * init can rely on whatever the base setup prepared.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        checkBoxContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.checkBoxContainer));
        nextButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.nextButton));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        dialogCloseButton = ((ImageView) hasViews.internalFindViewById(R.id.dialogCloseButton));
        upperCustomViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.upperCustomViewContainer));
        contentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.contentContainer));
        uxDialogRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.uxDialogRoot));
        message = ((TextView) hasViews.internalFindViewById(R.id.message));
        setupBase();
        init();
    }

    /**
     * All three setContentView variants notify after inflating, so a later call with another
     * layout rebinds every view field and runs setupBase and init again.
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
     * Stores a bean under its class for later retrieval through getBean.
     */
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Starts an IntentBuilder_ tied to a platform fragment, so startForResult delivers the result
     * to that fragment.
     */
    public static ClassroomJoinDialogActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ClassroomJoinDialogActivity_ .IntentBuilder_(fragment);
    }

    /**
     * The cast is unchecked; a bean stored under a mismatched class would only fail where the
     * caller uses the result.
     */
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    /**
     * Starts an IntentBuilder_ from any Context. startForResult uses a request code only when that
     * context is an Activity.
     */
    public static ClassroomJoinDialogActivity_ .IntentBuilder_ intent(Context context) {
        return new ClassroomJoinDialogActivity_ .IntentBuilder_(context);
    }

    /**
     * Starts an IntentBuilder_ tied to an AndroidX fragment, which takes priority in
     * startForResult.
     */
    public static ClassroomJoinDialogActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassroomJoinDialogActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Lets the caller pick the view type; a wrong type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The bundle is null on a first launch, so the fields keep their defaults. The keys must match
     * onSaveInstanceState; a missing key gives false or null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * Saves the camera flag and photo path, so a pending capture survives the activity being
     * recreated, for example on rotation.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("cameraLaunched", cameraLaunched);
        bundle.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * Queues the superclass call on the main thread, so callers on any thread can request it.
     */
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.checkNotifications();
            }
        }, 0);
    }

    /**
     * The language string is captured and passed unchanged to the superclass restart on the main
     * thread.
     */
    protected void restartApp(final String language) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.restartApp(language);
            }
        }, 0);
    }

    /**
     * Runs the superclass fetch off the main thread. The list reference is captured, not copied,
     * so the task sees the caller's later changes to it.
     */
    public void fetchPushMessages(final ArrayList<Integer> bubblePushIds) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassroomJoinDialogActivity_.super.fetchPushMessages(bubblePushIds);
                } catch (Throwable exception) {
                    // The executor would otherwise swallow the throwable. Handing it to the
                    // default handler surfaces failures as the normal uncaught-exception path.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    /**
     * Both arguments are forwarded to the superclass hide on the main thread.
     */
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean hideDialog) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.hideFullScreenLoading(callback, hideDialog);
            }
        }, 0);
    }

    /**
     * Shows the loading overlay from the main thread, whatever thread calls it.
     */
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    /**
     * String-valued option update, run in the background; results reach the caller only through
     * webServerCallback.
     */
    public void setOption(final String key, final String value, final Callback<OptionsDTO> webServerCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassroomJoinDialogActivity_.super.setOption(key, value, webServerCallback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    /**
     * The main-thread counterpart of hideFullScreenLoading with the same callback and flag.
     */
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean hideDialog) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.hideXLoading(callback, hideDialog);
            }
        }, 0);
    }

    /**
     * The overload taking an int value id follows the same background path as the string version
     * above.
     */
    public void setOption(final String key, final int valueId, final Callback<OptionsDTO> webServerCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassroomJoinDialogActivity_.super.setOption(key, valueId, webServerCallback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    /**
     * Package-private, so only same-package code can trigger the background join request.
     * isOnboarding is passed through unchanged.
     */
    void startJoinRequest(final ClassRoomDTO classRoom, final boolean isOnboarding) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassroomJoinDialogActivity_.super.startJoinRequest(classRoom, isOnboarding);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    /**
     * Duration and minimum alpha are captured as finals and applied to the overlay on the main
     * thread.
     */
    public void showFullScreenLoading(final int duration, final float minAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.showFullScreenLoading(duration, minAlpha);
            }
        }, 0);
    }

    /**
     * Loads the profile for the given student in the background. Any throwable goes to the default
     * handler, like the other background tasks.
     */
    public void getProfile(final Student student, final boolean isOnboarding) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassroomJoinDialogActivity_.super.getProfile(student, isOnboarding);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    /**
     * Displays the given notification on the main thread.
     */
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.showNotification(notification);
            }
        }, 0);
    }

    /**
     * The redirect screen is shown through the main thread, like the other UI-bound overrides.
     */
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    /**
     * Runs the superclass tutorial-ending call in the background; its result reaches the caller
     * only through webServerCallback.
     */
    public void endTutorial(final Callback<ProfileDTO> webServerCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassroomJoinDialogActivity_.super.endTutorial(webServerCallback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    /**
     * Shows pushes through the main thread.
     */
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.showPushes();
            }
        }, 0);
    }

    /**
     * Overrides the no-argument hide to go through the main thread as well, so every hide variant
     * is queued the same way.
     */
    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    /**
     * Fluent builder for the launch intent. Its extra setters use the same constants injectExtras_
     * reads, so values set here arrive in the matching fields.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassroomJoinDialogActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassroomJoinDialogActivity_.class);
        }

        /**
         * The fragment's activity serves as the context. The fragment is kept so the result
         * returns to it rather than to the activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClassroomJoinDialogActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Stores the AndroidX fragment in its own field, so startForResult can give it priority
         * over a platform fragment.
         */
        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassroomJoinDialogActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Each setter returns the builder, so calls chain, for example
         * intent(ctx).notchHeight(40).pushNotificationId(7).
         */
        public ClassroomJoinDialogActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public ClassroomJoinDialogActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public ClassroomJoinDialogActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ClassroomJoinDialogActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        /**
         * Picks the launcher in a fixed order: AndroidX fragment, platform fragment, Activity via
         * ActivityCompat, and finally a plain startActivity. In that last case requestCode is
         * ignored and no result comes back.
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
            // Returned for any launch path, built from the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
