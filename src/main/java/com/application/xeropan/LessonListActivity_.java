/*
 * Subclasses LessonListActivity to add the activity's wiring: reading launch extras, saving and
 * restoring state, binding views, and moving selected base methods onto the main thread or a
 * background thread. In onCreate, init_ fills the service fields and then applies the intent
 * extras and any saved state, all before the base onCreate runs. setContentView then tells this
 * activity's OnViewChangedNotifier that views exist, which triggers onViewChanged. onViewChanged
 * binds the layout views and the title bar fragment, then calls setupBase and init. IntentBuilder_
 * writes its extras under the same keys that injectExtras_ reads, so a screen launched through
 * intent(...) gets these fields filled in.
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.shop.view.ProBannerView;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.IslandRes;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.facebook.shimmer.ShimmerFrameLayout;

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
 * Implements HasViews so the notifier can look up views through this activity, and
 * OnViewChangedListener so that onViewChanged receives those lookups once a content view is set.
 */
public final class LessonListActivity_ extends LessonListActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Intent extra keys. injectExtras_ reads the id, illustrationName and notificationIdFromPush
     * extras through literal strings with the same values, so any change to one of these constants
     * must also be made to those literals.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String ID_EXTRA = "id";
    public static final String ILLUSTRATION_NAME_EXTRA = "illustrationName";
    public static final String LAST_LESSON_ID_EXTRA = "lastLessonId";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * Notifier owned by this activity. onCreate installs it as the current notifier while init_
     * runs, so listeners registered there attach here rather than to another screen.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class. A second putBean with the same class replaces the first entry.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Builds an Intent aimed at LessonListActivity_. It can start from a Context, a platform
     * Fragment or a support Fragment, and the chosen source decides which object starts the
     * activity in startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LessonListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LessonListActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LessonListActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Each extra setter stores one value under its key and returns the builder, so calls can
         * be chained, for example intent(ctx).id(5).lastLessonId(12).
         */
        public IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(LessonListActivity_.CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public IntentBuilder_ id(int id) {
            return super.extra(LessonListActivity_.ID_EXTRA, id);
        }

        public IntentBuilder_ illustrationName(String illustrationName) {
            return super.extra(LessonListActivity_.ILLUSTRATION_NAME_EXTRA, illustrationName);
        }

        public IntentBuilder_ lastLessonId(int lastLessonId) {
            return super.extra(LessonListActivity_.LAST_LESSON_ID_EXTRA, lastLessonId);
        }

        public IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(LessonListActivity_.NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(LessonListActivity_.NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(LessonListActivity_.PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        /**
         * Picks the starter in this order: support fragment first, then platform fragment, then
         * the context. The result is then delivered to whichever object started the activity.
         */
        public PostActivityStarter startForResult(int requestCode) {
            androidx.fragment.app.Fragment fragment = this.fragmentSupport_;
            if (fragment != null) {
                fragment.startActivityForResult(this.intent, requestCode);
            } else {
                Fragment platformFragment = this.fragment_;
                if (platformFragment == null) {
                    Context context = this.context;
                    // An Activity context starts for a result through ActivityCompat, which passes
                    // the last options bundle along.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, this.intent, requestCode, this.lastOptions);
                    } else {
                        // A Context that is not an Activity cannot receive results, so the
                        // activity is started without requestCode and no onActivityResult call
                        // will follow.
                        context.startActivity(this.intent, this.lastOptions);
                    }
                } else {
                    platformFragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                }
            }
            // Returned so that callers can chain a transition call after the start.
            return new PostActivityStarter(this.context);
        }
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * The order matters. Dependencies and extras are set before super.onCreate so the base class
     * sees filled fields. The previous notifier is put back before setContentView, and
     * setContentView then fires onViewChanged on this activity's own notifier.
     */
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns whichever notifier was active before, which is saved here so it
        // can be restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_lesson_list);
    }

    /**
     * Assigns each collaborator from its getInstance_ accessor using this activity as the context.
     * This happens before extras are read, so any later step can rely on the services being
     * present.
     */
    private void init_(Bundle savedInstanceState) {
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
        this.lessonManager = LessonManager_.getInstance_(this);
        this.tooltipManager = TooltipManager_.getInstance_(this);
        // Extras are applied first and saved state second. As a result, a saved illustrationName
        // overrides the one passed in the intent when the activity is recreated.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Copies only the keys that are present. A missing key leaves the field's current value
     * untouched, and a null extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("notificationIdFromPush")) {
                this.notificationIdFromPush = bundle.getInt("notificationIdFromPush");
            }
            if (bundle.containsKey(NOTCH_HEIGHT_EXTRA)) {
                this.notchHeight = bundle.getInt(NOTCH_HEIGHT_EXTRA);
            }
            if (bundle.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                this.pushNotificationId = bundle.getInt(PUSH_NOTIFICATION_ID_EXTRA);
            }
            if (bundle.containsKey(CHAT_PUSH_ID_EXTRA)) {
                this.chatPushId = bundle.getInt(CHAT_PUSH_ID_EXTRA);
            }
            if (bundle.containsKey("id")) {
                this.id = bundle.getInt("id");
            }
            if (bundle.containsKey(LAST_LESSON_ID_EXTRA)) {
                this.lastLessonId = bundle.getInt(LAST_LESSON_ID_EXTRA);
            }
            if (bundle.containsKey("illustrationName")) {
                this.illustrationName = bundle.getString("illustrationName");
            }
        }
    }

    /**
     * Fields are refreshed from each new intent. Saved state is not reapplied here, so
     * cameraLaunched and currentPhotoPath keep their current values.
     */
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    /**
     * Does nothing on a first launch, because the bundle is null then. On recreation the four
     * fields are read back exactly as onSaveInstanceState wrote them.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Bundle.getBoolean gives false and getString gives null when a key is absent, so a
            // bundle saved without these keys resets the fields instead of keeping the intent
            // values.
            this.cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
            this.currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            this.illustrationName = savedInstanceState.getString("illustrationName");
            // The cast matches putSerializable in onSaveInstanceState. A null islandRes that was
            // saved comes back as null.
            this.islandRes = (IslandRes) savedInstanceState.getSerializable("islandRes");
        }
    }

    /**
     * The keys written here must match the keys that restoreSavedInstanceState_ reads.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("cameraLaunched", this.cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", this.currentPhotoPath);
        savedInstanceState.putString("illustrationName", this.illustrationName);
        savedInstanceState.putSerializable("islandRes", this.islandRes);
    }

    /**
     * Every setContentView overload notifies after the views exist. Calling any of them again
     * re-runs onViewChanged, which binds the views again and repeats setupBase and init.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * findViewById returns null for an id that is not in the current layout, so a layout missing
     * one of these ids leaves that field null. A view of a different type fails at the cast.
     */
    public void onViewChanged(HasViews hasViews) {
        this.mainRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.mainRoot);
        this.lessonsRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.lessonsRecyclerView);
        this.tooltipContainer = (FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer);
        this.thematicProBanner = (ProBannerView) hasViews.internalFindViewById(R.id.thematicProBanner);
        this.root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        this.contentRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.contentRoot);
        this.coinValue = (TextView) hasViews.internalFindViewById(R.id.coinValue);
        this.shimmerLayout = (ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout);
        this.shopContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.shopContainer);
        // The title bar is a support fragment declared in the layout, so it is looked up through
        // the fragment manager rather than with findViewById.
        this.titleBar = (TitleBar) findSupportFragmentById(R.id.titleBar);
        // setupBase runs before init, and both run only after every view field above is assigned.
        setupBase();
        init();
    }

    /**
     * Returns null when no fragment with that id is attached.
     */
    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Each UI-thread override queues the matching base method on the main thread with no delay,
     * using UiThreadExecutor. It can therefore be called from a background task, but the caller
     * should not assume the screen has changed by the time the call returns.
     */
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0);
    }

    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    /**
     * Runs the base setOption on BackgroundExecutor instead of the calling thread. The outcome
     * reaches the caller only through the Retrofit callback, never as a return value.
     */
    public void setOption(final String type, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    LessonListActivity_.super.setOption(type, value, callback);
                } catch (Throwable e) {
                    // Throwables are passed to the default uncaught-exception handler. Without
                    // this, a failure inside the background task would not reach the process-wide
                    // crash handling.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void setOption(final String type, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    LessonListActivity_.super.setOption(type, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.showPushes();
            }
        }, 0);
    }

    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.checkNotifications();
            }
        }, 0);
    }

    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.showNotification(notification);
            }
        }, 0);
    }

    /**
     * Fetches the push messages for the given ids off the main thread, and the same error
     * forwarding applies. Showing the results goes through the UI-thread wrappers such as
     * showNotification.
     */
    public void fetchPushMessages(final ArrayList<Integer> ids) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    LessonListActivity_.super.fetchPushMessages(ids);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Calls the base endTutorial on a background thread. The updated profile arrives only through
     * the callback.
     */
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    LessonListActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Queued on the main thread, so the restart begins after the current UI work finishes.
     */
    protected void restartApp(final String language) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.restartApp(language);
            }
        }, 0);
    }

    /**
     * Scrolling touches the RecyclerView, so the call is moved onto the main thread, where Android
     * requires view changes to happen.
     */
    public void scrollOnUI(final int index) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.scrollOnUI(index);
            }
        }, 0);
    }

    /**
     * The thematic data can be produced off the main thread, but the list is always bound on the
     * main thread.
     */
    protected void bindThematicList(final ThematicDTO thematicDto) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.bindThematicList(thematicDto);
            }
        }, 0);
    }

    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LessonListActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    /**
     * The returned type is inferred at each call site, so a wrong view type fails where the cast
     * is made.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Unchecked cast. It returns null when no bean has been put for that class.
     */
    public <T> T getBean(Class<T> beanClass) {
        return (T) this.beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }
}
