/*
 * Extends ContentActivity with the wiring the AndroidAnnotations runtime expects: it fills the
 * helper fields, copies Intent extras into fields, saves and restores two camera fields, binds
 * views once the layout is set, and reroutes selected methods onto the main thread or a background
 * executor. onCreate fixes the order: it swaps in this activity's view-change notifier, init_
 * fills helpers, extras and saved state, the parent's onCreate runs, and then setContentView fires
 * onViewChanged, which binds views and calls setupBase and initMain. IntentBuilder_ writes extras
 * under the same key constants that injectExtras_ reads, so the two sides must change together.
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
import android.widget.RelativeLayout;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.interfaces.ContentController;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.tests.TestMotivationController_;
import com.application.xeropan.tests.TestViewPager;
import com.application.xeropan.tests.TestVolumeHelper_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.ToastHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.LoadingIconView;
import com.application.xeropan.views.ProgressBar.ContentProgressBarView;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import retrofit.RetrofitError;

/**
 * Implements BeanHolder for a per-activity object map, HasViews so bound code can look up views
 * through internalFindViewById, and OnViewChangedListener so it is told each time its layout is
 * set.
 */
public final class ContentActivity_
    extends ContentActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each key below is written by the matching IntentBuilder_ setter and read by injectExtras_.
     * Changing a string on one side only makes that extra silently vanish, because the reader
     * checks containsKey before touching the field.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String SAMPLE_LESSON_LANGUAGE_CODE_EXTRA = "sampleLessonLanguageCode";
    public final static String SAMPLE_LESSON_ID_EXTRA = "sampleLessonId";
    public final static String LESSON_EXTRA = "lesson";
    public final static String LESSON_TYPE_EXTRA = "lessonType";
    public final static String TITLE_EXTRA = "title";
    public final static String ID_EXTRA = "id";
    public final static String ISLAND_ID_EXTRA = "islandId";
    public final static String START_FROM_CONTENT_START_EXTRA = "startFromContentStart";
    public final static String PLACEMENT_TEST_EXTRA = "placementTest";
    public final static String ASSIGNMENT_ID_EXTRA = "assignmentId";
    public final static String SHOW_CLASS_MATES_RESULTS_EXTRA = "showClassMatesResults";
    public final static String CLASS_CODE_EXTRA = "classCode";
    public final static String UNKNOWN_EXPRESSION_EXERCISE_EXTRA = "unknownExpressionExercise";
    public final static String EXPRESSION_CATEGORY_EXTRA = "expressionCategory";
    public final static String THEMATIC_ID_EXTRA = "thematicId";
    /**
     * Notifier owned by this activity. onCreate makes it the current static notifier while init_
     * runs, so listeners registered then attach here, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored per class through putBean. A second put for the same class replaces the
     * first, and getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    /**
     * Must run before super.onCreate so the parent's onCreate already sees every helper field and
     * extra. Each helper comes from its class's getInstance_ factory with this activity as
     * context; errorDialogHelper and testMotivationController also get a null second argument.
     */
    private void init_(Bundle savedInstanceState) {
        // Static call: it registers this activity with whichever notifier is current, which
        // onCreate has just set to onViewChangedNotifier_.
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
        testVolumeHelper = TestVolumeHelper_.getInstance_(this);
        resourceManager = ResourceManager_.getInstance_(this);
        lessonManager = LessonManager_.getInstance_(this);
        analyticsManager = AnalyticsManager_.getInstance_(this);
        tooltipManager = TooltipManager_.getInstance_(this);
        testMotivationController = TestMotivationController_.getInstance_(this, null);
        toastHelper = ToastHelper_.getInstance_(this);
        // Extras are applied before saved state, so the two camera fields come from the saved
        // bundle while every other field comes from the Intent.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Copies each extra that is present into its field and leaves fields whose key is missing
     * untouched, so their earlier values survive. For example, an Intent built with only
     * lesson(...) sets lesson and nothing else. Also called from setIntent, where keys the new
     * Intent lacks keep the values taken from the earlier one.
     */
    private void injectExtras_() {
        // Null when the Intent carries no extras at all, in which case no field changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                // Primitive reads such as getInt only run after containsKey succeeds, so a missing
                // key never overwrites the field with 0 or false.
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
            if (extras_.containsKey(SAMPLE_LESSON_LANGUAGE_CODE_EXTRA)) {
                sampleLessonLanguageCode = extras_.getString(SAMPLE_LESSON_LANGUAGE_CODE_EXTRA);
            }
            if (extras_.containsKey(SAMPLE_LESSON_ID_EXTRA)) {
                sampleLessonId = extras_.getInt(SAMPLE_LESSON_ID_EXTRA);
            }
            if (extras_.containsKey(LESSON_EXTRA)) {
                // Serializable values are cast back to their declared type; a value of another
                // type stored under this key makes the cast throw ClassCastException here.
                lesson = ((LessonDTO) extras_.getSerializable(LESSON_EXTRA));
            }
            if (extras_.containsKey(LESSON_TYPE_EXTRA)) {
                lessonType = ((LessonType) extras_.getSerializable(LESSON_TYPE_EXTRA));
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getInt(ID_EXTRA);
            }
            if (extras_.containsKey(ISLAND_ID_EXTRA)) {
                // Read with getSerializable rather than getInt because the field is an Integer;
                // IntentBuilder_.islandId stores an Integer object under this key, so the two must
                // stay in step.
                islandId = ((Integer) extras_.getSerializable(ISLAND_ID_EXTRA));
            }
            if (extras_.containsKey(START_FROM_CONTENT_START_EXTRA)) {
                startFromContentStart = extras_.getBoolean(START_FROM_CONTENT_START_EXTRA);
            }
            if (extras_.containsKey(PLACEMENT_TEST_EXTRA)) {
                placementTest = extras_.getBoolean(PLACEMENT_TEST_EXTRA);
            }
            if (extras_.containsKey(ASSIGNMENT_ID_EXTRA)) {
                assignmentId = extras_.getString(ASSIGNMENT_ID_EXTRA);
            }
            if (extras_.containsKey(SHOW_CLASS_MATES_RESULTS_EXTRA)) {
                showClassMatesResults = extras_.getBoolean(SHOW_CLASS_MATES_RESULTS_EXTRA);
            }
            if (extras_.containsKey(CLASS_CODE_EXTRA)) {
                classCode = extras_.getString(CLASS_CODE_EXTRA);
            }
            if (extras_.containsKey(UNKNOWN_EXPRESSION_EXERCISE_EXTRA)) {
                unknownExpressionExercise = extras_.getBoolean(UNKNOWN_EXPRESSION_EXERCISE_EXTRA);
            }
            if (extras_.containsKey(EXPRESSION_CATEGORY_EXTRA)) {
                expressionCategory = ((ExpressionCategoryDTO) extras_.getSerializable(EXPRESSION_CATEGORY_EXTRA));
            }
            if (extras_.containsKey(THEMATIC_ID_EXTRA)) {
                thematicId = extras_.getInt(THEMATIC_ID_EXTRA);
            }
        }
    }

    /**
     * Starts a builder from any Context; startForResult then starts from that context directly.
     */
    public static ContentActivity_.IntentBuilder_ intent(Context context) {
        return new ContentActivity_.IntentBuilder_(context);
    }

    /**
     * Builder for a framework Fragment, so startForResult can deliver the result to that fragment.
     */
    public static ContentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ContentActivity_.IntentBuilder_(fragment);
    }

    /**
     * Builder for a support Fragment, which startForResult prefers over every other starter.
     */
    public static ContentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ContentActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current so it can be put back once init_
        // and the parent's onCreate are done; without restoring it, listeners registered later
        // elsewhere would attach to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the parent's onCreate sees the helpers, extras and
        // restored camera fields already filled in.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChangedNotifier_, so onViewChanged binds views and
        // runs setupBase and initMain only after the parent's onCreate has returned.
        setContentView(R.layout.content_layout);
    }

    /**
     * Null on a fresh start, so both fields keep their initial values; on recreation the keys must
     * match the ones written in onSaveInstanceState.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // getBoolean yields false and getString null if a key is absent from the bundle.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Parent state is saved first, then the camera flag and photo path, which
        // restoreSavedInstanceState_ reads back during the next init_.
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * All three overloads notify only after the view is in place, so onViewChanged runs on every
     * call, not just the first, and each call repeats view binding plus setupBase and initMain.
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
     * Lets onViewChanged look up views through the HasViews interface; returns null for an id not
     * present in the current layout.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each field to the view with that id in content_layout. A view missing from the
        // layout leaves its field null, and a view of another type makes the cast throw.
        shopContainer =((RelativeLayout) hasViews.internalFindViewById(R.id.shopContainer));
        main =((RelativeLayout) hasViews.internalFindViewById(R.id.main));
        contentProgressBar =((ContentProgressBarView) hasViews.internalFindViewById(R.id.contentProgressBar));
        pager =((TestViewPager) hasViews.internalFindViewById(R.id.pager));
        loadingIcon =((LoadingIconView) hasViews.internalFindViewById(R.id.loadingIcon));
        titleBarContainer =((FrameLayout) hasViews.internalFindViewById(R.id.titleBarContainer));
        // The title bar is a support fragment declared in the layout, so it is looked up through
        // the support fragment manager rather than findViewById.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // setupBase and initMain are called only after every field above is bound, so both can use
        // those views and the title bar fragment.
        setupBase();
        initMain();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras whenever the Intent is replaced, so fields follow the newest Intent
        // while keys it lacks keep their older values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Replaces any object already stored for this class.
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; it matches as long as values only enter through putBean, whose signature
        // ties each object to its class key.
        return ((T) beans_.get(beanClass));
    }

    /**
     * Hands the parent's finishOnUI to UiThreadExecutor with zero delay, so the parent's code runs
     * on the main thread whichever thread calls this; both arguments are captured as finals for
     * the Runnable.
     */
    @Override
    public void finishOnUI(final ContentController.FinishType finishType, final LessonDTO lesson) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.finishOnUI(finishType, lesson);
            }

        }
        , 0);
    }

    /**
     * Runs the parent's endTutorial on BackgroundExecutor so the calling thread is not blocked;
     * the callback is passed through unchanged.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    // Exceptions thrown on the worker thread are handed to the default
                    // uncaught-exception handler instead of being lost inside the executor; every
                    // background wrapper below uses the same catch.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same main-thread pattern as finishOnUI. It lets a background task such as fetchData ask for
     * UI work without switching threads itself.
     */
    @Override
    void showContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.showContent();
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper for the no-argument loading hide.
     */
    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.hideFullScreenLoading();
            }

        }
        , 0);
    }

    /**
     * Overload that forwards the done callback and its callbackOnEnd flag unchanged, still on the
     * main thread.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper for showing the loading overlay with the parent's defaults.
     */
    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.showFullScreenLoading();
            }

        }
        , 0);
    }

    /**
     * Forwards the fade-in duration and alpha unchanged to the parent on the main thread.
     */
    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper for the parent's hideXLoading; both arguments pass through as given.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0);
    }

    /**
     * Moves the parent's fetchData off the main thread. Any wrapper in this class that it calls,
     * such as showContent or handleError, is queued back onto the main thread.
     */
    @Override
    void fetchData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentActivity_.super.fetchData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Runs on the background executor. The list is passed by reference, so changes the caller
     * makes after this call may be seen by the task.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Main-thread wrapper for next.
     */
    @Override
    public void next() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.next();
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper; the notification object is passed to the parent as is.
     */
    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.showNotification(notification);
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper for the parent's checkNotifications.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper for the parent's showDktRedirectScreen.
     */
    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.showDktRedirectScreen();
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper for the parent's showPushes.
     */
    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.showPushes();
            }

        }
        , 0);
    }

    /**
     * int overload, run on the background executor; option, value and callback reach the parent
     * unchanged.
     */
    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * String overload of the same background wrapper; Java picks it from the static type of value.
     */
    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs the parent's setAdapter on the main thread, where Android requires view changes.
     */
    @Override
    public void setAdapter(final LessonDTO lesson) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.setAdapter(lesson);
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper; all three arguments, including the classmates list, are forwarded by
     * reference.
     */
    @Override
    void showEvaluateFragment(final LessonResult listOfResults, final LessonResultResponse contentInformation, final List<FriendDTO> classmates) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.showEvaluateFragment(listOfResults, contentInformation, classmates);
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper; state is forwarded as given.
     */
    @Override
    void setupAudioToggle(final boolean state) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.setupAudioToggle(state);
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper for the parent's showShopScreen.
     */
    @Override
    protected void showShopScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.showShopScreen();
            }

        }
        , 0);
    }

    /**
     * Runs on the main thread, unlike updateLanguageProfile below, which runs on the background
     * executor; both forward the same manager type.
     */
    @Override
    protected void getLanguageProfile(final BaseContentActivity.BaseContentLanguageProfileManager languageProfileManager, final String lessonContentLanguageId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.getLanguageProfile(languageProfileManager, lessonContentLanguageId);
            }

        }
        , 0);
    }

    /**
     * Background wrapper; the manager object is shared with the caller, not copied.
     */
    @Override
    protected void updateLanguageProfile(final BaseContentActivity.BaseContentLanguageProfileManager languageProfileManager) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentActivity_.super.updateLanguageProfile(languageProfileManager);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Main-thread wrapper; languageCode is forwarded unchanged.
     */
    @Override
    protected void restartApp(final String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.restartApp(languageCode);
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper, so a failure caught in a background task can be shown on screen without
     * the caller switching threads.
     */
    @Override
    void handleError(final RetrofitError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.handleError(error);
            }

        }
        , 0);
    }

    /**
     * Same main-thread routing as handleError, for errors from the evaluation step.
     */
    @Override
    void handleEvaluateError(final RetrofitError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.handleEvaluateError(error);
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper for the parent's retryTest.
     */
    @Override
    protected void retryTest() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.retryTest();
            }

        }
        , 0);
    }

    /**
     * Main-thread wrapper; contentInformation is forwarded unchanged.
     */
    @Override
    protected void showResult(final LessonResultResponse contentInformation) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentActivity_.super.showResult(contentInformation);
            }

        }
        , 0);
    }

    /**
     * Background wrapper; contentInformation is handed to the parent's getOpenAssignments on the
     * worker thread.
     */
    @Override
    protected void getOpenAssignments(final LessonResultResponse contentInformation) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentActivity_.super.getOpenAssignments(contentInformation);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects extras into an Intent aimed at ContentActivity_ and starts it from a Context, a
     * framework Fragment or a support Fragment; every setter returns the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContentActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the constructor used; startForResult checks them to
         * decide who starts the activity.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ContentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the fragment's activity as context, so the fragment must be attached to an
            // activity when the builder is made.
            super(fragment.getActivity(), ContentActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ContentActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Picks the starter in priority order: support fragment, framework fragment, Activity
         * context, any other context. The support-fragment branch passes no options. With a
         * non-Activity context the activity is started with plain startActivity, so requestCode is
         * dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Built from the builder's context in every branch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter below stores its value under the key injectExtras_ reads for the field of
         * the same name, so a value set here arrives in that field when the activity starts.
         */
        public ContentActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ContentActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public ContentActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public ContentActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public ContentActivity_.IntentBuilder_ sampleLessonLanguageCode(String sampleLessonLanguageCode) {
            return super.extra(SAMPLE_LESSON_LANGUAGE_CODE_EXTRA, sampleLessonLanguageCode);
        }

        /**
         * Stored as an int, matching the getInt read in injectExtras_.
         */
        public ContentActivity_.IntentBuilder_ sampleLessonId(int sampleLessonId) {
            return super.extra(SAMPLE_LESSON_ID_EXTRA, sampleLessonId);
        }

        /**
         * Stored as a Serializable and read back with getSerializable, then cast to LessonDTO.
         */
        public ContentActivity_.IntentBuilder_ lesson(LessonDTO lesson) {
            return super.extra(LESSON_EXTRA, lesson);
        }

        /**
         * The enum is stored as a Serializable and cast back to LessonType on the receiving side.
         */
        public ContentActivity_.IntentBuilder_ lessonType(LessonType lessonType) {
            return super.extra(LESSON_TYPE_EXTRA, lessonType);
        }

        public ContentActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        /**
         * Stored as an int, matching the getInt read for id.
         */
        public ContentActivity_.IntentBuilder_ id(int id) {
            return super.extra(ID_EXTRA, id);
        }

        /**
         * Stored as an Integer object, matching the getSerializable read in injectExtras_.
         */
        public ContentActivity_.IntentBuilder_ islandId(Integer islandId) {
            return super.extra(ISLAND_ID_EXTRA, islandId);
        }

        /**
         * Stored as a boolean; when this setter is not called the receiving field keeps its
         * previous value.
         */
        public ContentActivity_.IntentBuilder_ startFromContentStart(boolean startFromContentStart) {
            return super.extra(START_FROM_CONTENT_START_EXTRA, startFromContentStart);
        }

        public ContentActivity_.IntentBuilder_ placementTest(boolean placementTest) {
            return super.extra(PLACEMENT_TEST_EXTRA, placementTest);
        }

        public ContentActivity_.IntentBuilder_ assignmentId(String assignmentId) {
            return super.extra(ASSIGNMENT_ID_EXTRA, assignmentId);
        }

        public ContentActivity_.IntentBuilder_ showClassMatesResults(boolean showClassMatesResults) {
            return super.extra(SHOW_CLASS_MATES_RESULTS_EXTRA, showClassMatesResults);
        }

        public ContentActivity_.IntentBuilder_ classCode(String classCode) {
            return super.extra(CLASS_CODE_EXTRA, classCode);
        }

        public ContentActivity_.IntentBuilder_ unknownExpressionExercise(boolean unknownExpressionExercise) {
            return super.extra(UNKNOWN_EXPRESSION_EXERCISE_EXTRA, unknownExpressionExercise);
        }

        /**
         * Stored as a Serializable and cast back to ExpressionCategoryDTO on the receiving side.
         */
        public ContentActivity_.IntentBuilder_ expressionCategory(ExpressionCategoryDTO expressionCategory) {
            return super.extra(EXPRESSION_CATEGORY_EXTRA, expressionCategory);
        }

        /**
         * Stored as an int, matching the getInt read for thematicId.
         */
        public ContentActivity_.IntentBuilder_ thematicId(int thematicId) {
            return super.extra(THEMATIC_ID_EXTRA, thematicId);
        }

    }

}
