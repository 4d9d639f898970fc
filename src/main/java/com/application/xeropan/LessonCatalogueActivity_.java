/*
 * Subclass of LessonCatalogueActivity that fills the parent's injected fields, intent extras,
 * saved state and views, then moves many inherited methods onto the main thread or a background
 * executor. onCreate installs this activity's own view-change notifier, sets fields and extras,
 * runs the parent onCreate, restores the previous notifier and only then sets the layout. Setting
 * the content view fires onViewChanged, which binds every view and then calls setupBase and init.
 * UI methods queue the parent body on the main thread. Methods such as getCatalogueLessons,
 * setOption, fetchPushMessages and endTutorial run the parent body as a background task and hand
 * any throwable to the default uncaught exception handler. IntentBuilder_ writes the same extra
 * keys that injectExtras_ reads back.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.tests.view.GrammarSearchEmptyView;
import com.application.xeropan.utils.CatalogueSearchHelper_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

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

public final class LessonCatalogueActivity_ extends LessonCatalogueActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys shared by injectExtras_ and IntentBuilder_; the last two key strings
     * differ from their constant names, so always use the constants or builder methods instead of
     * retyping the field names.
     */
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * Collects the listeners registered while it is the installed notifier; onCreate installs it
     * around init_ so this activity's registration lands here and not on a global notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store behind getBean and putBean, keyed by class, so each class holds at
     * most one bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * Must run before super.onCreate, because the parent's onCreate may already use these services
     * and extras; it relies on onCreate having installed onViewChangedNotifier_ first.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which is onViewChangedNotifier_ during
        // onCreate, so later setContentView calls reach onViewChanged.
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
        searchHelper = CatalogueSearchHelper_.getInstance_(this, null);
        tooltipManager = TooltipManager_.getInstance_(this);
        // Extras are read before saved state; the two write disjoint fields, so the order does not
        // change results.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectExtras_() {
        // getExtras returns null when the launching intent carries no extras, so every field keeps
        // its default in that case.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each containsKey guard leaves the field untouched when its key is absent; without it
            // getInt would overwrite the field with 0.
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
        }
    }

    /**
     * The Intent Builder for the {@link LessonCatalogueActivity} activity.
     */
    public static IntentBuilder_ intent(Context context) {
        // Plain-context builder; with a non-Activity context, startForResult falls back to
        // startActivity and no result comes back.
        return new IntentBuilder_(context);
    }

    /**
     * Builder bound to a platform fragment, so startForResult delivers the result to that
     * fragment.
     */
    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Builder bound to a support fragment, which startForResult checks first.
     */
    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * The bundle is null on a first launch, so nothing is restored; the key strings must match
     * those written in onSaveInstanceState.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    protected void restartApp(final String languageCode) {
        // Queued on the main thread through UiThreadExecutor, so the parent's restartApp runs
        // after this call returns, not inside it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.restartApp(languageCode);
            }
        }, 0);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, which is put back below so objects
        // created later do not register with this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the parent sees injected services, extras and restored state.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored; through the override below it notifies
        // onViewChangedNotifier_ and so triggers onViewChanged.
        setContentView(R.layout.activity_lesson_catalogue);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The parent saves its own state first; the two keys added here are the ones
        // restoreSavedInstanceState_ reads back.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is missing from the current layout, and the cast
        // throws ClassCastException if the id names a view of another type.
        shopContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.shopContainer));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        catalogueRecycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.catalogueRecycleView));
        searchEmptyView = ((GrammarSearchEmptyView) hasViews.internalFindViewById(R.id.searchEmptyView));
        hintView = ((RelativeLayout) hasViews.internalFindViewById(R.id.hintView));
        hintRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.hintRoot));
        hintLabel = ((TextView) hasViews.internalFindViewById(R.id.hintLabel));
        hintProgressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.hintProgressView));
        notchContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.notchContainer));
        emptyView = ((GrammarSearchEmptyView) hasViews.internalFindViewById(R.id.emptyView));
        // TitleBar is a support fragment, so it is found through the support fragment manager, not
        // findViewById.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // setupBase and init run only after every view field is bound, so they can rely on these
        // references.
        setupBase();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies, so each call rebinds the views and runs
        // setupBase and init again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        // Queued on the main thread so callers on any thread can request the loading overlay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0);
    }

    @Override
    public void setOption(final String name, final String value, final Callback<OptionsDTO> callback) {
        // Runs the parent's setOption off the main thread; results reach the caller only through
        // the given callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonCatalogueActivity_.super.setOption(name, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setOption(final String name, final int value, final Callback<OptionsDTO> callback) {
        // int overload of setOption, run on a background task in the same way as the String one.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonCatalogueActivity_.super.setOption(name, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    @Override
    protected void getCatalogueLessons() {
        // Runs the parent's catalogue fetch off the main thread; binding results back to views
        // must go through the main-thread wrappers such as bindCatalogue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonCatalogueActivity_.super.getCatalogueLessons();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    public void searchResult(final List<LessonCatalogueCategoryDTO> result) {
        // Search results may arrive from a background thread, so the parent body is queued on the
        // main thread before touching views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.searchResult(result);
            }
        }, 0);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    protected void bindCatalogue(final List<LessonCatalogueCategoryDTO> lessonCategories) {
        // Queued on the main thread because it updates the catalogue views, which Android allows
        // only from that thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.bindCatalogue(lessonCategories);
            }
        }, 0);
    }

    @Override
    protected void resetCatalogue() {
        // Also queued on the main thread; it queues behind any earlier main-thread task in
        // submission order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.resetCatalogue();
            }
        }, 0);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns null when no fragment with that id is attached.
     */
    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return this.getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean withEndAnimation) {
        // Both hide methods take a done callback, which the parent implementation runs once the
        // view work on the main thread finishes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.hideXLoading(doneCallback, withEndAnimation);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean withEndAnimation) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.hideFullScreenLoading(doneCallback, withEndAnimation);
            }
        }, 0);
    }

    @Override
    void initTitleBar() {
        // Queued on the main thread, so titleBar is set up after onViewChanged has already bound
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.initTitleBar();
            }
        }, 0);
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> arrayList) {
        // Fetches push messages for the given ids on a background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonCatalogueActivity_.super.fetchPushMessages(arrayList);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showNotification(final NotificationDTO pushMessage) {
        // Displaying a notification touches views, so it is queued on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.showNotification(pushMessage);
            }
        }, 0);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void showDktRedirectScreen() {
        // Queued on the main thread like the other screen changes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonCatalogueActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        // Runs the parent's endTutorial on a background task; the outcome is reported through the
        // callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonCatalogueActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Fluent builder for intents that start this activity, with one setter per extra read by
     * injectExtras_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LessonCatalogueActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; startForResult uses it
         * to pick who receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LessonCatalogueActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), LessonCatalogueActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LessonCatalogueActivity_.class);
            fragmentSupport_ = fragment;
        }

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
                        // A non-Activity context cannot receive results, so requestCode is ignored
                        // here and the activity is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context that launched the activity.
            return new PostActivityStarter(context);
        }

        public LessonCatalogueActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            // The literal key must equal CHAT_PUSH_ID_EXTRA or injectExtras_ will not find the
            // value.
            return super.extra("chat_push_id_key", chatPushId);
        }

        public LessonCatalogueActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            // Key matches NOTCH_HEIGHT_EXTRA, read back into notchHeight.
            return super.extra("notchHeight", notchHeight);
        }

        public LessonCatalogueActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            // Key matches NOTIFICATION_ID_FROM_PUSH_EXTRA, read back into notificationIdFromPush.
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public LessonCatalogueActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            // Key matches PUSH_NOTIFICATION_ID_EXTRA, so the value lands in pushNotificationId.
            return super.extra("notification_id_key", pushNotificationId);
        }

    }

}
