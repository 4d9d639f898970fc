/*
 * Prepares GrammarActivity before its own logic runs and moves chosen parent methods onto the main
 * thread or a background executor. onCreate makes this activity's view-change notifier current,
 * fills the service singletons, reads the intent extras and restores saved state, and only then
 * calls the parent onCreate. The later setContentView call fires onViewChanged, which binds the
 * views and the two fragments and then calls setupBase and init. IntentBuilder_ writes the same
 * extra keys that injectExtras_ reads back, so a caller builds the intent and this class unpacks
 * it. View and fragment fields stay null until setContentView has run.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.GrammarListFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.modules.GrammarDataProvider_;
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

/**
 * Acts as its own bean holder, view source and view-change listener, so the AndroidAnnotations
 * helpers it calls can find beans and views through this instance.
 */
public final class GrammarActivity_
    extends GrammarActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each key is written by an IntentBuilder_ setter and read by injectExtras_ through the same
     * constant, so renaming a value keeps both sides in step.
     */
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String LEVEL_EXTRA = "level";
    /**
     * Collects the listeners registered while it is the current notifier in onCreate, and is fired
     * from every setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so a second putBean for the same class replaces the first; getBean returns
     * null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    /**
     * Starts a fluent launch, for example intent(context).level(2) followed by a start call from
     * ActivityIntentBuilder, which delivers level 2 to injectExtras_.
     */
    public static GrammarActivity_.IntentBuilder_ intent(Context context) {
        return new GrammarActivity_.IntentBuilder_(context);
    }

    public static GrammarActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GrammarActivity_.IntentBuilder_(fragment);
    }

    public static GrammarActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new GrammarActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the listener registration in init_, and any
        // registration made while super.onCreate runs, lands on onViewChangedNotifier_ rather than
        // on another screen's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so services, extras and restored fields are already set when
        // the parent onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was current before, so later registrations elsewhere are not
        // routed to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the setContentView override then fires
        // notifyViewChanged, which leads to onViewChanged.
        setContentView(R.layout.activity_grammar);
    }

    private void init_(Bundle savedInstanceState) {
        // Without this registration onViewChanged would never run, leaving every view field null.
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
        grammarDataProvider = GrammarDataProvider_.getInstance_(this);
        // Extras are read before saved state is restored; the two touch separate fields, so the
        // order has no effect on their values.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no saved bundle, so camera state keeps its current values.
        if (savedInstanceState == null) {
            return ;
        }
        // Keys must match those written in onSaveInstanceState; a missing key yields false and
        // null, as Bundle returns for absent entries.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * All three setContentView forms notify, so onViewChanged runs whichever form a caller uses.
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

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent built without extras, and then no field changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is written only when its key is present, so a launch that sets just
            // level, say 3, changes only level to 3 and leaves the other four fields as they were.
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
            if (extras_.containsKey(LEVEL_EXTRA)) {
                level = extras_.getInt(LEVEL_EXTRA);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the two camera fields after the parent state, under the same keys
        // restoreSavedInstanceState_ reads.
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById; a cast fails with ClassCastException if
        // the layout puts a different view type under that id.
        root = (ConstraintLayout) hasViews.internalFindViewById(R.id.root);
        shopContainer = (FrameLayout) hasViews.internalFindViewById(R.id.shopContainer);
        tooltipContainer = (FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer);
        viewPager = (ScrollStateSwitcherViewPager) hasViews.internalFindViewById(R.id.viewPager);
        smartTabLayout = (SmartTabLayout) hasViews.internalFindViewById(R.id.smartTabLayout);
        appBarLayout = (AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout);
        singlePageLayout = (LinearLayout) hasViews.internalFindViewById(R.id.singlePageLayout);
        searchResultContainer = (FrameLayout) hasViews.internalFindViewById(R.id.searchResultContainer);
        searchEmptyView = (GrammarSearchEmptyView) hasViews.internalFindViewById(R.id.searchEmptyView);
        titleBarContainer = (FrameLayout) hasViews.internalFindViewById(R.id.titleBarContainer);
        appBarLayoutContainer = (LinearLayout) hasViews.internalFindViewById(R.id.appBarLayoutContainer);
        viewPagerContainer = (LinearLayout) hasViews.internalFindViewById(R.id.viewPagerContainer);
        // Fragments declared in the layout are looked up through the support fragment manager by
        // their container id.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        searchResultsFragment = ((GrammarListFragment) findSupportFragmentById(R.id.searchResultsFragment));
        // Runs last so setupBase and init see every view and fragment field already bound.
        setupBase();
        init();
    }

    /**
     * Builds an intent for GrammarActivity_ and remembers which kind of fragment, if any, started
     * it, so a result goes back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, GrammarActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The platform fragment's activity serves as the context, and the fragment is kept for
            // startForResult.
            super(fragment.getActivity(), GrammarActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), GrammarActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot get a result, so requestCode is
                    // dropped and a plain startActivity is used.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned in every branch so callers can chain transition settings after the start.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the key injectExtras_ checks, so the activity sees exactly this
         * int.
         */
        public GrammarActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(GrammarActivity_.NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        /**
         * Read back into notchHeight by injectExtras_.
         */
        public GrammarActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(GrammarActivity_.NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public GrammarActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(GrammarActivity_.PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public GrammarActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(GrammarActivity_.CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        /**
         * Read back into level by injectExtras_.
         */
        public GrammarActivity_.IntentBuilder_ level(int level) {
            return super.extra(GrammarActivity_.LEVEL_EXTRA, level);
        }

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Unchecked cast; a bean stored under beanClass is returned as that type, and an unknown
        // class gives null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }, 0);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.hideFullScreenLoading();
            }

        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }, 0);
    }

    @Override
    protected void restartApp(final String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.restartApp(languageCode);
            }

        }, 0);
    }

    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    GrammarActivity_.super.setOption(option, value, callback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    GrammarActivity_.super.setOption(option, value, callback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.showDktRedirectScreen();
            }

        }, 0);
    }

    @Override
    public void fetchPage(final int level) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    GrammarActivity_.super.fetchPage(level);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    GrammarActivity_.super.endTutorial(callback);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }, 0);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.showFullScreenLoading();
            }

        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    GrammarActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.showPushes();
            }

        }, 0);
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.checkNotifications();
            }

        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.showNotification(notification);
            }

        }, 0);
    }

    @Override
    void fetchSkeleton() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    GrammarActivity_.super.fetchSkeleton();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    void fetchSearchResults(final boolean forceUpdate) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    GrammarActivity_.super.fetchSearchResults(forceUpdate);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    void fillSkeleton(final List<GrammarsDTO> grammars) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.fillSkeleton(grammars);
            }

        }, 0);
    }

    @Override
    void fillSearchResult(final List<LessonDTO> lessons) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.fillSearchResult(lessons);
            }

        }, 0);
    }

    @Override
    void fillLevel(final int level, final GrammarsDTO grammar) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GrammarActivity_.super.fillLevel(level, grammar);
            }

        }, 0);
    }

}
