/*
 * Extends SplashActivity with the setup it relies on. onCreate first makes this activity's view
 * notifier current, then fills the service and helper fields, reads intent extras and restored
 * state, and only then runs the superclass onCreate. Setting the content view fires onViewChanged,
 * which binds the layout's views, hooks up the update button and calls setupBase, so the view
 * fields stay unset until then. Most other overrides re-dispatch the superclass method to a
 * background executor or to the main thread, so the caller's thread does not decide where the work
 * runs. The nested IntentBuilder_ writes launch extras under the same keys that injectExtras_
 * reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.DktRedirectError;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UpdateResponseDTO;
import com.application.xeropan.modules.LessonManager_;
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

/**
 * Acts as its own bean holder, view source and view-change listener, so one object both supplies
 * views by id and receives the notification that binds them.
 */
public final class SplashActivity_
    extends SplashActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance, not shared. onCreate installs it as the current notifier while init_
     * runs, so the registration in init_ lands here and not on some other activity's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class, so there is at most one bean per class. A second putBean for the
     * same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * These four keys are written by the IntentBuilder_ setters and read by injectExtras_.
     * Changing a key on only one side means the extra is silently never read.
     */
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";

    /**
     * Must run before super.onCreate so the superclass finds its collaborators already set. The
     * error dialog helper is the only one obtained with a second argument, passed as null.
     */
    private void init_(Bundle savedInstanceState) {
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
        // Extras are read before saved state. The two touch separate fields, so the order does not
        // let one overwrite the other.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Each field is assigned only when its key is present, so a missing extra leaves the field at
     * whatever value it already held. getInt returns 0 if the key maps to a non-int value.
     */
    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras at all, which the check below
        // handles by skipping every field.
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
        }
    }

    /**
     * Entry point for building a launch intent from a plain Context. The result is a fluent
     * builder whose extra setters return the same builder.
     */
    public static SplashActivity_.IntentBuilder_ intent(Context context) {
        return new SplashActivity_.IntentBuilder_(context);
    }

    public static SplashActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SplashActivity_.IntentBuilder_(fragment);
    }

    /**
     * Overload for support-library fragments. startForResult then routes the result back to that
     * fragment.
     */
    public static SplashActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SplashActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so it can be put back once
        // injection is done. This keeps nested or later activities from registering against this
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after the fields are injected, so the superclass onCreate can already use the
        // services, extras and restored values.
        super.onCreate(savedInstanceState);
        // Restored before setContentView. The listener is already registered on
        // onViewChangedNotifier_, which setContentView notifies directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the overridden setContentView. This binds the views and
        // then calls setupBase.
        setContentView(R.layout.activity_splash);
    }

    /**
     * savedInstanceState is null on a fresh start, so the camera flag and photo path keep their
     * defaults in that case.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // The key strings must match those written in onSaveInstanceState. A missing boolean reads
        // as false and a missing string reads as null.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written after the superclass state so both survive recreation under their own keys.
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the current layout has no view with that id, and the cast
        // throws if the view's type differs from the field's type.
        this.loginFragment = ((RelativeLayout) hasViews.internalFindViewById(R.id.loginFragment));
        this.root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        this.updateContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.updateContainer));
        this.loadingContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.loadingContainer));
        this.xeropanTitleImage = ((ImageView) hasViews.internalFindViewById(R.id.xeropanTitleImage));
        this.splashContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.splashContainer));
        this.updateAvailableTitle = ((TextView) hasViews.internalFindViewById(R.id.updateAvailableTitle));
        this.updateDetails = ((TextView) hasViews.internalFindViewById(R.id.updateDetails));
        this.loadingText = ((TextView) hasViews.internalFindViewById(R.id.loadingText));
        this.khSplashLogo = ((ImageView) hasViews.internalFindViewById(R.id.khSplashLogo));
        {
            // The click listener is attached only when the button exists in the layout. Without
            // it, updateButtonClicked is never reached from a tap.
            View view = hasViews.internalFindViewById(R.id.updateButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SplashActivity_.this.updateButtonClicked();
                    }

                }
                );
            }
        }
        // Called last so setupBase sees every view field already bound.
        setupBase();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three overloads notifies after the superclass has inflated or attached the
        // view. This way onViewChanged can find the new views by id.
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
        // Re-reads extras from the new intent. Keys absent from it leave the values taken from the
        // previous intent unchanged.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. The caller's expected type is trusted, so a mismatch only fails where
        // the result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    /**
     * Runs the superclass setOption on a background thread and returns at once. The callback is
     * passed through unchanged, so any result arrives through it.
     */
    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.setOption(option, value, callback);
                } catch (final Throwable e) {
                    // Any throwable from the background call is passed to the default uncaught
                    // exception handler against the worker thread. Failures therefore surface
                    // instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The String-valued overload of setOption, sent to the background executor in the same way.
     */
    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.setOption(option, value, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Update check is moved off the calling thread. Its outcome is delivered only through the
     * given callback.
     */
    @Override
    protected void checkForUpdates(final Callback<UpdateResponseDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.checkForUpdates(callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * No result is returned here. Whatever the superclass method decides happens on a worker
     * thread.
     */
    @Override
    public void checkIsEuropeanCountry() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.checkIsEuropeanCountry();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void checkNotifications() {
        // Posted to the main thread with no delay rather than run inline, so the superclass can
        // touch views even when called from a worker.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    /**
     * User download runs in the background. The method returns before the download starts or
     * finishes.
     */
    @Override
    public void downloadUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.downloadUser();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Ending the tutorial happens on a worker thread, and the profile result arrives through the
     * callback.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.endTutorial(callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The list reference is captured by the task. The superclass method sees the list as it stands
     * when the task runs, not as it was at this call.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.fetchPushMessages(pushMessages);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fetches the sample lesson for the given language in the background. Showing it is left to
     * handleSampleLesson, which is dispatched to the main thread.
     */
    @Override
    protected void getSampleLesson(final String language) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.getSampleLesson(language);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Package-private, like the superclass method it wraps. The student lookup for the given
     * profile runs on a worker thread.
     */
    @Override
    void getStudentById(final ProfileDTO user) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.getStudentById(user);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Error handling is posted to the main thread, so it can show screens even when a worker
     * reports the error.
     */
    @Override
    protected void handleDktError(final DktRedirectError dktRedirectError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.handleDktError(dktRedirectError);
            }

        }
        , 0);
    }

    /**
     * Both arguments are captured final and handed unchanged to the superclass on the main thread.
     */
    @Override
    protected void handleSampleLesson(final boolean isTeachbot, final String language) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.handleSampleLesson(isTeachbot, language);
            }

        }
        , 0);
    }

    /**
     * Loading overlays are views, so each show and hide variant is posted to the main thread.
     */
    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.hideFullScreenLoading();
            }

        }
        , 0);
    }

    /**
     * The done callback and the callbackOnEnd flag pass straight through. When and whether the
     * callback fires is decided by the superclass.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.hideFullScreenLoading(callback, callbackOnEnd);
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.hideXLoading();
            }

        }
        , 0);
    }

    /**
     * Same main-thread dispatch as hideFullScreenLoading with a callback, for the X loading view.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.hideXLoading(callback, callbackOnEnd);
            }

        }
        , 0);
    }

    /**
     * Restart is posted to the main thread with the language passed through.
     */
    @Override
    protected void restartApp(final String language) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.restartApp(language);
            }

        }
        , 0);
    }

    /**
     * The updateAvailable flag is forwarded on the main thread, so a background update check can
     * call this directly with its result.
     */
    @Override
    void setupSplashscreen(final boolean updateAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.setupSplashscreen(updateAvailable);
            }

        }
        , 0);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showDktRedirectScreen();
            }

        }
        , 0);
    }

    /**
     * Duration and alpha are forwarded as given. No range check is done here.
     */
    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showFullScreenLoading();
            }

        }
        , 0);
    }

    @Override
    public void showLanguageAndLevelChooser() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showLanguageAndLevelChooser();
            }

        }
        , 0);
    }

    @Override
    public void showLevelChooser() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showLevelChooser();
            }

        }
        , 0);
    }

    /**
     * Each show-screen method below is posted to the main thread and returns before the screen
     * changes.
     */
    @Override
    public void showLogin() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showLogin();
            }

        }
        , 0);
    }

    /**
     * The notification object is captured and handed to the superclass on the main thread.
     */
    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showNotification(notification);
            }

        }
        , 0);
    }

    @Override
    public void showProOffer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showProOffer();
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void showXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showXLoading();
            }

        }
        , 0);
    }

    /**
     * existingUser is forwarded unchanged to the superclass start on the main thread.
     */
    @Override
    public void startGame(final boolean existingUser) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.startGame(existingUser);
            }

        }
        , 0);
    }

    /**
     * App-open tracking runs on a worker thread, and any throwable goes to the default uncaught
     * handler.
     */
    @Override
    void trackAppOpen() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.trackAppOpen();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The status update for the given id runs in the background. Nothing is returned to the
     * caller.
     */
    @Override
    protected void updateNotificationStatus(final int notificationId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.updateNotificationStatus(notificationId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for intents that target SplashActivity_. It remembers which kind of fragment,
     * if any, started it, so results can be routed back there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor. Both stay null when the
         * builder is made from a Context.
         */
        private android.app.Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context, while keeping the fragment so
         * startForResult can start from it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Picks the launcher in a fixed order: support fragment first, then platform fragment,
         * then an Activity context. Only the fragment and Activity paths deliver a result for
         * requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The support-fragment branch above passes no options, but this branch and the
                    // Activity branch pass lastOptions.
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so the intent is started
                        // plainly and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned on every branch, wrapping the builder's context so the caller can chain
            // follow-up calls.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under CHAT_PUSH_ID_EXTRA, which injectExtras_ copies into chatPushId.
         * The cast is needed because the base class's extra() returns its own type.
         */
        public SplashActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return ((SplashActivity_.IntentBuilder_) super.extra(CHAT_PUSH_ID_EXTRA, chatPushId));
        }

        public SplashActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return ((SplashActivity_.IntentBuilder_) super.extra(NOTCH_HEIGHT_EXTRA, notchHeight));
        }

        public SplashActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return ((SplashActivity_.IntentBuilder_) super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush));
        }

        public SplashActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return ((SplashActivity_.IntentBuilder_) super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId));
        }

    }

}
