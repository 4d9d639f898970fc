/*
 * Fills CertificationActivity's service fields and launch extras before the base onCreate runs. It
 * restores two camera fields when the activity is recreated, binds the tooltip container, the list
 * and the title bar once the layout is set, and sends a set of base methods to the main thread or
 * to a background pool. onCreate briefly installs this instance's view notifier, so listeners that
 * register while fields are filled hear the later setContentView. Each setContentView overload
 * then fires onViewChanged, which looks up views and calls setupBase and init. The nested
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads, so both sides depend on the
 * shared constants.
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

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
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

public final class CertificationActivity_ extends CertificationActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the view-change listeners registered while it is the current notifier; each
     * setContentView overload tells it to call them, and that is how onViewChanged is reached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Intent extra keys shared by the IntentBuilder_ setters and injectExtras_; changing one
     * changes what every caller's intent delivers.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";

    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";

    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";

    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";

    public static final String ISLAND_PROGRESSION_DTOS_EXTRA = "islandProgressionDTOS";

    /**
     * Per-instance registry for BeanHolder, keyed by class; a second putBean for the same class
     * replaces the first, and getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this activity's notifier so that listeners registered during init_, this
        // activity included, attach to onViewChangedNotifier_ and not to whichever notifier was
        // current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Services, extras and saved state are assigned before super.onCreate, so the base class's
        // onCreate already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put the previous notifier back so objects created later elsewhere don't register with
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so setupBase and init run last in onCreate,
        // once the views exist.
        setContentView(R.layout.activity_certification);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier installed in onCreate, which is the one setContentView later
        // notifies.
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
        webServerService = WebServerService_.getInstance_(this);
        tooltipManager = TooltipManager_.getInstance_(this);
        // Extras are applied before saved state, and both come after the service fields.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start; cameraLaunched and currentPhotoPath keep their
        // current values.
        if (savedInstanceState == null) {
            return;
        }
        // Keys must match those written in onSaveInstanceState; a missing key yields false and
        // null.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    /**
     * The base state is saved first, then the two camera fields, under the keys
     * restoreSavedInstanceState_ reads back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * Each setContentView overload notifies listeners after the base call, so the lookups in
     * onViewChanged see the new hierarchy.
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
     * Binds the two views and the title-bar fragment, then runs setupBase and init; if the layout
     * lacks one of these ids, the lookup returns null and that field is left null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        certificationTooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.certificationTooltipContainer));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        setupBase();
        init();
    }

    /**
     * Re-reads extras so a replacement intent updates the fields; keys missing from the new intent
     * leave earlier values in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Only keys present in the intent overwrite fields: an intent carrying notchHeight 24 and
     * nothing else sets notchHeight to 24 and leaves the push ids and the list untouched. An
     * intent without extras changes nothing.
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
            if (extras_.containsKey(ISLAND_PROGRESSION_DTOS_EXTRA)) {
                // The list arrives as a Serializable and is cast back to an ArrayList, which
                // matches what the islandProgressionDTOS builder setter stores.
                islandProgressionDTOS = ((ArrayList<IslandProgressionDTO> ) extras_.getSerializable(ISLAND_PROGRESSION_DTOS_EXTRA));
            }
        }
    }

    /**
     * This method and the other UiThreadExecutor overrides below post the call to the base method
     * on the main thread with no delay, so callers on a background thread can use them; the base
     * body runs from the main thread's queue, not on the caller's stack.
     */
    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.hideFullScreenLoading(callback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.hideXLoading(callback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.showFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.hideFullScreenLoading();
            }
        }, 0);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.showDktRedirectScreen();
            }
        }, 0);
    }

    /**
     * This method and the other BackgroundExecutor overrides run the base method on a background
     * thread with no delay and return at once; any Throwable is passed to the default
     * uncaught-exception handler rather than staying inside the executor.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CertificationActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The String and int overloads both move the base setOption off the caller's thread, so
     * results reach the caller only through the callback.
     */
    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CertificationActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CertificationActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs on a worker; bindCertifications is routed to the main thread, so a list obtained here
     * can be passed to it straight from the worker.
     */
    @Override
    protected void getIslandProgressionList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CertificationActivity_.super.getIslandProgressionList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void bindCertifications(final List<IslandProgressionDTO> certifications) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.bindCertifications(certifications);
            }
        }, 0);
    }

    /**
     * level is captured when the call is made, so the task uses that value even if the caller
     * moves on.
     */
    @Override
    protected void getIslandProgressionItem(final int level) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CertificationActivity_.super.getIslandProgressionItem(level);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notificationDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.showNotification(notificationDTO);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.showPushes();
            }
        }, 0);
    }

    /**
     * The list reference is captured, not copied, so changes the caller makes before the task runs
     * are seen by the base method.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CertificationActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Opening the web view is UI work, so it is posted to the main thread even when the
     * progression item was fetched on a worker.
     */
    @Override
    protected void openWebView(final IslandProgressionItemDTO islandProgressionItemDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.openWebView(islandProgressionItemDTO);
            }
        }, 0);
    }

    /**
     * Posted to the main thread like the other UI entry points, with activeLanguage captured at
     * call time.
     */
    @Override
    protected void restartApp(final String activeLanguage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.restartApp(activeLanguage);
            }
        }, 0);
    }

    /**
     * Three factories set the starting point: a Context, a framework Fragment or a support
     * Fragment; the fragment forms let startForResult deliver the result to that fragment.
     */
    public static CertificationActivity_.IntentBuilder_ intent(Context context) {
        return new CertificationActivity_.IntentBuilder_(context);
    }

    public static CertificationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CertificationActivity_.IntentBuilder_(fragment);
    }

    public static CertificationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CertificationActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked: getBean trusts that the stored object matches its class key, which putBean's
     * signature enforces for typed callers.
     */
    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    /**
     * Used by onViewChanged through HasViews; the cast is unchecked, so a wrong view type fails
     * only where the result is assigned.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Builds the launch intent for this activity and names each extra with the same constants that
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CertificationActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CertificationActivity_.class);
        }

        /**
         * getActivity() is read in the constructor, so the fragment must already be attached when
         * the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CertificationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CertificationActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in order: the support fragment (without lastOptions), then the
         * framework fragment, then an Activity context through ActivityCompat; any other context
         * just starts the activity, because it cannot receive a result, and requestCode is
         * dropped.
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

        /**
         * Each setter stores one int extra and returns the builder for chaining; for example
         * intent(ctx).notchHeight(24).chatPushId(7) leads injectExtras_ to set notchHeight to 24
         * and chatPushId to 7.
         */
        public CertificationActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public CertificationActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public CertificationActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public CertificationActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        /**
         * The list is stored as a Serializable extra, so every IslandProgressionDTO in it must be
         * serializable for the intent's extras to be written.
         */
        public CertificationActivity_.IntentBuilder_ islandProgressionDTOS(ArrayList<IslandProgressionDTO> islandProgressionDTOS) {
            return super.extra(ISLAND_PROGRESSION_DTOS_EXTRA, islandProgressionDTOS);
        }

    }

}
