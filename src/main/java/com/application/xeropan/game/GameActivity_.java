/*
 * Subclass of GameActivity that fills in its dependencies, intent extras and saved fields, binds
 * two views once a layout is set, and moves many parent methods onto the main thread or a
 * background pool. onCreate first injects beans, extras and saved state, then runs the parent's
 * onCreate, then sets activity_island, whose view-changed notice runs onViewChanged. Each
 * overridden method only wraps the parent call in a posted Runnable or a BackgroundExecutor task
 * and returns at once. IntentBuilder_ writes extras under the same keys that injectExtras_ reads
 * back.
 */
package com.application.xeropan.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.ux.hud.BottomBarView;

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

public final class GameActivity_
    extends GameActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Instance notifier for this activity: init_ registers the activity on it, and each
     * setContentView override fires it, which calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs putBean and getBean; one bean per class, and a second put for the same class replaces
     * the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * notchHeight and notchSize are separate keys; only notchSize is also saved and restored.
     */
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    /**
     * The key string differs from the field name pushNotificationId; an intent built without
     * IntentBuilder_ must use this exact string.
     */
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String NOTCH_SIZE_EXTRA = "notchSize";
    public final static String LESSON_ID_EXTRA = "lessonId";
    public final static String OPEN_KEY_EXTRA = "openKey";
    public final static String LESSON_TYPE_EXTRA = "lessonType";
    public final static String IS_SHOW_LOGIN_EXTRA = "isShowLogin";
    public final static String FROM_SPLASH_SCREEN_EXTRA = "fromSplashScreen";
    public final static String FROM_ON_BOARDING_LESSON_EXTRA = "fromOnBoardingLesson";
    public final static String CLASS_ROOM_ID_TO_OPEN_EXTRA = "classRoomIdToOpen";

    /**
     * Beans, extras and saved state are in place before the parent's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        // Runs while onCreate has swapped in onViewChangedNotifier_, so the activity is registered
        // on its own notifier and not on whichever one was installed before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Views are still unbound at this point; only beans and plain fields can be filled.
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
        lessonManager = LessonManager_.getInstance_(this);
        // Extras are read before saved state, so a field present in both takes the saved value;
        // notchSize is the one such field: an extra of 40 and a saved 32 leave notchSize at 32.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * A field is only overwritten when its key is present.
     */
    private void injectExtras_() {
        // getExtras returns null for an intent without extras; then every field keeps its default
        // or earlier value.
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
            if (extras_.containsKey(NOTCH_SIZE_EXTRA)) {
                notchSize = extras_.getInt(NOTCH_SIZE_EXTRA);
            }
            if (extras_.containsKey(LESSON_ID_EXTRA)) {
                // Bundle.getInt returns 0 when the key holds a value of another type, so a
                // lessonId put as a String reads back as 0.
                lessonId = extras_.getInt(LESSON_ID_EXTRA);
            }
            if (extras_.containsKey(OPEN_KEY_EXTRA)) {
                openKey = extras_.getInt(OPEN_KEY_EXTRA);
            }
            if (extras_.containsKey(LESSON_TYPE_EXTRA)) {
                // The enum is read back through Serializable; a value of another class under this
                // key throws ClassCastException at this cast.
                lessonType = ((LessonType) extras_.getSerializable(LESSON_TYPE_EXTRA));
            }
            if (extras_.containsKey(IS_SHOW_LOGIN_EXTRA)) {
                isShowLogin = extras_.getBoolean(IS_SHOW_LOGIN_EXTRA);
            }
            if (extras_.containsKey(FROM_SPLASH_SCREEN_EXTRA)) {
                fromSplashScreen = extras_.getBoolean(FROM_SPLASH_SCREEN_EXTRA);
            }
            if (extras_.containsKey(FROM_ON_BOARDING_LESSON_EXTRA)) {
                fromOnBoardingLesson = extras_.getBoolean(FROM_ON_BOARDING_LESSON_EXTRA);
            }
            if (extras_.containsKey(CLASS_ROOM_ID_TO_OPEN_EXTRA)) {
                // Unlike the int and boolean extras, this can set the field to null when the key
                // is present but maps to null.
                classRoomIdToOpen = extras_.getString(CLASS_ROOM_ID_TO_OPEN_EXTRA);
            }
        }
    }

    /**
     * The three overloads choose the launch route: from a Context, or through a platform or
     * support fragment so a result comes back to that fragment.
     */
    public static GameActivity_.IntentBuilder_ intent(Context context) {
        return new GameActivity_.IntentBuilder_(context);
    }

    public static GameActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GameActivity_.IntentBuilder_(fragment);
    }

    public static GameActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new GameActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced; putting it back after super.onCreate
        // limits the swap to this activity's own setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent's onCreate runs with beans and extras ready but before any layout is set, so
        // it must not rely on the bound views.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the override below fires this activity's own
        // notifier, which triggers onViewChanged.
        setContentView(R.layout.activity_island);
    }

    /**
     * Only called from init_. A missing key yields false, null or 0, as Bundle's getters default.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // These key names must match those written in onSaveInstanceState.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        notchSize = savedInstanceState.getInt("notchSize");
        selectedLevel = savedInstanceState.getInt("selectedLevel");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // super runs first so the parent's saved state is in the bundle too; the four keys below
        // are the ones restoreSavedInstanceState_ reads.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
        savedInstanceState.putInt("notchSize", notchSize);
        savedInstanceState.putInt("selectedLevel", selectedLevel);
    }

    /**
     * The @AfterViews methods run superclass first: setupBase, onSetContentView, then init.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Hard casts: if the layout gives these ids another view type this throws
        // ClassCastException, and a missing id leaves the field null.
        this.bottomNavBarMask = ((FrameLayout) hasViews.internalFindViewById(R.id.bottomNavBarMask));
        this.clickTrap = ((FrameLayout) hasViews.internalFindViewById(R.id.clickTrap));
        // Runs on every setContentView call, not only the one in onCreate, so a second call finds
        // the views and runs these three methods again.
        setupBase();
        onSetContentView();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant fires the notifier, so views are bound whichever variant a
        // caller uses.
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
        super.setIntent(newIntent);
        // A new intent re-reads the extras but not saved state, and onViewChanged does not run
        // again.
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T surfaces as ClassCastException where the caller assigns the
        // result; an unknown id gives null.
        return ((T) findViewById(id));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Returns null for a class never put; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        // runTask posts to the main looper with delay 0, so the body runs later on the main
        // thread: even a call made on the main thread returns first and the parent method runs in
        // a later message. The same holds for every UiThreadExecutor wrapper below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // GameActivity_.super names the parent's implementation; calling the method by
                // plain name here would reach this override again and keep posting.
                GameActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    @Override
    public void showDktRedirectScreen() {
        // Tasks posted from one thread with the same zero delay run in posting order, so a
        // redirect screen requested after showFullScreenLoading is shown after it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showDktRedirectScreen();
            }

        }
        , 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.hideFullScreenLoading();
            }

        }
        , 0L);
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.checkNotifications();
            }

        }
        , 0L);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showPushes();
            }

        }
        , 0L);
    }

    /**
     * current is captured as a final reference; the super call sees the DTO as it is when the task
     * runs, not as it was when posted.
     */
    @Override
    public void showNotification(final NotificationDTO current) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showNotification(current);
            }

        }
        , 0L);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float to) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showFullScreenLoading(duration, to);
            }

        }
        , 0L);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showFullScreenLoading();
            }

        }
        , 0L);
    }

    /**
     * language is captured for the posted task; the restart happens only once the main thread
     * reaches it.
     */
    @Override
    protected void restartApp(final String language) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.restartApp(language);
            }

        }
        , 0L);
    }

    /**
     * initViewPager and the show...Fragment methods below are all deferred this way; a caller that
     * reads the pager or the visible fragment right after the call still sees the earlier state.
     */
    @Override
    public void initViewPager() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.initViewPager();
            }

        }
        , 0L);
    }

    @Override
    public void hideFragments() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.hideFragments();
            }

        }
        , 0L);
    }

    @Override
    public void showIslandFragment() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showIslandFragment();
            }

        }
        , 0L);
    }

    @Override
    public void showMapFragment() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showMapFragment();
            }

        }
        , 0L);
    }

    @Override
    public void showLibraryFragment() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showLibraryFragment();
            }

        }
        , 0L);
    }

    @Override
    public void showProfileFragment() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showProfileFragment();
            }

        }
        , 0L);
    }

    @Override
    public void showMyClassesFragment() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showMyClassesFragment();
            }

        }
        , 0L);
    }

    @Override
    public void showShopFragment() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showShopFragment();
            }

        }
        , 0L);
    }

    @Override
    public void showFragment(final BottomBarView.MenuItem menuItem) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showFragment(menuItem);
            }

        }
        , 0L);
    }

    /**
     * bind is package-private in GameActivity; it can be overridden here only because both classes
     * are in com.application.xeropan.game.
     */
    @Override
    void bind(final int islandId, final IslandDTO island) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.bind(islandId, island);
            }

        }
        , 0L);
    }

    /**
     * Like bind, doOnSuccessFullJoin, showClassroomJoinPopup and updateIslandItem are
     * package-private overrides that rely on the shared package.
     */
    @Override
    void doOnSuccessFullJoin(final Student student, final ClassRoomDTO classRoomDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.doOnSuccessFullJoin(student, classRoomDTO);
            }

        }
        , 0L);
    }

    /**
     * exit is deferred too; code after a call to exit() in the same main-thread message still runs
     * before it.
     */
    @Override
    public void exit() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.exit();
            }

        }
        , 0L);
    }

    /**
     * A caller cannot rely on the jump having happened when this returns; it runs in a later
     * main-thread message.
     */
    @Override
    protected void performIslandJump(final int nextIslandId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.performIslandJump(nextIslandId);
            }

        }
        , 0L);
    }

    @Override
    void showClassroomJoinPopup(final ClassRoomDTO classRoomDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showClassroomJoinPopup(classRoomDTO);
            }

        }
        , 0L);
    }

    /**
     * requiredStars and nextIslandId are primitives, so their values at call time are what the
     * parent receives.
     */
    @Override
    public void showJumpPopUpWithProOption(final int requiredStars, final int nextIslandId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showJumpPopUpWithProOption(requiredStars, nextIslandId);
            }

        }
        , 0L);
    }

    @Override
    public void showLevelJumpPopUp() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showLevelJumpPopUp();
            }

        }
        , 0L);
    }

    @Override
    public void showModuleNotAvailableForEnpamUser(final String title, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showModuleNotAvailableForEnpamUser(title, message);
            }

        }
        , 0L);
    }

    @Override
    public void showNotEnoughStarsForJumpPopUp(final int requiredStars, final int nextIslandId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showNotEnoughStarsForJumpPopUp(requiredStars, nextIslandId);
            }

        }
        , 0L);
    }

    @Override
    void updateIslandItem(final ClassRoomDTO classRoom, final int position, final int unreadMessagesCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.updateIslandItem(classRoom, position, unreadMessagesCount);
            }

        }
        , 0L);
    }

    @Override
    protected void performIslandLevelUpWithoutMonster(final int nextIslandId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.performIslandLevelUpWithoutMonster(nextIslandId);
            }

        }
        , 0L);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        // BackgroundExecutor runs the parent method on a pool thread; with empty id and serial the
        // task is neither named nor queued behind others, so two such calls may overlap.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.fetchPushMessages(pushMessages);
                } catch (final Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler, so a failure
                    // is handled as a crash on this thread would be, not lost inside the pool.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The String and int overloads of setOption are wrapped separately; each returns before the
     * parent runs, so any result has to come back through callback.
     */
    @Override
    public void setOption(final String name, final String val, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.setOption(name, val, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setOption(final String name, final int val, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.setOption(name, val, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * callback is captured with the task and handed to the parent on the pool thread.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.endTutorial(callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void runCallback(final SimpleSuccessCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.runCallback(callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getUnreadMessageByClassId(final ClassRoomDTO classRoom, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.getUnreadMessageByClassId(classRoom, position);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * openIsland runs on a pool thread here; any view work in the parent has to go back to the
     * main thread, since Android allows view changes only there.
     */
    @Override
    protected void openIsland(final int actualLevel) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.openIsland(actualLevel);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void startJoinRequest(final ClassRoomDTO classRoomDTO) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.startJoinRequest(classRoomDTO);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * showFirst and classCode are captured at call time; the join handling starts on a pool
     * thread.
     */
    @Override
    void handleClassroomJoin(final boolean showFirst, final String classCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.handleClassroomJoin(showFirst, classCode);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getProfile(final Student student, final ClassRoomDTO classRoomDTO) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.getProfile(student, classRoomDTO);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getProfileForFriendInvitation(final String invitationCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.getProfileForFriendInvitation(invitationCode);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for the intent that opens this activity; each setter stores one extra and
     * returns the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GameActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        /**
         * The activity is started from this context, and startForResult returns a result only when
         * it is an Activity.
         */
        public IntentBuilder_(Context context) {
            super(context, GameActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // fragment.getActivity() becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), GameActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), GameActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch route in order: support fragment, platform fragment, an Activity context,
            // then a plain Context.
            if (fragmentSupport_!= null) {
                // This path passes no options bundle, so lastOptions is not used here.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context has no result channel: requestCode is dropped and the
                        // activity is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GameActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public GameActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public GameActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public GameActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        /**
         * A notchSize set here can be replaced on recreation by the saved value, since
         * restoreSavedInstanceState_ runs after injectExtras_.
         */
        public GameActivity_.IntentBuilder_ notchSize(int notchSize) {
            return super.extra(NOTCH_SIZE_EXTRA, notchSize);
        }

        public GameActivity_.IntentBuilder_ lessonId(int lessonId) {
            return super.extra(LESSON_ID_EXTRA, lessonId);
        }

        public GameActivity_.IntentBuilder_ openKey(int openKey) {
            return super.extra(OPEN_KEY_EXTRA, openKey);
        }

        public GameActivity_.IntentBuilder_ lessonType(LessonType lessonType) {
            // Stored as a Serializable extra; injectExtras_ casts it back to LessonType.
            return super.extra(LESSON_TYPE_EXTRA, lessonType);
        }

        public GameActivity_.IntentBuilder_ isShowLogin(boolean isShowLogin) {
            return super.extra(IS_SHOW_LOGIN_EXTRA, isShowLogin);
        }

        public GameActivity_.IntentBuilder_ fromSplashScreen(boolean fromSplashScreen) {
            return super.extra(FROM_SPLASH_SCREEN_EXTRA, fromSplashScreen);
        }

        public GameActivity_.IntentBuilder_ fromOnBoardingLesson(boolean fromOnBoardingLesson) {
            return super.extra(FROM_ON_BOARDING_LESSON_EXTRA, fromOnBoardingLesson);
        }

        public GameActivity_.IntentBuilder_ classRoomIdToOpen(String classRoomIdToOpen) {
            // A null String can be stored; injectExtras_ then sets classRoomIdToOpen to null.
            return super.extra(CLASS_ROOM_ID_TO_OPEN_EXTRA, classRoomIdToOpen);
        }
    }

}
