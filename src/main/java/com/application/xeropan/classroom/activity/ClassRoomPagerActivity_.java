/*
 * Wires up the classroom pager screen as a subclass of ClassRoomPagerActivity and routes its work
 * onto the right threads. onCreate first injects singleton services, then reads intent extras,
 * then restores saved state, all before the parent's onCreate runs. Setting the content view fires
 * the view-changed notifier, and that binds the layout views and the title bar fragment, then
 * calls setupBase and init. Overridden methods hand the parent's logic either to the main-thread
 * queue or to a background executor. The nested IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads back.
 */
package com.application.xeropan.classroom.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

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
 * Also acts as a bean holder and as the view source for its own view-changed callback, so it can
 * resolve views against itself.
 */
public final class ClassRoomPagerActivity_ extends ClassRoomPagerActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each key here is used twice, by injectExtras_ to read the extra and by IntentBuilder_ to
     * write it, so renaming one side alone breaks the hand-off.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String CLASS_ROOM_EXTRA = "classRoom";
    public static final String FROM_DKT_REDIRECT_EXTRA = "fromDktRedirect";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String OPENED_FROM_ISLAND_EXTRA = "openedFromIsland";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public static final String STARTING_PAGE_EXTRA = "startingPage";
    /**
     * Holds the listeners registered during init_; onCreate installs it as the current notifier so
     * that registration lands here rather than on another instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; each class key maps to at most one bean, and a later put replaces
     * the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Must run before super.onCreate so the services and extras are already in place when the
     * parent's onCreate uses them. Its registerOnViewChangedListener call adds this activity to
     * whichever notifier is current at that moment, which is this instance's own notifier.
     */
    private void init_(Bundle bundle) {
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
        this.salesFlowManager = SalesFlowManager_.getInstance_(this);
        // Extras are read before saved state, so a classRoom found in the saved bundle overwrites
        // the one from the intent.
        injectExtras_();
        restoreSavedInstanceState_(bundle);
    }

    /**
     * Only keys present in the bundle overwrite a field; absent keys leave the field at its
     * current value. With no extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                this.notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
                this.notchHeight = extras_.getInt(NOTCH_HEIGHT_EXTRA);
            }
            if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                this.pushNotificationId = extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
                this.chatPushId = extras_.getInt(CHAT_PUSH_ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_ROOM_EXTRA)) {
                // The extra must hold a ClassRoomDTO; anything else of a different type fails here
                // with a ClassCastException.
                this.classRoom = (ClassRoomDTO) extras_.getSerializable(CLASS_ROOM_EXTRA);
            }
            // Uses the literal key rather than STARTING_PAGE_EXTRA; both are the same string, so
            // reader and builder still match.
            if (extras_.containsKey("startingPage")) {
                this.startingPage = extras_.getInt("startingPage");
            }
            if (extras_.containsKey(OPENED_FROM_ISLAND_EXTRA)) {
                this.openedFromIsland = extras_.getBoolean(OPENED_FROM_ISLAND_EXTRA);
            }
            if (extras_.containsKey(FROM_DKT_REDIRECT_EXTRA)) {
                this.fromDktRedirect = extras_.getBoolean(FROM_DKT_REDIRECT_EXTRA);
            }
        }
    }

    /**
     * Builds an IntentBuilder_ that starts the activity from a plain Context; startForResult then
     * falls back to the Context branch.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Builders created from a framework or support fragment keep that fragment, so startForResult
     * delivers the result back to the fragment rather than to its activity.
     */
    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * A null bundle means a fresh start, so only the extras set the fields. On re-creation the
     * camera flag, photo path and class room come back from the keys written in
     * onSaveInstanceState.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        this.cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        this.currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        this.classRoom = (ClassRoomDTO) savedInstanceState.getSerializable(CLASS_ROOM_EXTRA);
    }

    /**
     * Posts the parent's call to the main thread with no delay, so callers on worker threads can
     * hide the loader without touching views off the UI thread.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomPagerActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this instance's notifier in as the static current one for the duration of init_
        // and the parent onCreate, then puts the previous one back so other components are not
        // affected.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
        // Inflating the layout here triggers notifyViewChanged and thus onViewChanged, so the view
        // fields only become non-null after this line.
        setContentView(R.layout.activity_classroom_pager);
    }

    /**
     * Keys must stay identical to those read in restoreSavedInstanceState_; classRoom is stored
     * under the same key as the intent extra.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", this.cameraLaunched);
        outState.putString("currentPhotoPath", this.currentPhotoPath);
        outState.putSerializable(CLASS_ROOM_EXTRA, this.classRoom);
    }

    /**
     * Looks up each view by id in the inflated layout; an id missing from the layout leaves its
     * field null. setupBase runs before init so the parent's base setup is done before
     * screen-specific setup uses the bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.assignmentParentRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.assignmentParentRoot);
        this.smartTabLayout = (SmartTabLayout) hasViews.internalFindViewById(R.id.smartTabLayout);
        this.shopContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.shopContainer);
        this.viewPager = (ScrollStateSwitcherViewPager) hasViews.internalFindViewById(R.id.viewPager);
        // The title bar is a support fragment declared in the layout, so it is fetched from the
        // fragment manager rather than as a view.
        this.titleBar = (TitleBar) findSupportFragmentById(R.id.titleBar);
        setupBase();
        init();
    }

    /**
     * Each setContentView overload notifies listeners after inflating, so views are rebound on
     * every content change whichever overload is used.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reads extras from the new intent so that a later delivery can update fields such as
     * startingPage; keys absent from the new intent keep their old values.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        // Runs the parent's request off the main thread with no delay. Results reach the caller
        // only through the Retrofit callback, not through a return value.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    // Any error thrown inside the task is passed to the process's default
                    // uncaught-exception handler instead of being silently lost on the worker
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomPagerActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomPagerActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.setOption(option, value, callback);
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
                ClassRoomPagerActivity_.super.showFullScreenLoading();
            }
        }, 0);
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

    /**
     * Returns null when no fragment with that id is attached.
     */
    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void checkNotifications() {
        // Posting to the main thread lets checkNotifications be triggered from background
        // completions while still touching the UI safely.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomPagerActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    void doOnClassroomLeft() {
        // doOnClassroomLeft is queued on the main thread, so it can follow the background
        // leaveClassRoom work.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomPagerActivity_.super.doOnClassroomLeft();
            }
        }, 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchLeague() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.fetchLeague();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Unchecked cast: yields null for an unknown class, and the caller must ask with the same
     * class that was used in putBean.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) this.beans_.get(beanClass);
    }

    @Override
    void getClassRoom() {
        // getClassRoom and leaveClassRoom both run the parent's network work on the background
        // executor; any UI follow-up must go through the main-thread wrappers such as reloadPages.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.getClassRoom();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getProfile(final Student student) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.getProfile(student);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomPagerActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    /**
     * Lets onViewChanged resolve ids against this activity's own view hierarchy through the
     * HasViews interface.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    void leaveClassRoom() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.leaveClassRoom();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    @Override
    void reloadPages() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomPagerActivity_.super.reloadPages();
            }
        }, 0);
    }

    @Override
    protected void restartApp(final String languageCode) {
        // Queued on the main thread because restarting the app starts activities and changes UI
        // state.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomPagerActivity_.super.restartApp(languageCode);
            }
        }, 0);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomPagerActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notificationDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomPagerActivity_.super.showNotification(notificationDTO);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassRoomPagerActivity_.super.showPushes();
            }
        }, 0);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ClassRoomPagerActivity_.class);
        }

        /**
         * Picks a launcher in priority order: support fragment, then framework fragment, then an
         * Activity context. Only these three deliver results for requestCode. A support fragment
         * launch does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            androidx.fragment.app.Fragment fragment = this.fragmentSupport_;
            if (fragment != null) {
                fragment.startActivityForResult(this.intent, requestCode);
            } else {
                Fragment fragment2 = this.fragment_;
                if (fragment2 != null) {
                    fragment2.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    Context context = this.context;
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, this.intent, requestCode, this.lastOptions);
                    } else {
                        // A plain non-Activity Context cannot receive results, so requestCode is
                        // dropped and the activity is only started.
                        context.startActivity(this.intent, this.lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context, whichever launcher was used.
            return new PostActivityStarter(this.context);
        }

        /**
         * The fragment must already be attached, because its activity supplies the Context for the
         * intent.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClassRoomPagerActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassRoomPagerActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Each setter returns the builder so extras can be chained, and stores the value under the
         * key injectExtras_ reads. Calling one twice overwrites the earlier value.
         */
        public IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(ClassRoomPagerActivity_.CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        /**
         * The DTO is stored as a Serializable extra, matching the getSerializable read on the
         * receiving side.
         */
        public IntentBuilder_ classRoom(ClassRoomDTO classRoomDTO) {
            return super.extra(ClassRoomPagerActivity_.CLASS_ROOM_EXTRA, classRoomDTO);
        }

        public IntentBuilder_ fromDktRedirect(boolean fromDktRedirect) {
            return super.extra(ClassRoomPagerActivity_.FROM_DKT_REDIRECT_EXTRA, fromDktRedirect);
        }

        public IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(ClassRoomPagerActivity_.NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(ClassRoomPagerActivity_.NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public IntentBuilder_ openedFromIsland(boolean openedFromIsland) {
            return super.extra(ClassRoomPagerActivity_.OPENED_FROM_ISLAND_EXTRA, openedFromIsland);
        }

        public IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(ClassRoomPagerActivity_.PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        /**
         * The page index travels as an int; which page each value selects is decided by the parent
         * activity, not here.
         */
        public IntentBuilder_ startingPage(int startingPage) {
            return super.extra("startingPage", startingPage);
        }
    }
}
