/*
 * Subclass of InterestListActivity that carries out the annotations on its parent. onCreate fills
 * the inherited service fields and intent extras and restores saved state. The later
 * setContentView notifies onViewChanged, which binds the three views and calls setupBase and then
 * init. Methods marked for background or UI-thread work are overridden to pass the parent call to
 * BackgroundExecutor or UiThreadExecutor. A background task that throws is handed to the thread's
 * default uncaught-exception handler. The static intent factories return a builder that stores
 * extras under the same keys that injectExtras_ reads, and starts the screen from an activity, a
 * context or either kind of fragment.
 */
package com.application.xeropan.classroom.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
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

public final class InterestListActivity_
    extends InterestListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys: the builder writes under these names and injectExtras_ reads the same ones, so a
     * change must be made in both places.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String CLASS_ROOM_EXTRA = "classRoom";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * Collects the listeners registered during init_; it is told about each view change in the
     * setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs putBean and getBean, one instance per class key.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this activity's notifier in, so that registerOnViewChangedListener in init_
        // registers here. The previous notifier is put back after super.onCreate so that later
        // registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after init_, because it leads through onViewChanged into init, which needs
        // classRoom and the services already set.
        setContentView(R.layout.activity_interest_list);
    }

    /**
     * Order matters: services first, then extras, then saved state, all before the parent's
     * onCreate runs.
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
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        // Reads classRoom and the push-related ints from the launching intent.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes two inherited fields that restoreSavedInstanceState_ reads back under the same
        // keys.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback completion, final boolean byUser) {
        // Posts the parent call to the UI thread with an empty task id and no delay, so it may run
        // after this method has returned. The other UiThreadExecutor overrides below follow the
        // same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InterestListActivity_.super.hideFullScreenLoading(completion, byUser);
            }
        }
        , 0L);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent; keys missing from it leave the earlier field
        // values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Only keys that are present overwrite fields, so the fields keep their defaults when
        // there are no extras.
        if (extras_!= null) {
            if (extras_.containsKey("notificationIdFromPush")) {
                notificationIdFromPush = (extras_.getInt("notificationIdFromPush"));
            }
            if (extras_.containsKey("notchHeight")) {
                notchHeight = (extras_.getInt("notchHeight"));
            }
            if (extras_.containsKey("notification_id_key")) {
                pushNotificationId = (extras_.getInt("notification_id_key"));
            }
            if (extras_.containsKey("chat_push_id_key")) {
                chatPushId = (extras_.getInt("chat_push_id_key"));
            }
            if (extras_.containsKey("classRoom")) {
                // classRoom travels as a Serializable and is cast back to ClassRoomDTO.
                classRoom = ((ClassRoomDTO) extras_.getSerializable("classRoom"));
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listener, so replacing the content binds the
        // views again and runs init again.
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
     * Entry points for launching the screen; each returns a fresh builder holding the given
     * context or fragment.
     */
    public static InterestListActivity_.IntentBuilder_ intent(Context context) {
        return new InterestListActivity_.IntentBuilder_(context);
    }

    public static InterestListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new InterestListActivity_.IntentBuilder_(fragment);
    }

    public static InterestListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new InterestListActivity_.IntentBuilder_(supportFragment);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so both fields keep their defaults.
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * Fluent builder: each extra setter returns the builder, and the fragment fields decide where
     * a result is delivered.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<InterestListActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, InterestListActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // Uses the fragment's activity as the context but keeps the fragment, so
            // startForResult can deliver the result to it.
            super(fragment.getActivity(), InterestListActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), InterestListActivity_.class);
            fragment_ = fragment;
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

        public InterestListActivity_.IntentBuilder_ classRoom(ClassRoomDTO classRoom) {
            // Stores the classroom under the key that injectExtras_ reads back as a Serializable.
            return super.extra("classRoom", classRoom);
        }

        public InterestListActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public InterestListActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra("notchHeight", notchHeight);
        }

        public InterestListActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            // The method name and the stored key differ, so pushNotificationId is stored as
            // notification_id_key.
            return super.extra("notification_id_key", pushNotificationId);
        }

        public InterestListActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra("chat_push_id_key", chatPushId);
        }

    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InterestListActivity_.super.showDktRedirectScreen();
            }
        }
        , 0L);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        // Runs the parent call on BackgroundExecutor with an empty id, no delay and an empty
        // serial. Any Throwable goes to the default uncaught-exception handler instead of being
        // lost in the executor. The other BackgroundExecutor overrides below use the same
        // wrapping.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InterestListActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        // The notification is shown on the UI thread even when this is called from a background
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InterestListActivity_.super.showNotification(notification);
            }
        }
        , 0L);
    }

    @Override
    public void setOption(final String key, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InterestListActivity_.super.setOption(key, value, callback);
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
                InterestListActivity_.super.hideFullScreenLoading();
            }
        }
        , 0L);
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InterestListActivity_.super.checkNotifications();
            }
        }
        , 0L);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> messageIds) {
        // The list of ids is captured as given; the parent receives the same reference on the
        // worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InterestListActivity_.super.fetchPushMessages(messageIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InterestListActivity_.super.showFullScreenLoading(duration, alpha);
            }
        }
        , 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up the three views by id through internalFindViewById; init uses them directly, so
        // they must be bound first.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        saveButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.saveButton));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        // setupBase runs before init, so whatever it prepares in the parent is ready when the grid
        // and save button are set up.
        setupBase();
        init();
    }

    @Override
    public void setOption(final String key, final String request, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InterestListActivity_.super.setOption(key, request, callback);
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
                InterestListActivity_.super.showFullScreenLoading();
            }
        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback completion, final boolean byUser) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InterestListActivity_.super.hideXLoading(completion, byUser);
            }
        }
        , 0L);
    }

    @Override
    protected void restartApp(final String languageCode) {
        // The restart is posted to the UI thread, so the caller continues before it happens.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InterestListActivity_.super.restartApp(languageCode);
            }
        }
        , 0L);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InterestListActivity_.super.showPushes();
            }
        }
        , 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain lookup in the activity's view tree; it returns null when the id is absent.
        return findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored instance; a class that was never stored yields null.
        return (T) beans_.get(beanClass);
    }

    @Override
    void fetchData() {
        // This override is what keeps fetchData off the main thread when init calls it, so the
        // category request starts from a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InterestListActivity_.super.fetchData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void notifyUi(final ExpressionLearnerDTO expressionLearnerDTO) {
        // Makes notifyUi safe to call from the fetch callback, since adapter changes and view
        // updates happen on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InterestListActivity_.super.notifyUi(expressionLearnerDTO);
            }
        }
        , 0L);
    }

    @Override
    void sendInterests() {
        // Moves the send off the UI thread, so the save click returns at once while the button
        // shows its loading state.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InterestListActivity_.super.sendInterests();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
