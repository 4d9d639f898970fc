/*
 * Sets up ChatBotListActivity at runtime and sends its work to the right threads. onCreate injects
 * the singleton services, reads int extras from the launching Intent and restores camera state
 * before the parent's onCreate runs. The later setContentView then fires onViewChanged, which
 * binds views and layout fragments and calls setupBase and init. The overridden methods pass
 * parent work either to UiThreadExecutor for the main thread or to BackgroundExecutor for a worker
 * thread. The nested IntentBuilder_ builds launch Intents with the same extra keys that
 * injectExtras_ reads back.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.GrammarListFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ChatBotGroupsDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.modules.ChatBotGroupDataProvider_;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.tests.view.GrammarSearchEmptyView;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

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

public final class ChatBotListActivity_
    extends ChatBotListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys. injectExtras_ and IntentBuilder_ spell these out as literal strings instead of
     * using the constants, so renaming a key means editing all three places.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String LEVEL_EXTRA = "level";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * Collects the listeners registered while init_ runs and calls onViewChanged on them each time
     * a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the BeanHolder state: one bean per class key, and putBean with a class already present
     * replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static ChatBotListActivity_.IntentBuilder_ intent(Context context) {
        return new ChatBotListActivity_.IntentBuilder_(context);
    }

    /**
     * The Fragment overloads record the fragment so that startForResult sends the result to that
     * fragment rather than to its activity.
     */
    public static ChatBotListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ChatBotListActivity_.IntentBuilder_(supportFragment);
    }

    public static ChatBotListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChatBotListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the registration inside init_ lands on it. The
        // previous notifier is put back once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so services, extras and saved camera state are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the parent's onCreate. The overridden setContentView fires onViewChanged, so
        // views are bound and setupBase and init run at this point, not earlier.
        setContentView(R.layout.activity_grammar);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because of
        // the swap in onCreate.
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
        lessonManager = LessonManager_.getInstance_(this);
        tooltipManager = TooltipManager_.getInstance_(this);
        dataProvider = ChatBotGroupDataProvider_.getInstance_(this);
        // Extras are read before saved state is restored. The two touch different fields, so their
        // order does not change the result.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectExtras_() {
        // getExtras returns null when the Intent has no extras, and then every field keeps its
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked with containsKey, so a missing extra leaves its field unchanged
            // instead of setting it to getInt's default of 0.
            if (extras_.containsKey("notificationIdFromPush")) {
                notificationIdFromPush = ((int) extras_.getInt("notificationIdFromPush"));
            }
            if (extras_.containsKey("notchHeight")) {
                notchHeight = ((int) extras_.getInt("notchHeight"));
            }
            if (extras_.containsKey("notification_id_key")) {
                pushNotificationId = ((int) extras_.getInt("notification_id_key"));
            }
            if (extras_.containsKey("chat_push_id_key")) {
                chatPushId = ((int) extras_.getInt("chat_push_id_key"));
            }
            if (extras_.containsKey("level")) {
                level = ((int) extras_.getInt("level"));
            }
        }
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so cameraLaunched and currentPhotoPath keep their
        // defaults.
        if (savedInstanceState == null) {
            return ;
        }
        // Keys match onSaveInstanceState. A missing key gives false and null, which overwrite the
        // fields.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes both fields so they survive the activity being destroyed and recreated. They are
        // restored in restoreSavedInstanceState_.
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the parent sets the view, so onViewChanged
        // sees the new hierarchy. Calling any of them again rebinds every view and runs setupBase
        // and init again.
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

    @Override
    public void setIntent(Intent newIntent) {
        // Reads extras again from the replacement Intent. Keys absent from the new Intent leave
        // earlier values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume each id has the listed view type. A different view type throws
        // ClassCastException here, and an id missing from the layout leaves the field null.
        titleBarContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.titleBarContainer));
        shopContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.shopContainer));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        viewPager = ((ScrollStateSwitcherViewPager) hasViews.internalFindViewById(R.id.viewPager));
        smartTabLayout = ((SmartTabLayout) hasViews.internalFindViewById(R.id.smartTabLayout));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout));
        searchResultContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.searchResultContainer));
        searchEmptyView = ((GrammarSearchEmptyView) hasViews.internalFindViewById(R.id.searchEmptyView));
        // Layout-declared fragments are found through the support fragment manager, not the view
        // tree.
        titleBar =(TitleBar) findSupportFragmentById(R.id.titleBar);
        searchResultsFragment =(GrammarListFragment) findSupportFragmentById(R.id.searchResultsFragment);
        // setupBase runs before init, and both run only after every field above has been assigned.
        setupBase();
        init();
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        // Main-thread wrapper: the parent method is handed to UiThreadExecutor with no delay, and
        // the final parameters are captured by the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0);
    }

    @Override
    public void setOption(final String id, final String value, final Callback<OptionsDTO> callback) {
        // Background wrapper: the parent's setOption runs as a BackgroundExecutor task. Any
        // Throwable goes to the default uncaught exception handler instead of being swallowed by
        // the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotListActivity_.super.setOption(id, value, callback);
                } catch (Throwable e) {
                    // Sends the failure to the thread's default uncaught exception handler, so a
                    // background crash is reported the same way as one on the main thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showFullScreenLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.showFullScreenLoading(duration, alpha);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.hideFullScreenLoading();
            }

        }
        , 0);
    }

    @Override
    public void setOption(final String id, final int value, final Callback<OptionsDTO> callback) {
        // Same as the String overload above, for an int option value.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotListActivity_.super.setOption(id, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.showFullScreenLoading();
            }

        }
        , 0);
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    @Override
    public void fetchPage(final int level) {
        // The level argument is captured for the task, and the parent's fetchPage runs off the
        // main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotListActivity_.super.fetchPage(level);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean hideAfter) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.hideXLoading(callback, hideAfter);
            }

        }
        , 0);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.showDktRedirectScreen();
            }

        }
        , 0);
    }

    @Override
    void fetchSkeleton() {
        // The parent's fetchSkeleton runs on a worker thread. fillSkeleton below is the
        // main-thread wrapper for the list result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotListActivity_.super.fetchSkeleton();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> messages) {
        // The task captures the list reference, not a copy, so changes the caller makes before the
        // task runs are visible to the parent method.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotListActivity_.super.fetchPushMessages(messages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.showNotification(notification);
            }

        }
        , 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatBotListActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    protected void openAllLessons() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.openAllLessons();
            }

        }
        , 0);
    }

    @Override
    protected void restartApp(final String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.restartApp(languageCode);
            }

        }
        , 0);
    }

    @Override
    void fillLevel(final int level, final ChatBotGroupsDTO dto) {
        // Passes level and dto to the main thread, where the parent's fillLevel can touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.fillLevel(level, dto);
            }

        }
        , 0);
    }

    @Override
    void fillSkeleton(final List<ChatBotGroupsDTO> grammars) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotListActivity_.super.fillSkeleton(grammars);
            }

        }
        , 0);
    }

    @Override
    public <T >T getBean(Class<T> clazz) {
        // Unchecked cast. Returns null when no bean was stored under clazz.
        return((T) beans_.get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Used by onViewChanged. The unchecked cast makes a wrong expected type fail at the
        // caller's assignment, not here.
        return((T) findViewById(id));
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(final int id) {
    	// Returns null when no fragment with this id is attached to the support fragment manager.
    	return getSupportFragmentManager().findFragmentById(id);
	}

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatBotListActivity_.IntentBuilder_>
    {

        /**
         * The matching constructor sets at most one of these. startForResult checks the support
         * fragment first, then the platform fragment, then the context.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatBotListActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment must be attached, because its activity supplies the Context for the
            // Intent.
            super(((Context) fragment.getActivity()), ChatBotListActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChatBotListActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Example: built from a support Fragment, the result goes to that fragment's
            // onActivityResult. Built from an Application context, the request code is dropped and
            // the activity just starts.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started without requestCode.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter writes an int extra under the key injectExtras_ reads. Only keys set here
         * overwrite the activity's field defaults.
         */
        public ChatBotListActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public ChatBotListActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra("notchHeight", notchHeight);
        }

        public ChatBotListActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra("notification_id_key", pushNotificationId);
        }

        public ChatBotListActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra("chat_push_id_key", chatPushId);
        }

        public ChatBotListActivity_.IntentBuilder_ level(int level) {
            return super.extra("level", level);
        }

    }

}
