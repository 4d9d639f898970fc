/*
 * Wires WordCardPagerActivity into the AndroidAnnotations runtime. During onCreate it fills the
 * inherited service fields from singleton getters, reads the intent extras and restores saved
 * state. Each setContentView call notifies onViewChanged, which binds the views by id and then
 * calls setupBase and init. Methods that must run on a particular thread are overridden so that
 * the superclass call is posted to UiThreadExecutor or BackgroundExecutor. IntentBuilder_ offers
 * typed setters for the same extra keys that injectExtras_ reads, and starts the activity from an
 * Activity, a framework Fragment or a support Fragment.
 */
package com.application.xeropan.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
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

public final class WordCardPagerActivity_
        extends WordCardPagerActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Extra keys shared by injectExtras_ and the builder setters; a key changed in one place only
     * would leave its field unset.
     */
    public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public static final String EXPRESSION_DTO_EXTRA = "expressionDTO";
    public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";

    /**
     * Collects the listeners registered while this activity initialises; setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder methods, holding one bean per class; a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed while init_ and super.onCreate run, so listeners registered
        // then land in it. The previous notifier is restored afterwards so components created
        // later are not tied to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that app, the services and expressionDTO are already set
        // when the superclass starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the window setup in WordCardPagerActivity.onCreate is done
        // before onViewChanged runs init.
        setContentView(R.layout.activity_word_card_pager);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity so that notifyViewChanged reaches onViewChanged.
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
        injectExtras_();
        // Extras are injected before saved state is restored; the two fill different fields.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so every call rebinds the view fields and runs
        // setupBase and init again.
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
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    private void injectExtras_() {
        // A launch without extras leaves every injected field at its existing value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WordCardPagerActivity_.NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(WordCardPagerActivity_.NOTCH_HEIGHT_EXTRA)) {
                notchHeight = extras_.getInt(NOTCH_HEIGHT_EXTRA);
            }
            if (extras_.containsKey(WordCardPagerActivity_.PUSH_NOTIFICATION_ID_EXTRA)) {
                pushNotificationId = extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey(WordCardPagerActivity_.CHAT_PUSH_ID_EXTRA)) {
                chatPushId = extras_.getInt(CHAT_PUSH_ID_EXTRA);
            }
            if (extras_.containsKey(WordCardPagerActivity_.EXPRESSION_DTO_EXTRA)) {
                expressionDTO = ((ExpressionDTO) extras_.getSerializable(EXPRESSION_DTO_EXTRA));
            }
        }
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch passes null, and the fields keep their defaults.
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are found by id; findViewById gives null for an id not in the layout, and
        // setTopPadding checks the root for that.
        viewPager = ((ViewPager2) hasViews.internalFindViewById(R.id.viewPager));
        closeButton = ((ImageView) hasViews.internalFindViewById(R.id.closeButton));
        wordCardPagerRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.wordCardPagerRoot));
        // setupBase runs before init, so init sees whatever the base setup prepared.
        setupBase();
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast; a view of the wrong type fails at the caller's assignment rather than
        // here.
        return ((T) findViewById(id));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        // Hands the superclass call to UiThreadExecutor with an empty id and no delay, so it runs
        // on the main thread rather than the caller's thread; the other main-thread overrides
        // below do the same.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WordCardPagerActivity_.super.showNotification(notification);
            }

        }, 0L);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        // Runs the superclass call on BackgroundExecutor with no delay and an empty id and serial.
        // A Throwable is passed to the default uncaught handler so it is not lost on the worker
        // thread; the other background overrides below follow this pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WordCardPagerActivity_.super.fetchPushMessages(pushMessages);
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
                WordCardPagerActivity_.super.showPushes();
            }

        }, 0L);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WordCardPagerActivity_.super.showDktRedirectScreen();
            }

        }, 0L);
    }

    @Override
    protected void restartApp(final String languageCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WordCardPagerActivity_.super.restartApp(languageCode);
            }

        }, 0L);
    }

    @Override
    public void setOption(final String name, final int value, final Callback<OptionsDTO> cb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WordCardPagerActivity_.super.setOption(name, value, cb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setOption(final String name, final String value, final Callback<OptionsDTO> cb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WordCardPagerActivity_.super.setOption(name, value, cb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> cb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WordCardPagerActivity_.super.endTutorial(cb);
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
                WordCardPagerActivity_.super.checkNotifications();
            }

        }, 0L);
    }

    /**
     * Tutorial nofication to show the end of the word card and swipying
     */
    @Override
    void showNextCardTutorial() {
        // The tutorial check scheduled through RunTask reaches the superclass body only through
        // this main-thread post, where starting an activity and reading the pager take place.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WordCardPagerActivity_.super.showNextCardTutorial();
            }

        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WordCardPagerActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WordCardPagerActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }, 0L);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WordCardPagerActivity_.super.hideFullScreenLoading();
            }

        }, 0L);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WordCardPagerActivity_.super.showFullScreenLoading();
            }

        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WordCardPagerActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }, 0L);
    }

    /**
     * Entry points for building the launch intent from a Context, a support Fragment or a
     * framework Fragment.
     */
    public static WordCardPagerActivity_.IntentBuilder_ intent(Context context) {
        return new WordCardPagerActivity_.IntentBuilder_(context);
    }

    public static WordCardPagerActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new WordCardPagerActivity_.IntentBuilder_(fragment);
    }

    public static WordCardPagerActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WordCardPagerActivity_.IntentBuilder_(fragment);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<WordCardPagerActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        /**
         * Uses the given context both to build the intent and to start the activity in
         * startForResult.
         */
        public IntentBuilder_(Context context) {
            super(context, WordCardPagerActivity_.class);
        }

        /**
         * The fragment's activity supplies the context, and the fragment is kept so it receives
         * the result.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WordCardPagerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WordCardPagerActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment first, then the framework fragment, then an Activity
         * through ActivityCompat. The support-fragment path passes no options. Any other context
         * uses plain startActivity, so requestCode is ignored and no result comes back.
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
                        androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining and uses the same literal key as the
         * matching constant above.
         */
        public WordCardPagerActivity_.IntentBuilder_ expressionDTO(ExpressionDTO expressionDTO) {
            return super.extra("expressionDTO", expressionDTO);
        }

        public WordCardPagerActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public WordCardPagerActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra("notchHeight", notchHeight);
        }

        public WordCardPagerActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            // The key here is "notification_id_key", not the method name, and it matches
            // PUSH_NOTIFICATION_ID_EXTRA.
            return super.extra("notification_id_key", pushNotificationId);
        }

        public WordCardPagerActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra("chat_push_id_key", chatPushId);
        }

    }

}
