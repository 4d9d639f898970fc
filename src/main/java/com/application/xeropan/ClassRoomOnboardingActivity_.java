/*
 * Starts the classroom onboarding screen by filling a ClassRoomOnboardingActivity subclass with
 * its services, launch extras, saved camera state and views before the base logic uses them.
 * Callers build the launch intent with IntentBuilder_, whose extra keys are the same literals
 * injectExtras_ reads back. In onCreate, init_ sets services and extras first, then the base
 * onCreate runs, then setting the layout fires onViewChanged, which binds views, wires the back
 * button and calls setupBase and init. Many base methods are overridden only to move where their
 * work runs: UI work onto the main thread, network calls onto a background executor.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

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

/**
 * Implements BeanHolder for a per-activity bean map, HasViews so view lookups go through
 * findViewById, and OnViewChangedListener so onViewChanged runs once a content view is set.
 */
public final class ClassRoomOnboardingActivity_ extends ClassRoomOnboardingActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys; the builder and injectExtras_ repeat these literals, so a key changed here must
     * change in both places, e.g. pushNotificationId travels under "notification_id_key", not
     * under its field name.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String CLASS_ROOM_EXTRA = "classRoom";
    public static final String IS_NAME_CHOOSER_AND_LOGIN_NEEDED_EXTRA = "isNameChooserAndLoginNeeded";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public static final String SHOW_CLASSROOM_IMMEDIATELY_EXTRA = "showClassroomImmediately";
    public static final String STUDENT_EXTRA = "student";
    /**
     * Holds the listeners registered during init_; each setContentView overload notifies it, and
     * that is what calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; asking for a class that was never put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * Fluent launcher: each setter stores one extra on the intent, and the constructor used
     * decides which component starts the activity and receives any result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassRoomOnboardingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClassRoomOnboardingActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassRoomOnboardingActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context, so
         * the result returns to whoever built the intent; a plain Context cannot receive results,
         * so it falls back to startActivity and requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (this.fragmentSupport_ != null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

        /**
         * Int and boolean values are stored as primitives; student and classRoom go in as
         * Serializable and are cast back in injectExtras_.
         */
        public IntentBuilder_ notificationIdFromPush(int paramValue) {
            return (IntentBuilder_) super.extra("notificationIdFromPush", paramValue);
        }

        public IntentBuilder_ notchHeight(int paramValue) {
            return (IntentBuilder_) super.extra("notchHeight", paramValue);
        }

        public IntentBuilder_ pushNotificationId(int paramValue) {
            return (IntentBuilder_) super.extra("notification_id_key", paramValue);
        }

        public IntentBuilder_ chatPushId(int paramValue) {
            return (IntentBuilder_) super.extra("chat_push_id_key", paramValue);
        }

        public IntentBuilder_ student(Student paramValue) {
            return (IntentBuilder_) super.extra("student", paramValue);
        }

        public IntentBuilder_ classRoom(ClassRoomDTO paramValue) {
            return (IntentBuilder_) super.extra("classRoom", paramValue);
        }

        public IntentBuilder_ showClassroomImmediately(boolean paramValue) {
            return (IntentBuilder_) super.extra("showClassroomImmediately", paramValue);
        }

        public IntentBuilder_ isNameChooserAndLoginNeeded(boolean paramValue) {
            return (IntentBuilder_) super.extra("isNameChooserAndLoginNeeded", paramValue);
        }
    }

    /**
     * Runs before super.onCreate, so the base class already sees its services and launch values
     * when its own onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate swapped in, so this activity is the one told
        // when its content view is set.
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
        // Extras and saved state write separate fields, so neither step overwrites the other.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Copies each present extra into its field; null extras or a missing key leave the field at
     * whatever value it already had, so on a bare launch the base class's defaults stay.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("notificationIdFromPush")) {
                this.notificationIdFromPush = extras.getInt("notificationIdFromPush");
            }
            if (extras.containsKey("notchHeight")) {
                this.notchHeight = extras.getInt("notchHeight");
            }
            if (extras.containsKey("notification_id_key")) {
                this.pushNotificationId = extras.getInt("notification_id_key");
            }
            if (extras.containsKey("chat_push_id_key")) {
                this.chatPushId = extras.getInt("chat_push_id_key");
            }
            if (extras.containsKey("student")) {
                // The cast throws ClassCastException if a value of another type was stored under
                // this key.
                this.student = (Student) extras.getSerializable("student");
            }
            if (extras.containsKey("classRoom")) {
                this.classRoom = (ClassRoomDTO) extras.getSerializable("classRoom");
            }
            if (extras.containsKey("showClassroomImmediately")) {
                this.showClassroomImmediately = extras.getBoolean("showClassroomImmediately");
            }
            if (extras.containsKey("isNameChooserAndLoginNeeded")) {
                this.isNameChooserAndLoginNeeded = extras.getBoolean("isNameChooserAndLoginNeeded");
            }
        }
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Null on first creation; after recreation, such as a rotation, it brings back the two camera
     * fields written by onSaveInstanceState.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        this.cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        this.currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean shouldNavigationDone) {
        // Posts the base call to the main thread with no delay so it can be called from background
        // callbacks; the call may return before the loading view has changed.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomOnboardingActivity_.super.hideFullScreenLoading(doneCallback, shouldNavigationDone);
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is a static slot; swapping in this activity's own notifier makes the
        // registration in init_ land here, and restoring the previous one afterwards leaves the
        // slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout is what fires onViewChanged, so bound views, setupBase and init are
        // not available inside super.onCreate, only after this line.
        setContentView((int) R.layout.activity_classroom_onboarding);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_, or the camera state
        // is lost on recreation.
        outState.putBoolean("cameraLaunched", this.cameraLaunched);
        outState.putString("currentPhotoPath", this.currentPhotoPath);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id; only backButtonContainer is
        // null-checked before use.
        this.firstFragmentContainer = (FrameLayout) hasViews.internalFindViewById(R.id.firstFragmentContainer);
        this.secondFragmentContainer = (FrameLayout) hasViews.internalFindViewById(R.id.secondFragmentContainer);
        this.backButtonContainer = (LinearLayout) hasViews.internalFindViewById(R.id.backButtonContainer);
        this.backArrow = (ImageView) hasViews.internalFindViewById(R.id.backArrow);
        if (this.backButtonContainer != null) {
            this.backButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassRoomOnboardingActivity_.this.backButtonIsClicked();
                }
            });
        }
        // setupBase runs before init, and both run only after all four views are bound.
        setupBase();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so onViewChanged, and with it setupBase and
        // init, runs again on each call.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the new intent; keys absent from it keep their earlier values
        // instead of being reset.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setOption(final java.lang.String option, final int value, final Callback<OptionsDTO> callback) {
        // Runs the base request off the main thread; the outcome reaches the caller through the
        // Retrofit callback, not a return value.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomOnboardingActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    // Hands any failure to the default uncaught handler, which on Android normally
                    // ends the app, instead of losing it inside the executor's thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading(final int loadingId, final float progressTo) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomOnboardingActivity_.super.showFullScreenLoading(loadingId, progressTo);
            }
        }, 0);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomOnboardingActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void setOption(final java.lang.String option, final java.lang.String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomOnboardingActivity_.super.setOption(option, value, callback);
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
                ClassRoomOnboardingActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomOnboardingActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomOnboardingActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        // The list is captured by reference, so changes the caller makes after this call may be
        // seen when the base method runs later.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomOnboardingActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; it holds only because putBean stores each bean under its own class.
        return (T) this.beans_.get(beanClass);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean shouldNavigationDone) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomOnboardingActivity_.super.hideXLoading(doneCallback, shouldNavigationDone);
            }
        }, 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Serves the lookups in onViewChanged; the result is cast to whatever view type the caller
        // assigns it to.
        return findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    @Override
    protected void restartApp(final java.lang.String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomOnboardingActivity_.super.restartApp(languageCode);
            }
        }, 0);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomOnboardingActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notificationDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomOnboardingActivity_.super.showNotification(notificationDTO);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomOnboardingActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    public void startJoinRequest(final java.lang.String classCode, final UserDTO userDTO, final Callback<Student> callback) {
        // The join request runs on the background executor, and its Student result comes back only
        // through the callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomOnboardingActivity_.super.startJoinRequest(classCode, userDTO, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
