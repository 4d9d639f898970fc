/*
 * Subclass of ExpressionLearnerActivity that supplies its collaborators, intent extras, saved
 * state and bound views, and moves selected calls onto the right thread. Startup runs in a fixed
 * order: onCreate installs this instance's view notifier, then init_ fills the service fields,
 * reads extras and restores saved state before the superclass onCreate runs. Then setContentView
 * fires onViewChanged, which binds views, attaches click handlers and finally calls setupBase and
 * init. Overridden UI methods re-post the superclass call to the main thread, and fetch or option
 * methods run it on a background executor, so callers return at once. IntentBuilder_ writes the
 * same extra keys that injectExtras_ reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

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
import retrofit.RetrofitError;

public final class ExpressionLearnerActivity_ extends ExpressionLearnerActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Intent extra keys shared by IntentBuilder_ (writing) and injectExtras_ (reading); renaming
     * one side alone silently drops the value, because a missing key just leaves the field
     * unchanged.
     */
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";

    /**
     * Distinct from PUSH_NOTIFICATION_ID_EXTRA below: the two keys fill two different int fields,
     * notificationIdFromPush and pushNotificationId.
     */
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";

    public static final String SCROLL_TO_CATEGORIES_EXTRA = "scrollToCategories";
    public static final String PULSE_CATEGORY_ICONS_EXTRA = "pulseCategoryIcons";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    /**
     * Per-instance notifier that collects the listeners registered while it is installed as the
     * current notifier during onCreate; setContentView later fires it to trigger view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; one bean per class, and a later put for the
     * same class replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Entry points for building a launch intent; the fragment overloads let startForResult deliver
     * the result back to that fragment instead of its activity.
     */
    public static ExpressionLearnerActivity_.IntentBuilder_ intent(Context context) {
        return new ExpressionLearnerActivity_.IntentBuilder_(context);
    }

    public static ExpressionLearnerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ExpressionLearnerActivity_.IntentBuilder_(fragment);
    }

    public static ExpressionLearnerActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ExpressionLearnerActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that the registerOnViewChangedListener call in
        // init_, and any registration made during super.onCreate, land on onViewChangedNotifier_;
        // the previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the service fields, extras and restored state are already
        // set when the superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here triggers onViewChanged through the overridden setContentView,
        // which is what binds the views and starts setupBase and init.
        setContentView(R.layout.activity_expression_learner);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers against whichever notifier is current, which at this point is this instance's
        // own, because onCreate swapped it in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        // Unlike the other helpers, this one is fetched with an extra null argument.
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        tooltipManager = TooltipManager_.getInstance_(this);
        salesFlowManager = SalesFlowManager_.getInstance_(this);
        lessonManager = LessonManager_.getInstance_(this);
        // Extras are read before saved state is restored; the two touch separate fields, so their
        // order does not change any value.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Copies each extra into its field only when the key is present, so absent keys keep the
     * field's current value (Java default on first run). Example: an intent carrying only
     * scrollToCategories=true sets that flag and leaves notchHeight, the push ids and
     * pulseCategoryIcons untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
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
            if (extras_.containsKey(SCROLL_TO_CATEGORIES_EXTRA)) {
                scrollToCategories = extras_.getBoolean(SCROLL_TO_CATEGORIES_EXTRA);
            }
            if (extras_.containsKey(PULSE_CATEGORY_ICONS_EXTRA)) {
                pulseCategoryIcons = extras_.getBoolean(PULSE_CATEGORY_ICONS_EXTRA);
            }
        }
    }

    /**
     * Null means a fresh start rather than a recreation, so there is nothing to restore. The key
     * strings must match the ones written in onSaveInstanceState; a missing key yields false for
     * the boolean and null for the path, per Bundle's getters.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The superclass state is saved first, then the camera flag and photo path are added so
        // they survive recreation, for example after the activity is destroyed while the camera is
        // open.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        // Hands the superclass call to the main thread with zero delay, so it may be called from a
        // background task; the caller does not wait for the loading view to finish hiding.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up every view field by id; each lookup yields null if that id is absent from the
        // current layout.
        notchContainer = hasViews.internalFindViewById(R.id.notchContainer);
        expressionLearnerContainer = hasViews.internalFindViewById(R.id.expressionLearnerContainer);
        statisticalContainer = hasViews.internalFindViewById(R.id.statisticalContainer);
        tooltipContainer = hasViews.internalFindViewById(R.id.tooltipContainer);
        categoryRecyclerView = hasViews.internalFindViewById(R.id.categoryRecyclerView);
        expressionMaxCounter = hasViews.internalFindViewById(R.id.expressionMaxCounter);
        scrollableRoot = hasViews.internalFindViewById(R.id.scrollableRoot);
        root = hasViews.internalFindViewById(R.id.root);
        favoriteExpressionsButton = hasViews.internalFindViewById(R.id.favoriteExpressionsButton);
        startPracticeButton = hasViews.internalFindViewById(R.id.startPracticeButton);
        activeProgressBar = hasViews.internalFindViewById(R.id.activeProgressBar);
        passiveProgressBar = hasViews.internalFindViewById(R.id.passiveProgressBar);
        activeExpressionCounter = hasViews.internalFindViewById(R.id.activeExpressionCounter);
        passiveExpressionCounter = hasViews.internalFindViewById(R.id.passiveExpressionCounter);
        expressionBarChart = hasViews.internalFindViewById(R.id.expressionBarChart);
        activeExpressionsContainer = hasViews.internalFindViewById(R.id.activeExpressionsContainer);
        passiveExpressionsContainer = hasViews.internalFindViewById(R.id.passiveExpressionsContainer);
        shopContainer = hasViews.internalFindViewById(R.id.shopContainer);
        subscriptionTag = hasViews.internalFindViewById(R.id.subscriptionTag);
        // Click handlers are attached only when the container exists in the inflated layout, so a
        // layout without it skips the listener instead of throwing.
        if (activeExpressionsContainer!= null) {
            activeExpressionsContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ExpressionLearnerActivity_.this.activeExpressionsButtonClicked();
                }
            });
        }
        if (passiveExpressionsContainer!= null) {
            passiveExpressionsContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ExpressionLearnerActivity_.this.passiveExpressionsButtonClicked();
                }
            });
        }
        // The title bar is a support-library fragment declared in the layout, so it is found
        // through the support fragment manager rather than as a view.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // Runs last, after every view field and the title bar are bound, so setupBase and init can
        // rely on them; a second setContentView call would rebind all fields and run both again.
        setupBase();
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload fires the notifier after the superclass inflates or
        // attaches the content, which is the only path into onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the replacement intent; keys missing from it keep the values read
        // earlier.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        // Runs the superclass setOption on a background thread so the caller's thread is not
        // blocked; the outcome reaches the caller only through the passed Retrofit callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    // A failure in the task is forwarded to the process's default
                    // uncaught-exception handler, as if it had been thrown uncaught on this
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        // Main-thread dispatch, like the other loading overloads; fade-in duration and alpha are
        // passed through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        // String-valued counterpart of the int setOption above, with the same background dispatch
        // and error forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.setOption(option, value, callback);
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
                ExpressionLearnerActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void startFetchOnUI() {
        // Despite being callable from any thread, the superclass body always runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.startFetchOnUI();
            }
        }, 0);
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
     * Searches only the support fragment manager, so a platform fragment with the same id would
     * not be found.
     */
    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void checkNotifications() {
        // Routed to the main thread so notification checks may be started from background work.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        // Background dispatch; the updated profile comes back only through the callback, not as a
        // return value.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchData() {
        // The superclass fetch runs off the main thread, while notifyUi, handleError and
        // showExpressionLearner below are re-posted to the main thread, so results and errors from
        // this fetch can be passed back to the UI from the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.fetchData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        // Each call starts its own background task with the given list; the list is handed over as
        // is, not copied here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast from the map; returns null when nothing was stored for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    void handleError(final RetrofitError error) {
        // Error handling touches the UI, so it is moved to the main thread even when the failure
        // was caught on a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.handleError(error);
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged through HasViews; the generic return type is inferred from the
        // assignment target.
        return findViewById(id);
    }

    @Override
    void notifyUi(final ExpressionLearnerDTO expressionLearnerDTO) {
        // Moves the fetched model onto the main thread before the superclass updates views with
        // it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.notifyUi(expressionLearnerDTO);
            }
        }, 0);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    protected void restartApp(final String languageCode) {
        // Main-thread dispatch with the language code passed through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.restartApp(languageCode);
            }
        }, 0);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    @Override
    void showExpressionLearner(final LessonDTO lessonDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.showExpressionLearner(lessonDTO);
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.showNotification(notification);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    void startPassiveExpressionLerner() {
        // Background dispatch for the passive learner start; any exception is forwarded to the
        // default handler like the other background tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.startPassiveExpressionLerner();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void swipeDownToCategories() {
        // Scrolling must happen on the main thread, so this may be requested from background work.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.swipeDownToCategories();
            }
        }, 0);
    }

    /**
     * Builds the launch intent for this activity, storing extras under the same keys injectExtras_
     * reads; for example, intent(ctx).notchHeight(40) puts 40 under "notchHeight", which later
     * becomes the notchHeight field.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ExpressionLearnerActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ExpressionLearnerActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity is used as the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), ExpressionLearnerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ExpressionLearnerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in priority order: support fragment, then platform fragment,
            // then an Activity context via ActivityCompat, otherwise a plain startActivity that
            // carries no request code, so no result comes back in that last case.
            if (fragmentSupport_!= null) {
                // Unlike the platform-fragment and Activity branches, this call passes no
                // lastOptions.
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

        /**
         * Each setter writes one extra and returns the builder, so calls can be chained before
         * start or startForResult.
         */
        public ExpressionLearnerActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ scrollToCategories(boolean scrollToCategories) {
            return super.extra(SCROLL_TO_CATEGORIES_EXTRA, scrollToCategories);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ pulseCategoryIcons(boolean pulseCategoryIcons) {
            return super.extra(PULSE_CATEGORY_ICONS_EXTRA, pulseCategoryIcons);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }
    }
}
