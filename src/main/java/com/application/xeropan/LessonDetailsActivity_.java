/*
 * Screen subclass that fills in the lesson details activity's dependencies, intent extras, saved
 * state and view references, then hands its work methods to the right thread. In onCreate, init_
 * looks up the shared managers and services, copies extras, then overlays any saved state before
 * the base onCreate runs. setContentView then fires the view-changed notifier, which binds every
 * view field and calls setupBase and init. The overridden work methods each queue the base method
 * either on the main thread or on a background executor. IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads, so callers can start this screen with typed values.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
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

public final class LessonDetailsActivity_ extends LessonDetailsActivity
    implements HasViews, OnViewChangedListener, BeanHolder {

    /**
     * Intent extra keys. The same constants are written by IntentBuilder_ and read back in
     * injectExtras_, so renaming one changes both sides together.
     */
    public static final String ASSIGNMENT_ID_EXTRA = "assignmentId";
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String CLASS_ROOM_CODE_EXTRA = "classRoomCode";
    public static final String EXPRESSION_LEARNER_LESSON_ID_FOR_CHATBOT_EXTRA = "expressionLearnerLessonIdForChatbot";
    public static final String LESSON_COMPLETED_EXTRA = "lessonCompleted";
    public static final String LESSON_ID_EXTRA = "lessonId";
    public static final String LESSON_LOCKED_EXTRA = "lessonLocked";
    public static final String LESSON_NAME_EXTRA = "lessonName";
    public static final String LESSON_TYPE_EXTRA = "lessonType";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String PARENT_REQUEST_CODE_EXTRA = "parentRequestCode";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public static final String SHOW_CLASS_MATES_RESULTS_EXTRA = "showClassMatesResults";
    public static final String SHOW_SOLVE_PREV_LESSONS_POPUP_EXTRA = "showSolvePrevLessonsPopup";
    public static final String THEMATIC_ID_EXTRA = "thematicId";
    /**
     * Per-instance notifier that collects the view listener registered in init_ and later calls
     * onViewChanged once a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; each class maps to at most one object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Order matters: the notifier swap makes init_ register this activity on its own notifier.
     * Fields are filled before super.onCreate so the base code sees them. The previous notifier is
     * put back afterwards, and setContentView comes last so that onViewChanged, and through it
     * init, runs with every field already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_lesson_details);
    }

    /**
     * All dependency lookups use getInstance_, so this activity shares whatever instances those
     * helpers hand out. Extras are copied before saved state is restored, so after a recreate the
     * saved values overwrite the intent's for every key present in both.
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
        tooltipManager = TooltipManager_.getInstance_(this);
        lessonManager = LessonManager_.getInstance_(this);
        // notificationIdFromPush, notchHeight, pushNotificationId and chatPushId are not saved in
        // onSaveInstanceState, so they always come from the intent, even after a recreate.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Copies only keys that are present; a missing key leaves the field at its current value. When
     * the intent has no extras, nothing changes.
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
            if (extras_.containsKey(SHOW_SOLVE_PREV_LESSONS_POPUP_EXTRA)) {
                showSolvePrevLessonsPopup = extras_.getBoolean(SHOW_SOLVE_PREV_LESSONS_POPUP_EXTRA);
            }
            if (extras_.containsKey(ASSIGNMENT_ID_EXTRA)) {
                assignmentId = extras_.getString(ASSIGNMENT_ID_EXTRA);
            }
            if (extras_.containsKey(EXPRESSION_LEARNER_LESSON_ID_FOR_CHATBOT_EXTRA)) {
                expressionLearnerLessonIdForChatbot = extras_.getInt(EXPRESSION_LEARNER_LESSON_ID_FOR_CHATBOT_EXTRA);
            }
            if (extras_.containsKey(LESSON_COMPLETED_EXTRA)) {
                lessonCompleted = extras_.getBoolean(LESSON_COMPLETED_EXTRA);
            }
            if (extras_.containsKey(LESSON_LOCKED_EXTRA)) {
                lessonLocked = extras_.getBoolean(LESSON_LOCKED_EXTRA);
            }
            if (extras_.containsKey(LESSON_ID_EXTRA)) {
                lessonId = extras_.getInt(LESSON_ID_EXTRA);
            }
            if (extras_.containsKey(PARENT_REQUEST_CODE_EXTRA)) {
                parentRequestCode = extras_.getInt(PARENT_REQUEST_CODE_EXTRA);
            }
            if (extras_.containsKey(LESSON_NAME_EXTRA)) {
                lessonName = extras_.getString(LESSON_NAME_EXTRA);
            }
            // The cast throws ClassCastException if the stored Serializable is not a LessonType. A
            // stored null yields a null lessonType.
            if (extras_.containsKey(LESSON_TYPE_EXTRA)) {
                lessonType = ((LessonType) extras_.getSerializable(LESSON_TYPE_EXTRA));
            }
            if (extras_.containsKey(SHOW_CLASS_MATES_RESULTS_EXTRA)) {
                showClassMatesResults = extras_.getBoolean(SHOW_CLASS_MATES_RESULTS_EXTRA);
            }
            if (extras_.containsKey(CLASS_ROOM_CODE_EXTRA)) {
                classRoomCode = extras_.getString(CLASS_ROOM_CODE_EXTRA);
            }
            if (extras_.containsKey(THEMATIC_ID_EXTRA)) {
                thematicId = extras_.getInt(THEMATIC_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras whenever the intent is replaced. Keys absent from the new intent keep their
     * old values; for example, a lessonId of 12 stays 12 if the new intent carries only
     * thematicId.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs after each setContentView call. Each view field is looked up from the current layout,
     * and titleBar comes from the support fragment manager. setupBase and init run only after all
     * of them are assigned, so both can use the views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBarContainer = hasViews.internalFindViewById(R.id.titleBarContainer);
        shopContainer = hasViews.internalFindViewById(R.id.shopContainer);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        root = hasViews.internalFindViewById(R.id.root);
        startLessonButton = hasViews.internalFindViewById(R.id.startLessonButton);
        resultContainer = hasViews.internalFindViewById(R.id.resultContainer);
        ratingContainer = hasViews.internalFindViewById(R.id.ratingContainer);
        skillsContainer = hasViews.internalFindViewById(R.id.skillsContainer);
        expressionsContainer = hasViews.internalFindViewById(R.id.expressionsContainer);
        studentGroupContainer = hasViews.internalFindViewById(R.id.studentGroupContainer);
        classMatesGroupContainer = hasViews.internalFindViewById(R.id.classMatesGroupContainer);
        bottomGap = hasViews.internalFindViewById(R.id.bottomGap);
        // The cast fails if the fragment with this id is not a TitleBar, and gives null if no such
        // fragment is attached.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        setupBase();
        init();
    }

    /**
     * All three setContentView overloads notify the listener, so every content change re-binds the
     * view fields and re-runs setupBase and init.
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
     * Entry points for building a launch intent from a Context, a platform Fragment or a support
     * Fragment. The fragment forms let startForResult deliver the result to that fragment.
     */
    public static LessonDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new LessonDetailsActivity_.IntentBuilder_(context);
    }

    public static LessonDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LessonDetailsActivity_.IntentBuilder_(fragment);
    }

    public static LessonDetailsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new LessonDetailsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Queues the base bind onto the main thread with no delay. The caller does not wait for it to
     * finish, so a background fetch can call bind safely.
     */
    @Override
    protected void bind(final LessonInfoDTO lesson) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonDetailsActivity_.super.bind(lesson);
            }
        }, 0);
    }

    /**
     * Same main-thread hand-off as bind: checkNotifications runs later on the UI thread rather
     * than inside the caller's stack.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonDetailsActivity_.super.checkNotifications();
            }
        }, 0);
    }

    /**
     * Runs the base endTutorial on a background thread; this call returns at once and the outcome
     * reaches profileCallBack. Any Throwable goes to the default uncaught exception handler, so it
     * is not lost inside the executor.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> profileCallBack) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonDetailsActivity_.super.endTutorial(profileCallBack);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background wrapper. The lessonId argument is captured as a final parameter, so a later
     * change to the lessonId field does not affect this fetch.
     */
    @Override
    void fetchLesson(final int lessonId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonDetailsActivity_.super.fetchLesson(lessonId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the base fetchLessonInfo off the main thread with the given id and rebind flag. Errors
     * are forwarded to the default uncaught exception handler the same way as in fetchLesson.
     */
    @Override
    void fetchLessonInfo(final int lessonId, final boolean rebind) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonDetailsActivity_.super.fetchLessonInfo(lessonId, rebind);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The list is passed by reference to the background task, so changes the caller makes to it
     * afterwards can be seen by the base method.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonDetailsActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Loading-view changes touch views, so both hideFullScreenLoading overloads and hideXLoading
     * are moved onto the main thread.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean justHide) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonDetailsActivity_.super.hideFullScreenLoading(doneCallback, justHide);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonDetailsActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean fadeMainContent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonDetailsActivity_.super.hideXLoading(callback, fadeMainContent);
            }
        }, 0);
    }

    /**
     * Restart runs on the main thread with the given language code; the caller returns before it
     * starts.
     */
    @Override
    protected void restartApp(final String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonDetailsActivity_.super.restartApp(languageCode);
            }
        }, 0);
    }

    /**
     * Both setOption overloads, with an int or a String value, run the base call in the
     * background. The result arrives only through the OptionsDTO callback.
     */
    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonDetailsActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonDetailsActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * UI-thread hand-off for the redirect screen, in the same pattern as the other view-facing
     * methods.
     */
    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonDetailsActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    /**
     * Both showFullScreenLoading forms are queued on the main thread; the animation duration and
     * alpha are passed through unchanged.
     */
    @Override
    public void showFullScreenLoading(final int animationDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonDetailsActivity_.super.showFullScreenLoading(animationDuration, alpha);
            }
        }, 0);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonDetailsActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    /**
     * Queues showNotification on the UI thread so background callers can raise notifications.
     */
    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonDetailsActivity_.super.showNotification(notification);
            }
        }, 0);
    }

    /**
     * showPushes is moved to the main thread; it is the usual follow-up to a background push
     * fetch.
     */
    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonDetailsActivity_.super.showPushes();
            }
        }, 0);
    }

    /**
     * Looks up fragments through the support manager only, so a platform fragment with this id is
     * not found.
     */
    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * The literal keys here must match those read in restoreSavedInstanceState_. lessonInfo and
     * lessonType are stored as Serializable, and cameraLaunched and currentPhotoPath are state
     * that no intent extra sets.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putBoolean("showSolvePrevLessonsPopup", showSolvePrevLessonsPopup);
        outState.putString("assignmentId", assignmentId);
        outState.putInt("expressionLearnerLessonIdForChatbot", expressionLearnerLessonIdForChatbot);
        outState.putBoolean("lessonCompleted", lessonCompleted);
        outState.putBoolean("lessonLocked", lessonLocked);
        outState.putInt("lessonId", lessonId);
        outState.putInt("parentRequestCode", parentRequestCode);
        outState.putString("lessonName", lessonName);
        outState.putSerializable("lessonType", lessonType);
        outState.putSerializable("lessonInfo", lessonInfo);
        outState.putBoolean("showClassMatesResults", showClassMatesResults);
        outState.putString("classRoomCode", classRoomCode);
        outState.putInt("thematicId", thematicId);
    }

    /**
     * A null bundle means a fresh start, and the values from the intent are kept.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // A missing key reads as false, 0 or null, so a bundle without a given key resets that
        // field rather than keeping its extra value.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        showSolvePrevLessonsPopup = savedInstanceState.getBoolean("showSolvePrevLessonsPopup");
        assignmentId = savedInstanceState.getString("assignmentId");
        expressionLearnerLessonIdForChatbot = savedInstanceState.getInt("expressionLearnerLessonIdForChatbot");
        lessonCompleted = savedInstanceState.getBoolean("lessonCompleted");
        lessonLocked = savedInstanceState.getBoolean("lessonLocked");
        lessonId = savedInstanceState.getInt("lessonId");
        parentRequestCode = savedInstanceState.getInt("parentRequestCode");
        lessonName = savedInstanceState.getString("lessonName");
        lessonType = ((LessonType) savedInstanceState.getSerializable("lessonType"));
        lessonInfo = ((LessonInfoDTO) savedInstanceState.getSerializable("lessonInfo"));
        showClassMatesResults = savedInstanceState.getBoolean("showClassMatesResults");
        classRoomCode = savedInstanceState.getString("classRoomCode");
        thematicId = savedInstanceState.getInt("thematicId");
    }

    /**
     * The unchecked cast lets callers assign without casting. A wrong target type fails with
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    /**
     * A second put for the same class replaces the earlier bean.
     */
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Returns null when no bean was put for that class.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    /**
     * Fluent builder: each setter stores one extra under the key that injectExtras_ reads, and
     * returns this builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LessonDetailsActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LessonDetailsActivity_.class);
        }

        /**
         * Both fragment constructors take the fragment's activity as the context. The fragment
         * must therefore be attached, or getActivity returns null.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LessonDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LessonDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher by priority: support fragment, then platform fragment, then an
         * Activity context. Only the last fallback, a plain Context, starts without a request
         * code, so no result comes back. The support fragment branch does not pass lastOptions.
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
            return new PostActivityStarter(context);
        }

        public LessonDetailsActivity_.IntentBuilder_ assignmentId(String assignmentId) {
            return super.extra(ASSIGNMENT_ID_EXTRA, assignmentId);
        }

        public LessonDetailsActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public LessonDetailsActivity_.IntentBuilder_ classRoomCode(String classRoomCode) {
            return super.extra(CLASS_ROOM_CODE_EXTRA, classRoomCode);
        }

        public LessonDetailsActivity_.IntentBuilder_ expressionLearnerLessonIdForChatbot(int expressionLearnerLessonIdForChatbot) {
            return super.extra(EXPRESSION_LEARNER_LESSON_ID_FOR_CHATBOT_EXTRA, expressionLearnerLessonIdForChatbot);
        }

        public LessonDetailsActivity_.IntentBuilder_ lessonCompleted(boolean lessonCompleted) {
            return super.extra(LESSON_COMPLETED_EXTRA, lessonCompleted);
        }

        public LessonDetailsActivity_.IntentBuilder_ lessonId(int lessonId) {
            return super.extra(LESSON_ID_EXTRA, lessonId);
        }

        public LessonDetailsActivity_.IntentBuilder_ lessonLocked(boolean lessonLocked) {
            return super.extra(LESSON_LOCKED_EXTRA, lessonLocked);
        }

        public LessonDetailsActivity_.IntentBuilder_ lessonName(String lessonName) {
            return super.extra(LESSON_NAME_EXTRA, lessonName);
        }

        /**
         * LessonType is stored as a Serializable extra, which injectExtras_ casts back.
         */
        public LessonDetailsActivity_.IntentBuilder_ lessonType(LessonType lessonType) {
            return super.extra(LESSON_TYPE_EXTRA, lessonType);
        }

        public LessonDetailsActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public LessonDetailsActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public LessonDetailsActivity_.IntentBuilder_ parentRequestCode(int parentRequestCode) {
            return super.extra(PARENT_REQUEST_CODE_EXTRA, parentRequestCode);
        }

        public LessonDetailsActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public LessonDetailsActivity_.IntentBuilder_ showClassMatesResults(boolean showClassMatesResults) {
            return super.extra(SHOW_CLASS_MATES_RESULTS_EXTRA, showClassMatesResults);
        }

        public LessonDetailsActivity_.IntentBuilder_ showSolvePrevLessonsPopup(boolean showSolvePrevLessonsPopup) {
            return super.extra(SHOW_SOLVE_PREV_LESSONS_POPUP_EXTRA, showSolvePrevLessonsPopup);
        }

        /**
         * thematicId is an int extra; when it is absent, the activity keeps its current value, or
         * the one restored from saved state.
         */
        public LessonDetailsActivity_.IntentBuilder_ thematicId(int thematicId) {
            return super.extra(THEMATIC_ID_EXTRA, thematicId);
        }

    }

}
