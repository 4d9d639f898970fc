/*
 * Extends ChatBotActivity with the wiring its fields and methods depend on. onCreate fills the
 * service and manager fields, copies intent extras and saved state into fields, and once the
 * layout is set binds every view and click handler before calling setupBase and init. Many
 * superclass methods are overridden only to choose their thread: some run their superclass body on
 * a BackgroundExecutor thread, others are posted to the main thread. Six fields survive recreation
 * through the saved-state pair, and the nested IntentBuilder_ writes extras under the same keys
 * that injectExtras_ reads back.
 */
package com.application.xeropan.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.BaseContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.chat.model.ChatBotManager_;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.net.CereTTSWebServerService_;
import com.application.xeropan.chat.net.ChatWebServerService_;
import com.application.xeropan.chat.view.ChatHelpItemView;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.tests.TestVolumeHelper_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SpecialCharactersView;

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
 * Declared final, so nothing extends it further; every override here does its work by calling the
 * ChatBotActivity version through super.
 */
public final class ChatBotActivity_
    extends ChatBotActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys. Each must equal the literal key used by the matching IntentBuilder_
     * setter, because the builder writes the literals and injectExtras_ looks values up by these
     * constants. For example, lesson(...) stores under "lesson", which LESSON_EXTRA then finds.
     */
    public final static String LESSON_EXTRA = "lesson";
    public final static String THEMATIC_ID_EXTRA = "thematicId";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    /**
     * The field pushNotificationId is read from "notification_id_key", not from a key spelled like
     * the field. Code that puts this extra by hand must use this constant rather than the field
     * name, and the same holds for CHAT_PUSH_ID_EXTRA.
     */
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String SAMPLE_LESSON_LANGUAGE_CODE_EXTRA = "sampleLessonLanguageCode";
    public final static String SAMPLE_LESSON_ID_EXTRA = "sampleLessonId";
    public final static String CLASS_CODE_EXTRA = "classCode";
    public final static String SHOW_CLASS_MATES_RESULTS_EXTRA = "showClassMatesResults";
    public final static String ASSIGNMENT_ID_EXTRA = "assignmentId";
    public final static String CHAT_THREAD_EXTRA = "chatThread";
    /**
     * A notifier owned by this instance. onCreate makes it the current static notifier while init_
     * runs, so the registration made in init_ lands here. Each setContentView override then fires
     * it, which calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds objects stored through putBean, one per class key. A second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    /**
     * Returns null when nothing was stored for the class. The cast is unchecked, so a wrongly
     * typed stored object only fails where the caller uses the result.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    /**
     * The key is the class object itself, so a bean stored under an interface is not found by a
     * lookup on its implementing class.
     */
    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Runs from onCreate before super.onCreate, so every service field and extra is already set
     * when the superclass onCreate runs and when init() runs later.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current at this moment. onCreate has just swapped
        // in onViewChangedNotifier_, so this listener is tied to this activity's own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The service and manager fields are then filled from getInstance_ calls, each given this
        // activity as its context.
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        testVolumeHelper = TestVolumeHelper_.getInstance_(this);
        resourceManager = ResourceManager_.getInstance_(this);
        lessonManager = LessonManager_.getInstance_(this);
        chatWebServerService = ChatWebServerService_.getInstance_(this);
        chatBotManager = ChatBotManager_.getInstance_(this);
        ttsWebServerService = CereTTSWebServerService_.getInstance_(this);
        tooltipManager = TooltipManager_.getInstance_(this);
        lessonManager = LessonManager_.getInstance_(this);
        // Extras are read before saved state. For the four fields that both supply (lesson,
        // assignmentId, classCode and showClassMatesResults), the saved value therefore wins after
        // recreation.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Copies only the keys present in the intent. A field whose key is absent keeps its current
     * value: on first launch that is the superclass default, and after setIntent it is whatever
     * the earlier intent set.
     */
    private void injectExtras_() {
        // Reads the current intent, so when called from setIntent it sees the replacement intent.
        Bundle extras_ = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, and then every field stays
        // untouched.
        if (extras_!= null) {
            // Int extras are read with getInt, which yields 0 when the key holds a value of
            // another type, such as an id stored as a String.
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
            // String extras come back null if the key is present but holds another type.
            if (extras_.containsKey(SAMPLE_LESSON_LANGUAGE_CODE_EXTRA)) {
                sampleLessonLanguageCode = extras_.getString(SAMPLE_LESSON_LANGUAGE_CODE_EXTRA);
            }
            if (extras_.containsKey(SAMPLE_LESSON_ID_EXTRA)) {
                sampleLessonId = extras_.getInt(SAMPLE_LESSON_ID_EXTRA);
            }
            // Serializable extras are cast back to their DTO types. A value of another class under
            // this key makes the cast throw ClassCastException during onCreate.
            if (extras_.containsKey(CHAT_THREAD_EXTRA)) {
                chatThread = ((ChatThreadDTO) extras_.getSerializable(CHAT_THREAD_EXTRA));
            }
            if (extras_.containsKey(LESSON_EXTRA)) {
                lesson = ((LessonDTO) extras_.getSerializable(LESSON_EXTRA));
            }
            if (extras_.containsKey(ASSIGNMENT_ID_EXTRA)) {
                assignmentId = extras_.getString(ASSIGNMENT_ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_CODE_EXTRA)) {
                classCode = extras_.getString(CLASS_CODE_EXTRA);
            }
            if (extras_.containsKey(SHOW_CLASS_MATES_RESULTS_EXTRA)) {
                showClassMatesResults = extras_.getBoolean(SHOW_CLASS_MATES_RESULTS_EXTRA);
            }
            if (extras_.containsKey(THEMATIC_ID_EXTRA)) {
                thematicId = extras_.getInt(THEMATIC_ID_EXTRA);
            }
        }
    }

    /**
     * The steps run in this order: swap the notifier, inject, let the superclass create, put the
     * old notifier back, then set the layout. Because the layout comes last, views are still
     * unbound during super.onCreate. They are bound only by the onViewChanged call that
     * setContentView triggers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previous static notifier so it can be restored afterwards. Another object
        // whose injection is in progress therefore gets its own notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before setContentView. onViewChanged is still reached because the
        // setContentView overrides call onViewChangedNotifier_ directly, not the static current
        // one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the override below, so view binding, setupBase and init
        // all happen inside this call.
        setContentView(R.layout.fragment_chat_xeropan);
    }

    /**
     * With no saved state this is a fresh start, and only the extras apply.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Keys must match the ones written in onSaveInstanceState. A missing key yields false for
        // booleans and null for strings and the lesson.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        lesson = ((LessonDTO) savedInstanceState.getSerializable("lesson"));
        assignmentId = savedInstanceState.getString("assignmentId");
        classCode = savedInstanceState.getString("classCode");
        showClassMatesResults = savedInstanceState.getBoolean("showClassMatesResults");
    }

    /**
     * Saves six fields after the superclass has saved its own. chatThread, thematicId and the push
     * ids are not written here, so after recreation they are read from the intent again by
     * injectExtras_.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putSerializable("lesson", lesson);
        outState.putString("assignmentId", assignmentId);
        outState.putString("classCode", classCode);
        outState.putBoolean("showClassMatesResults", showClassMatesResults);
    }

    /**
     * All three setContentView overloads notify after the superclass call, so onViewChanged always
     * sees the inflated hierarchy. Calling any of them again rebinds every view field and runs
     * setupBase and init once more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Replacing the intent re-reads its extras into fields. Keys missing from the new intent leave
     * the old values: an intent carrying only chatPushId updates that field and keeps the earlier
     * lesson and chatThread.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Launch entry points. The Context, framework Fragment and support Fragment variants decide
     * which path startForResult takes.
     */
    public static ChatBotActivity_.IntentBuilder_ intent(Context context) {
        return new ChatBotActivity_.IntentBuilder_(context);
    }

    public static ChatBotActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ChatBotActivity_.IntentBuilder_(fragment);
    }

    public static ChatBotActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ChatBotActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Runs the superclass body on a BackgroundExecutor thread and returns at once. The caller gets
     * neither a result nor an exception from it.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> notificationIds) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.fetchPushMessages(notificationIds);
                } catch (Throwable exception) {
                    // A throwable from the body is handed to the default uncaught exception
                    // handler together with the worker thread. Every background override below
                    // does the same.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Background thread. showResult, which takes the same response type, runs on the main thread
     * instead.
     */
    @Override
    protected void getOpenAssignments(final LessonResultResponse response) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.getOpenAssignments(response);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Background thread. getLanguageProfile, which takes the same manager type, is posted to the
     * main thread.
     */
    @Override
    protected void updateLanguageProfile(final BaseContentActivity.BaseContentLanguageProfileManager manager) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.updateLanguageProfile(manager);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * The lesson id is captured as a final parameter so the anonymous task can pass it to the
     * superclass body on a background thread.
     */
    @Override
    public void getExpressionLesson(final int lessonId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.getExpressionLesson(lessonId);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Posted to the main thread with zero delay through UiThreadExecutor, so it may be called from
     * background threads. It returns before the body has run.
     */
    @Override
    protected void getLanguageProfile(final BaseContentActivity.BaseContentLanguageProfileManager manager, final String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.getLanguageProfile(manager, languageCode);
            }

        }
        , 0);
    }

    /**
     * Main thread. The language code is captured by the runnable and passed through unchanged.
     */
    @Override
    protected void restartApp(final String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.restartApp(languageCode);
            }

        }
        , 0);
    }

    /**
     * Main thread, so the notification check can be requested from background work.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    /**
     * Background thread. It pairs with startEvaluation, also in the background, and with
     * showEvaluationLoading, which is posted to the main thread.
     */
    @Override
    void evaluateLesson() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.evaluateLesson();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Both setOption overloads run on a background thread. The Retrofit callback is handed to the
     * superclass unchanged; when and where it is invoked depends on that body, not on this
     * wrapper.
     */
    @Override
    public void setOption(final String option, final String value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.setOption(option, value, callback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Same threading as the String overload, for an int value.
     */
    @Override
    public void setOption(final String option, final int value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.setOption(option, value, callback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Main thread, like startRecognitionUi, startRecognition and stopRecognition further down.
     */
    @Override
    void stopRecognitionUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.stopRecognitionUi();
            }

        }
        , 0);
    }

    /**
     * The notification object is forwarded to the superclass body on the main thread.
     */
    @Override
    public void showNotification(final NotificationDTO notofication) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.showNotification(notofication);
            }

        }
        , 0);
    }

    /**
     * Main thread. fetchPushMessages, which takes a list of ids, runs in the background instead.
     */
    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.showPushes();
            }

        }
        , 0);
    }

    /**
     * Main thread, so it can be requested from a background task.
     */
    @Override
    void modelAnswerClicked() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.modelAnswerClicked();
            }

        }
        , 0);
    }

    /**
     * Background thread. The ProfileDTO callback is passed to the superclass body as given.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.endTutorial(callback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Main thread, so a network state change reported from any thread is applied there.
     */
    @Override
    protected void bindAccordingToNetworkState(final boolean connectedToInternet) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.bindAccordingToNetworkState(connectedToInternet);
            }

        }
        , 0);
    }

    /**
     * The show and hide loading overloads below are all posted to the main thread. Their
     * arguments, such as fade duration, alpha and DoneCallback, are forwarded as given.
     */
    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.hideFullScreenLoading();
            }

        }
        , 0);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.showFullScreenLoading();
            }

        }
        , 0);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0);
    }

    /**
     * callbackOnEnd and doneCallback reach the superclass unchanged; this wrapper adds only the
     * thread switch.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0);
    }

    /**
     * Main thread. The boolean is forwarded as given.
     */
    @Override
    public void setInputClickTrapVisibility(final boolean visible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.setInputClickTrapVisibility(visible);
            }

        }
        , 0);
    }

    /**
     * Adding and updating thread messages both run on the main thread, so background tasks such as
     * the BackgroundExecutor overrides here may call them.
     */
    @Override
    public void addMessageToThread(final ChatMessageDTO chatMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.addMessageToThread(chatMessage);
            }

        }
        , 0);
    }

    @Override
    public void updateMessageOnThread(final ChatMessageDTO chatMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.updateMessageOnThread(chatMessage);
            }

        }
        , 0);
    }

    /**
     * Main thread.
     */
    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.showDktRedirectScreen();
            }

        }
        , 0);
    }

    @Override
    void currentGoalContainerClicked() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.currentGoalContainerClicked();
            }

        }
        , 0);
    }

    /**
     * Main thread. The intro step it runs is queued behind anything already posted.
     */
    @Override
    void initializeIntroPhaseTwo() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.initializeIntroPhaseTwo();
            }

        }
        , 0);
    }

    /**
     * Main thread. The flag is captured so a background caller can pass the current sound setting.
     */
    @Override
    void setupAudioToggle(final boolean lessonSoundsEnabled) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.setupAudioToggle(lessonSoundsEnabled);
            }

        }
        , 0);
    }

    @Override
    void stopRecognition() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.stopRecognition();
            }

        }
        , 0);
    }

    /**
     * Background thread, like evaluateLesson. Any exception goes to the default handler instead of
     * back to the caller.
     */
    @Override
    void startEvaluation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.startEvaluation();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Main thread, so the loading state can be shown while the background evaluation runs.
     */
    @Override
    void showEvaluationLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.showEvaluationLoading();
            }

        }
        , 0);
    }

    @Override
    void startRecognition() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.startRecognition();
            }

        }
        , 0);
    }

    /**
     * Main thread.
     */
    @Override
    void clearLastMessage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.clearLastMessage();
            }

        }
        , 0);
    }

    /**
     * Background thread. sendMessageNotifyUi takes the same message and SpecialChatMessage but
     * runs on the main thread.
     */
    @Override
    void sendMessage(final ChatThreadDTO chatThread, final ChatMessageDTO chatMessage, final SpecialChatMessage specialChatMessage) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotActivity_.super.sendMessage(chatThread, chatMessage, specialChatMessage);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    @Override
    void startRecognitionUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.startRecognitionUi();
            }

        }
        , 0);
    }

    /**
     * The text argument is an int passed through unchanged on the main thread.
     */
    @Override
    void showOnBoardingCta(final int text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.showOnBoardingCta(text);
            }

        }
        , 0);
    }

    @Override
    void sendMessageNotifyUi(final ChatMessageDTO chatMessage, final SpecialChatMessage specialChatMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.sendMessageNotifyUi(chatMessage, specialChatMessage);
            }

        }
        , 0);
    }

    /**
     * Main thread.
     */
    @Override
    void hideKeyboard() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.hideKeyboard();
            }

        }
        , 0);
    }

    /**
     * Main thread, receiving the same response type that getOpenAssignments handles in the
     * background.
     */
    @Override
    protected void showResult(final LessonResultResponse lessonResultResponse) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotActivity_.super.showResult(lessonResultResponse);
            }

        }
        , 0);
    }

    /**
     * The HasViews lookup used by onViewChanged. It delegates to findViewById, so it returns null
     * until a content view is set.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Binds every view field from fragment_chat_xeropan, attaches click handlers, then starts
     * setup. Each cast must match the view's type in the layout, or a ClassCastException is thrown
     * here.
     */
    @SuppressLint({
        "WrongViewCast"
    })
    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is null if its id is missing from the current layout. The listener blocks below
        // check for null before attaching.
        shopContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.shopContainer));
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        messageInput = ((EditText) hasViews.internalFindViewById(R.id.messageInput));
        messageInputForSpeak = ((EditText) hasViews.internalFindViewById(R.id.messageInputForSpeak));
        micBackgroundActive = ((ImageView) hasViews.internalFindViewById(R.id.micBackgroundActive));
        micBackgroundInactive = ((ImageView) hasViews.internalFindViewById(R.id.micBackgroundInactive));
        micBackgroundRecording = ((ImageView) hasViews.internalFindViewById(R.id.micBackgroundRecording));
        micBackgroundRecordingBg = ((ImageView) hasViews.internalFindViewById(R.id.micBackgroundRecordingBg));
        sendButtonActive = ((ImageView) hasViews.internalFindViewById(R.id.sendButtonActive));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        helpOptionsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.helpOptionsRecyclerView));
        sendButton = ((ConstraintLayout) hasViews.internalFindViewById(R.id.sendButton));
        chatWriteContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.chatWriteContainer));
        micButton = ((ConstraintLayout) hasViews.internalFindViewById(R.id.micButton));
        progressBar = ((LinearLayout) hasViews.internalFindViewById(R.id.progressBar));
        seperatorLine3 = ((LinearLayout) hasViews.internalFindViewById(R.id.seperatorLine3));
        recyclerViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.recyclerViewContainer));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        currentGoalContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.currentGoalContainer));
        modelAnswerContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.modelAnswerContainer));
        currentGoalText1 = ((TextView) hasViews.internalFindViewById(R.id.currentGoalText1));
        currentGoalText2 = ((TextView) hasViews.internalFindViewById(R.id.currentGoalText2));
        currentGoalText3 = ((TextView) hasViews.internalFindViewById(R.id.currentGoalText3));
        currentGoalCheck1 = ((ImageView) hasViews.internalFindViewById(R.id.currentGoalCheck1));
        currentGoalCheck2 = ((ImageView) hasViews.internalFindViewById(R.id.currentGoalCheck2));
        currentGoalCheck3 = ((ImageView) hasViews.internalFindViewById(R.id.currentGoalCheck3));
        openIcon = ((ImageView) hasViews.internalFindViewById(R.id.openIcon));
        openIconBg = ((ImageView) hasViews.internalFindViewById(R.id.openIconBg));
        modelAnswerText = ((TextView) hasViews.internalFindViewById(R.id.modelAnswerText));
        currentGoalSummary = ((TextView) hasViews.internalFindViewById(R.id.currentGoalSummary));
        modelAnswerSlider = ((RelativeLayout) hasViews.internalFindViewById(R.id.modelAnswerSlider));
        modelAnswerHelpContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.modelAnswerHelpContainer));
        chatResultRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.chatResultRoot));
        chatRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.chatRoot));
        more = ((LinearLayout) hasViews.internalFindViewById(R.id.more));
        onBoardingCta = ((ChatHelpItemView) hasViews.internalFindViewById(R.id.onBoardingCta));
        audioToggle = ((ImageView) hasViews.internalFindViewById(R.id.audioToggle));
        currentGoalCoordinator = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.currentGoalCoordinator));
        titleBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titleBar));
        micLoading = ((ConstraintLayout) hasViews.internalFindViewById(R.id.micLoading));
        inputClickTrap = ((FrameLayout) hasViews.internalFindViewById(R.id.inputClickTrap));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        introContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.introContainer));
        rightIconLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.rightIconLayout));
        chatBotCurrentGoals = ((TextView) hasViews.internalFindViewById(R.id.chatBotCurrentGoals));
        remainingTimeUntilBlockInTest = ((TextView) hasViews.internalFindViewById(R.id.remainingTimeUntilBlockInTest));
        currentGoalDetails = ((LinearLayout) hasViews.internalFindViewById(R.id.currentGoalDetails));
        currentGoalRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.currentGoalRoot));
        specialCharactersView = ((SpecialCharactersView) hasViews.internalFindViewById(R.id.specialCharactersView));
        // These three views are needed only for their click listeners, so they are held in locals
        // rather than fields.
        View view_infoIconContainer = hasViews.internalFindViewById(R.id.infoIconContainer);
        View view_closeIcon = hasViews.internalFindViewById(R.id.closeIcon);
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        {
            // Each block attaches one click listener that calls a method of this activity. A null
            // view is skipped, so a layout without that id simply gets no handler.
            View view = view_infoIconContainer;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.onTestClick();
                    }

                }
                );
            }
        }
        {
            View view = view_closeIcon;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.closeHelpTexts();
                    }

                }
                );
            }
        }
        {
            View view = view_backButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.backPressed();
                    }

                }
                );
            }
        }
        {
            // Field-backed views are reused here, so the listeners attach to the same objects the
            // superclass code sees.
            View view = audioToggle;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.audioToggleClick();
                    }

                }
                );
            }
        }
        {
            View view = modelAnswerText;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.showModelAnswers();
                    }

                }
                );
            }
        }
        {
            View view = modelAnswerSlider;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.modelAnswerClickHandler();
                    }

                }
                );
            }
        }
        {
            View view = currentGoalContainer;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.currentGoalContainerClickHandler();
                    }

                }
                );
            }
        }
        {
            // The whole root routes taps to clickTrap. A child view with its own click listener,
            // such as sendButton, consumes its own taps first under Android's touch dispatch.
            View view = root;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.clickTrap();
                    }

                }
                );
            }
        }
        {
            View view = inputClickTrap;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.onInputClickTrapClick();
                    }

                }
                );
            }
        }
        {
            View view = sendButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.sendClicked();
                    }

                }
                );
            }
        }
        {
            View view = more;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.moreClicked();
                    }

                }
                );
            }
        }
        {
            // The remaining-time text is clickable and calls onRemainingTimeClick.
            View view = remainingTimeUntilBlockInTest;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatBotActivity_.this.onRemainingTimeClick();
                    }

                }
                );
            }
        }
        // setupBase and then init run only after every view field and listener is set. Because
        // they sit inside onViewChanged, they run again on each setContentView call.
        setupBase();
        init();
    }

    /**
     * Collects extras under the keys injectExtras_ reads and starts ChatBotActivity_ through the
     * context or fragment it was built from.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatBotActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, and only by a fragment constructor. When both are null,
         * startForResult falls back to the context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatBotActivity_.class);
        }

        /**
         * The fragment's activity becomes the context, and the fragment itself is kept so its
         * startActivityForResult is used.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChatBotActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChatBotActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in this order: support fragment, framework fragment, Activity
         * context, plain context. For example, a builder made from an Application context reaches
         * context.startActivity, where requestCode is ignored and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // An Activity context goes through ActivityCompat so the request code and
                    // options are kept.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain further calls after the start, on the same context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining. Its key literal equals a constant in the
         * activity; for example, pushNotificationId writes "notification_id_key", which equals
         * PUSH_NOTIFICATION_ID_EXTRA.
         */
        public ChatBotActivity_.IntentBuilder_ lesson(LessonDTO lesson) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("lesson", lesson));
        }

        public ChatBotActivity_.IntentBuilder_ thematicId(int thematicId) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("thematicId", thematicId));
        }

        public ChatBotActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("notificationIdFromPush", notificationIdFromPush));
        }

        public ChatBotActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("notchHeight", notchHeight));
        }

        public ChatBotActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("notification_id_key", pushNotificationId));
        }

        public ChatBotActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("chat_push_id_key", chatPushId));
        }

        public ChatBotActivity_.IntentBuilder_ sampleLessonLanguageCode(String sampleLessonLanguageCode) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("sampleLessonLanguageCode", sampleLessonLanguageCode));
        }

        public ChatBotActivity_.IntentBuilder_ sampleLessonId(int sampleLessonId) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("sampleLessonId", sampleLessonId));
        }

        public ChatBotActivity_.IntentBuilder_ classCode(String classCode) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("classCode", classCode));
        }

        /**
         * Stored as a boolean, which injectExtras_ reads back with getBoolean.
         */
        public ChatBotActivity_.IntentBuilder_ showClassMatesResults(boolean showClassMatesResults) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("showClassMatesResults", showClassMatesResults));
        }

        public ChatBotActivity_.IntentBuilder_ assignmentId(String assignmentId) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("assignmentId", assignmentId));
        }

        /**
         * The thread is stored as a Serializable extra and cast back to ChatThreadDTO by
         * injectExtras_. It is not written to saved state, so this intent extra is its only source
         * after recreation.
         */
        public ChatBotActivity_.IntentBuilder_ chatThread(ChatThreadDTO chatThread) {
            return ((ChatBotActivity_.IntentBuilder_) super.extra("chatThread", chatThread));
        }

    }

}
