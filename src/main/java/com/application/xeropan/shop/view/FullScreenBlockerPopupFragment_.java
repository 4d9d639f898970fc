/*
 * Subclass through which the blocker popup is built and wired with the AndroidAnnotations library.
 * In onCreate it copies the fragment arguments and fetches the application and helper singletons.
 * It keeps or inflates the content view, and once the view exists it looks up the child views and
 * runs initBase and then init. Several inherited methods are overridden so that the parent body
 * runs on the UI thread through UiThreadExecutor, or on a worker through BackgroundExecutor, where
 * any throwable goes to the default uncaught-exception handler. onDestroyView drops the view
 * references so later callbacks find null.
 */
package com.application.xeropan.shop.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.LogOutManager_;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.GoogleApiManager_;
import com.application.xeropan.utils.GoogleContactsManager_;
import com.application.xeropan.utils.UserActionManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullScreenBlockerPopupFragment_ extends FullScreenBlockerPopupFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These are the Bundle keys. The builder setters and injectFragmentArguments_ spell the same
     * keys as literals, so renaming one side breaks argument passing.
     */
    public final static String TITLE_ARG = "title";
    public final static String MESSAGE_ARG = "message";
    public final static String SKIP_TUTORIAL_ARG = "skipTutorial";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * The builder helps to build instances of the FullScreenBlockerPopupFragment
     *
     */
    public static FullScreenBlockerPopupFragment_ . FragmentBuilder_ builder() {
        return new FullScreenBlockerPopupFragment_ . FragmentBuilder_();
    }

    /**
     * Runs the parent's error handling on the UI thread with no delay, so a worker thread can call
     * it directly.
     */
    @Override
    protected void handleIdpAuthError() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                FullScreenBlockerPopupFragment_. super.handleIdpAuthError();
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only while init_ registers the listener with it, then
        // restores the previous one. init_ runs before super.onCreate so the arguments and helpers
        // are already set when the parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the popup layout when the parent creates no view. The stored view is what
        // internalFindViewById searches.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_full_screen_blocker_popup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulling the view fields lets the base class's null checks, such as the one in the notch
        // listener, skip work after the view is gone.
        super.onDestroyView();
        contentView_ = null;
        notchContainer = null;
        dktLoginButton = null;
        popupTitle = null;
        popupMessage = null;
    }

    /**
     * Arguments are read first, then the application and helper singletons are fetched;
     * dktRedirectManager and logOutManager are also handed this fragment.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        googleApiManager = GoogleApiManager_.getInstance_(getActivity());
        googleContactsManager = GoogleContactsManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
        logOutManager = LogOutManager_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Triggers onViewChanged, which binds the views and then runs initBase and init, so init
        // always works on the views of the current layout.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: builder().title("Update").message("Sign in again").build() yields a fragment whose
     * arguments hold both strings; onCreate copies them into the fields and init displays them.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder <FullScreenBlockerPopupFragment_.FragmentBuilder_, FullScreenBlockerPopupFragment>
    {


        @Override
        public FullScreenBlockerPopupFragment build() {
            FullScreenBlockerPopupFragment_ fragment_ = new FullScreenBlockerPopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FullScreenBlockerPopupFragment_ .FragmentBuilder_ message(String message) {
            args.putString("message", message);
            return this;
        }

        public FullScreenBlockerPopupFragment_ .FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            args.putBoolean("skipTutorial", skipTutorial);
            return this;
        }

        public FullScreenBlockerPopupFragment_ .FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

    }

    /**
     * A field is overwritten only when its key is present, so a popup built without title or
     * message keeps the empty-string defaults. With no arguments at all, nothing changes.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("skipTutorial")) {
                skipTutorial = args_.getBoolean("skipTutorial");
            }
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("message")) {
                message = args_.getString("message");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the content view is not set or lacks that id.
        notchContainer = hasViews.internalFindViewById(R.id.notchContainer);
        dktLoginButton = hasViews.internalFindViewById(R.id.dktLoginButton);
        popupTitle = hasViews.internalFindViewById(R.id.popupTitle);
        popupMessage = hasViews.internalFindViewById(R.id.popupMessage);
        // initBase comes before init, so the parent's setup finishes before this popup's own.
        initBase();
        init();
    }

    /**
     * This overload carries an error code: the parent body runs on the UI thread with the code
     * passed on unchanged.
     */
    protected void handleIdpAuthError(final Integer errorCode) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                FullScreenBlockerPopupFragment_. super.handleIdpAuthError(errorCode);
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    /**
     * Posts the parent method to the UI thread. The popup's own override has an empty body, so
     * nothing is shown.
     */
    public void handleLinkCredentialError(final String msg) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                FullScreenBlockerPopupFragment_. super.handleLinkCredentialError(msg);
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    /**
     * Runs the parent's token login on a background worker and returns at once. A throwable goes
     * to the default uncaught-exception handler instead of reaching the caller.
     */
    public void idpAuthentication(final String accessToken) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullScreenBlockerPopupFragment_. super.idpAuthentication(accessToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Returns null before onCreateView or after onDestroyView, when no content view is held.
     */
    public<T extends View > T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    /**
     * Same worker pattern as idpAuthentication: the caller does not wait and never sees the
     * exception.
     */
    protected void logInWithFacebook() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullScreenBlockerPopupFragment_. super.logInWithFacebook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Running on the UI thread lets the parent's new Handler() bind to the main looper for its
     * delayed hide.
     */
    public void notifyLoggedIn(final UserDTO user) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                FullScreenBlockerPopupFragment_. super.notifyLoggedIn(user);
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    /**
     * Posts the parent's login-and-restart handling to the UI thread.
     */
    public void notifyLoggedInAndRestartApp(final UserDTO user) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                FullScreenBlockerPopupFragment_. super.notifyLoggedInAndRestartApp(user);
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    /**
     * Holds one bean per class; a second put for the same class replaces the first.
     */
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Runs the parent's FCM registration on a worker thread, so it cannot block the UI thread.
     */
    protected void registerFCM() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullScreenBlockerPopupFragment_. super.registerFCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Runs the parent's token exchange for the returned Intent on a worker thread.
     */
    public void requestIdpAccessTokenChange(final Intent data) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullScreenBlockerPopupFragment_. super.requestIdpAccessTokenChange(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Runs the parent's login settings on the UI thread.
     */
    public void setLoginSettings(final UserDTO user) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                FullScreenBlockerPopupFragment_. super.setLoginSettings(user);
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    /**
     * Runs the parent's startConnect on a worker thread with the same exception forwarding.
     */
    public void startConnect() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullScreenBlockerPopupFragment_. super.startConnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

}
