/*
 * Extends SettingsActivity with dependency setup, intent-extra and saved-state handling, view
 * binding and thread routing. onCreate swaps in this activity's own view-change notifier and
 * registers the activity with it. init_ fills the service fields, reads extras and restores saved
 * state, then super.onCreate runs. Only after that does setContentView fire the notifier, so
 * onViewChanged binds every view and fragment field and then calls setupBase() and init().
 * Overridden methods do no work of their own: each hands the base implementation either to the
 * main thread or to a background executor, so callers on any thread can use them.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.LogOutManager_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.SettingsLoginFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.GoogleApiManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SettingLinkView;
import com.application.xeropan.views.SettingToggleView;
import com.application.xeropan.views.SettingsHeaderView;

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

import retrofit.Callback;

public final class SettingsActivity_ extends SettingsActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them
     * back; a key changed in one place must change in both.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * Collects listeners registered while it is the current notifier (see onCreate) and calls them
     * each time this activity's setContentView runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store keyed by class, filled through putBean and read through getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Fluent builder for the intent that opens this screen; which constructor was used decides how
     * startForResult launches it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SettingsActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(Context context) {
            super(context, SettingsActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SettingsActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Each setter stores an int under its matching key; keys never set are simply absent, and
         * injectExtras_ then leaves the field at its current value.
         */
        public IntentBuilder_ notificationIdFromPush(int value) {
            return super.extra(SettingsActivity_.NOTIFICATION_ID_FROM_PUSH_EXTRA, value);
        }

        public IntentBuilder_ notchHeight(int value) {
            return super.extra(SettingsActivity_.NOTCH_HEIGHT_EXTRA, value);
        }

        public IntentBuilder_ pushNotificationId(int value) {
            return super.extra(SettingsActivity_.PUSH_NOTIFICATION_ID_EXTRA, value);
        }

        public IntentBuilder_ chatPushId(int value) {
            return super.extra(SettingsActivity_.CHAT_PUSH_ID_EXTRA, value);
        }

        /**
         * Launch priority is support fragment first, then framework fragment, then an Activity
         * context; results come back to whichever of these launched it.
         */
        public PostActivityStarter startForResult(int requestCode) {
            androidx.fragment.app.Fragment supportFragment = this.fragmentSupport_;
            if (supportFragment != null) {
                supportFragment.startActivityForResult(this.intent, requestCode);
            } else {
                Fragment fragment = this.fragment_;
                if (fragment != null) {
                    fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    Context context = this.context;
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, this.intent, requestCode, this.lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped and the intent is started plainly.
                        context.startActivity(this.intent, this.lastOptions);
                    }
                }
            }
            return new PostActivityStarter(this.context);
        }
    }

    /**
     * Runs before super.onCreate, so the base class already sees every service field, the extras
     * and the restored state when its own onCreate executes.
     */
    private void init_(Bundle bundle) {
        // Registers with whichever notifier is current; onCreate has just swapped in
        // onViewChangedNotifier_, so this activity listens only to its own setContentView calls.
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
        this.googleApiManager = GoogleApiManager_.getInstance_(this);
        this.salesFlowManager = SalesFlowManager_.getInstance_(this);
        this.resourceManager = ResourceManager_.getInstance_(this);
        this.logOutManager = LogOutManager_.getInstance_(this, null);
        this.analyticsManager = AnalyticsManager_.getInstance_(this);
        // Extras are read before saved state is restored; the two touch different fields, so
        // neither overwrites the other.
        injectExtras_();
        restoreSavedInstanceState_(bundle);
    }

    /**
     * Only keys present in the extras overwrite a field. Because setIntent calls this again,
     * values survive across intents: a first intent with notchHeight 40 and a later one carrying
     * only chatPushId 7 leave notchHeight at 40 and set chatPushId to 7.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                this.notificationIdFromPush = extras.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras.containsKey(NOTCH_HEIGHT_EXTRA)) {
                this.notchHeight = extras.getInt(NOTCH_HEIGHT_EXTRA);
            }
            if (extras.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                this.pushNotificationId = extras.getInt(PUSH_NOTIFICATION_ID_EXTRA);
            }
            if (extras.containsKey(CHAT_PUSH_ID_EXTRA)) {
                this.chatPushId = extras.getInt(CHAT_PUSH_ID_EXTRA);
            }
        }
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Looks up a fragment in the support fragment manager; it returns null when the current layout
     * has no fragment with that id.
     */
    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Null on a first launch, which leaves both fields at their defaults; the keys must match the
     * ones written in onSaveInstanceState.
     */
    private void restoreSavedInstanceState_(Bundle bundle) {
        if (bundle != null) {
            this.cameraLaunched = bundle.getBoolean("cameraLaunched");
            this.currentPhotoPath = bundle.getString("currentPhotoPath");
        }
    }

    /**
     * Order matters: notifier swap, field setup, base onCreate, notifier restore, then layout.
     * View fields are therefore still null while super.onCreate runs.
     */
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        // Puts back the previous notifier so listeners registered elsewhere afterwards are not
        // attached to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Firing the notifier here runs onViewChanged, which binds the views and then calls
        // setupBase and init.
        setContentView(R.layout.activity_settings);
    }

    /**
     * Writes the same two keys that restoreSavedInstanceState_ reads, so the camera flow can
     * resume after the activity is recreated.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("cameraLaunched", this.cameraLaunched);
        bundle.putString("currentPhotoPath", this.currentPhotoPath);
    }

    /**
     * Queues the base logout on the main thread with zero delay; the call returns before the
     * logout has run.
     */
    protected void clearUserAndLogOut() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.clearUserAndLogOut();
            }
        }, 0);
    }

    /**
     * Runs the base deletion on a background thread. Because the caller has already returned, a
     * failure goes to the default uncaught-exception handler instead of being thrown to the
     * caller.
     */
    protected void deleteProfile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    SettingsActivity_.super.deleteProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Main-thread wrapper, like every method in this class that uses UiThreadExecutor; it may be
     * called from the background tasks defined here.
     */
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.checkNotifications();
            }
        }, 0);
    }

    /**
     * Background wrapper; the email argument is captured as final so the task can use it after
     * this method has returned.
     */
    public void updateEmail(final String email) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    SettingsActivity_.super.updateEmail(email);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Main-thread wrapper that passes the profile through unchanged to the base implementation.
     */
    public void notifyEmailChange(final ProfileDTO profileDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.notifyEmailChange(profileDTO);
            }
        }, 0);
    }

    public void notifyOptionWasSet(final String option, final OptionsDTO optionsDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.notifyOptionWasSet(option, optionsDTO);
            }
        }, 0);
    }

    /**
     * The callback is passed to the base method on the background thread; which thread it is later
     * invoked on depends on that base code.
     */
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    SettingsActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background wrapper with the same error routing as deleteProfile.
     */
    public void refreshUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    SettingsActivity_.super.refreshUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Three setOption overloads (int, String, boolean) each run the matching base overload in the
     * background; only the boolean one takes no callback.
     */
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    SettingsActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    SettingsActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void setOption(final String option, final boolean value) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    SettingsActivity_.super.setOption(option, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Main-thread delivery of a refreshed user to the base implementation.
     */
    public void notifyRefreshUser(final UserDTO userDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.notifyRefreshUser(userDTO);
            }
        }, 0);
    }

    /**
     * Queued on the main thread, so the restart begins after the current call stack has unwound.
     */
    protected void restartApp(final String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.restartApp(languageCode);
            }
        }, 0);
    }

    /**
     * The list is captured by reference, not copied, so the caller should not change it until the
     * task has run.
     */
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    SettingsActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    public void showManualJoinToClassroomPopup() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.showManualJoinToClassroomPopup();
            }
        }, 0);
    }

    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    /**
     * Both loading-hide overloads forward their arguments unchanged to the base implementation on
     * the main thread.
     */
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    /**
     * Fade duration and alpha are forwarded as given; no range check is made here.
     */
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0);
    }

    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    public void showNotification(final NotificationDTO notificationDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.showNotification(notificationDTO);
            }
        }, 0);
    }

    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.showPushes();
            }
        }, 0);
    }

    /**
     * Every setContentView overload notifies after the base call, so each call re-runs
     * onViewChanged, rebinding all fields and calling setupBase and init again.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reads extras from the new intent; fields whose keys are missing from it keep their
     * earlier values.
     */
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Unchecked cast; returns null for a class that was never put.
     */
    public <T> T getBean(Class<T> key) {
        return (T) this.beans_.get(key);
    }

    public <T> void putBean(Class<T> key, T value) {
        this.beans_.put(key, value);
    }

    /**
     * Returns null when the id is missing from the current layout, which leaves the matching field
     * null after binding.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Binds every view field from the layout, then both fragments, and only then calls setupBase
     * and init, so those two can rely on the fields. A view whose type does not match its cast
     * throws ClassCastException here.
     */
    public void onViewChanged(HasViews hasViews) {
        this.chooseLanguage = hasViews.internalFindViewById(R.id.chooseLanguage);
        this.lessonSounds = (SettingToggleView) hasViews.internalFindViewById(R.id.lessonSounds);
        this.playAudioInSlowMode = (SettingToggleView) hasViews.internalFindViewById(R.id.playAudioInSlowMode);
        this.motivationInTest = (SettingToggleView) hasViews.internalFindViewById(R.id.motivationInTest);
        this.optionalAdaptiveTesting = (SettingToggleView) hasViews.internalFindViewById(R.id.optionalAdaptiveTesting);
        this.dailyRoutine = hasViews.internalFindViewById(R.id.dailyRoutine);
        this.joinToClassroomHeader = hasViews.internalFindViewById(R.id.joinToClassroomHeader);
        this.joinToClassroom = hasViews.internalFindViewById(R.id.joinToClassroom);
        this.promotionCode = hasViews.internalFindViewById(R.id.promotionCode);
        this.supportHeader = hasViews.internalFindViewById(R.id.supportHeader);
        this.questionnaire = hasViews.internalFindViewById(R.id.questionnaire);
        this.surveySeparator = hasViews.internalFindViewById(R.id.surveySeparator);
        this.rateUs = hasViews.internalFindViewById(R.id.rateUs);
        this.rateUsSeparator = hasViews.internalFindViewById(R.id.rateUsSeparator);
        this.facebookShare = hasViews.internalFindViewById(R.id.facebookShare);
        this.facebookShareSeparator = hasViews.internalFindViewById(R.id.facebookShareSeparator);
        this.facebookLike = hasViews.internalFindViewById(R.id.facebookLike);
        this.facebookLikeSeparator = hasViews.internalFindViewById(R.id.facebookLikeSeparator);
        this.eMail = hasViews.internalFindViewById(R.id.eMail);
        this.memorySeparator = (LinearLayout) hasViews.internalFindViewById(R.id.memorySeparator);
        this.knowledgeBase = hasViews.internalFindViewById(R.id.knowledgeBase);
        this.blog = hasViews.internalFindViewById(R.id.blog);
        this.privacyPolicy = hasViews.internalFindViewById(R.id.privacyPolicy);
        this.termsAndConditions = hasViews.internalFindViewById(R.id.termsAndConditions);
        this.versionHistory = hasViews.internalFindViewById(R.id.versionHistory);
        this.mainRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.mainRoot);
        this.deleteCache = (SettingLinkView) hasViews.internalFindViewById(R.id.deleteCache);
        this.logoutSeparator = hasViews.internalFindViewById(R.id.logoutSeparator);
        this.logout = hasViews.internalFindViewById(R.id.logout);
        this.deleteProfile = hasViews.internalFindViewById(R.id.deleteProfile);
        this.deleteProfileSeparator = hasViews.internalFindViewById(R.id.deleteProfileSeparator);
        this.emailSeparator = hasViews.internalFindViewById(R.id.emailSeparator);
        this.privacyPolicySeparator = hasViews.internalFindViewById(R.id.privacyPolicySeparator);
        this.termsAndConditionsSeparator = hasViews.internalFindViewById(R.id.termsAndConditionsSeparator);
        this.userIdLabel = hasViews.internalFindViewById(R.id.userIdLabel);
        this.buildLabel = hasViews.internalFindViewById(R.id.buildLabel);
        this.memoryLabel = hasViews.internalFindViewById(R.id.memoryLabel);
        this.versionLabel = hasViews.internalFindViewById(R.id.versionLabel);
        this.scrollableRoot = (ScrollView) hasViews.internalFindViewById(R.id.scrollableRoot);
        this.loadingView = hasViews.internalFindViewById(R.id.loadingView);
        this.settingsFooter = (TextView) hasViews.internalFindViewById(R.id.settingsFooter);
        this.emailAddress = hasViews.internalFindViewById(R.id.emailAddress);
        this.optionalAdaptiveTestingDivider = hasViews.internalFindViewById(R.id.optionalAdaptiveTestingDivider);
        // Fragments come from the support fragment manager rather than the view tree and are null
        // if the layout does not declare them.
        this.titleBar = (TitleBar) findSupportFragmentById(R.id.titleBar);
        this.loginFragment = (SettingsLoginFragment) findSupportFragmentById(R.id.loginFragment);
        setupBase();
        init();
    }

    /**
     * Main-thread wrapper, so settings fetched in the background can be bound without touching
     * views off the main thread.
     */
    void bindSettings() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.bindSettings();
            }
        }, 0);
    }

    /**
     * Main-thread wrapper that forwards the joined student unchanged.
     */
    void doOnSuccessFullJoin(final Student student) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsActivity_.super.doOnSuccessFullJoin(student);
            }
        }, 0);
    }

    /**
     * Background wrapper; errors go to the default uncaught-exception handler as in the other
     * background wrappers.
     */
    void fetchSettings() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    SettingsActivity_.super.fetchSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
