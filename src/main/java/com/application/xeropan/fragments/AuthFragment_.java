/*
 * Builds an authentication fragment on top of its parent class and hooks it into the
 * AndroidAnnotations lifecycle. In onCreate it copies launch arguments into fields and fetches
 * shared manager and service instances. It then inflates the auth layout, binds the view fields
 * once the view exists, and runs the parent's initialisation hooks. The overridden action methods
 * re-dispatch the parent's logic, either to the main thread for UI updates or to a background
 * executor for login and network work. Instances are meant to come from the nested builder, whose
 * bundle keys are the same ones injectFragmentArguments_ reads back.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.AuthProviderManager_;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.GoogleApiManager_;
import com.application.xeropan.utils.GoogleContactsManager_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.UxMainButtonView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuthFragment_ extends AuthFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These bundle keys are shared by the builder setters and injectFragmentArguments_. If a key
     * is renamed on one side only, its argument silently stops reaching the field.
     */
    public static final String CLOSE_BY_LOGIN_ATTEMPT_ARG = "closeByLoginAttempt";

    public static final String OPENED_BY_DEFAULT_ARG = "openedByDefault";

    public static final String PADDING_BOTTOM_ARG = "paddingBottom";

    public static final String SHOW_BORDER_ARG = "showBorder";

    public static final String SKIP_TUTORIAL_ARG = "skipTutorial";

    public static final String WITH_DIVIDER_ARG = "withDivider";

    /**
     * This is the root view returned from onCreateView, and all view lookups go through it. It is
     * cleared in onDestroyView, so outside that window internalFindViewById returns null.
     */
    private View contentView_;

    /**
     * Each fragment has its own notifier. onViewCreated fires it, which calls onViewChanged on
     * every listener registered while it was the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans are cached by class for the BeanHolder contract. getBean returns null for a class that
     * was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that the registration inside init_ lands on
        // this fragment's own notifier. It is restored afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the parent's onCreate already sees the argument
        // fields and manager instances set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        googleApiManager = GoogleApiManager_.getInstance_(getActivity());
        googleContactsManager = GoogleContactsManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        // Unlike the other managers, this one also receives the fragment itself.
        dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
        authProviderManager = AuthProviderManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle arguments = getArguments();
        // If the arguments bundle is null, injection is skipped. Otherwise each field is
        // overwritten only when its key is present, so a missing key leaves the field's declared
        // default in place.
        if (arguments != null) {
            if (arguments.containsKey(SKIP_TUTORIAL_ARG)) {
                skipTutorial = arguments.getBoolean(SKIP_TUTORIAL_ARG);
            }
            if (arguments.containsKey(OPENED_BY_DEFAULT_ARG)) {
                openedByDefault = arguments.getBoolean(OPENED_BY_DEFAULT_ARG);
            }
            if (arguments.containsKey(SHOW_BORDER_ARG)) {
                showBorder = arguments.getBoolean(SHOW_BORDER_ARG);
            }
            if (arguments.containsKey(CLOSE_BY_LOGIN_ATTEMPT_ARG)) {
                closeByLoginAttempt = arguments.getBoolean(CLOSE_BY_LOGIN_ATTEMPT_ARG);
            }
            if (arguments.containsKey(PADDING_BOTTOM_ARG)) {
                paddingBottom = arguments.getInt(PADDING_BOTTOM_ARG);
            }
            if (arguments.containsKey(WITH_DIVIDER_ARG)) {
                withDivider = arguments.getBoolean(WITH_DIVIDER_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent takes precedence; fragment_auth is inflated only when the
        // parent returns null. attachToRoot is false because the fragment manager adds the view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_auth, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference after the hierarchy is destroyed keeps the fragment from
        // holding dead views while it waits to be shown again. onViewChanged binds fresh views
        // when a new view is created.
        contentView_ = null;
        profileLoginRoot = null;
        uxFacebookLoginButton = null;
        uxGoogleLoginButton = null;
        uxDktLoginButton = null;
        footerText = null;
        contentRoot = null;
        descriptionLabel = null;
        closeButton = null;
        buttonContainer = null;
        headerText = null;
        bottomPaddingView = null;
        divider = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, which binds the views and then runs initBase and init, so
        // those hooks see a fully inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById. An id absent from the inflated layout
        // leaves the field null, while a view of another type fails at the cast with
        // ClassCastException.
        profileLoginRoot = (androidx.constraintlayout.widget.ConstraintLayout) hasViews.internalFindViewById(R.id.profileLoginRoot);
        uxFacebookLoginButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.uxFacebookLoginButton);
        uxGoogleLoginButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.uxGoogleLoginButton);
        uxDktLoginButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.uxDktLoginButton);
        footerText = (TextView) hasViews.internalFindViewById(R.id.footerText);
        contentRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.contentRoot);
        descriptionLabel = (TextView) hasViews.internalFindViewById(R.id.descriptionLabel);
        closeButton = (ImageView) hasViews.internalFindViewById(R.id.closeButton);
        buttonContainer = (LinearLayout) hasViews.internalFindViewById(R.id.buttonContainer);
        headerText = (TextView) hasViews.internalFindViewById(R.id.headerText);
        bottomPaddingView = (FrameLayout) hasViews.internalFindViewById(R.id.bottomPaddingView);
        divider = hasViews.internalFindViewById(R.id.divider);
        // The view fields must be bound before these calls because the initialisation code works
        // on them.
        initBase();
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // This is an unchecked cast, so a value stored under a mismatched key only fails where the
        // caller uses it.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    protected void handleIdpAuthError() {
        // The parent's implementation is queued on the main thread with no delay. Background
        // callers can therefore use this method safely for UI work, but the call returns before
        // the parent's code has run. The main-thread overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthFragment_.super.handleIdpAuthError();
            }
        }, 0L);
    }

    @Override
    protected void handleIdpAuthError(Integer errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthFragment_.super.handleIdpAuthError(errorCode);
            }
        }, 0L);
    }

    @Override
    public void handleLinkCredentialError(String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthFragment_.super.handleLinkCredentialError(errorMessage);
            }
        }, 0L);
    }

    @Override
    public void notifyLoggedIn(UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthFragment_.super.notifyLoggedIn(user);
            }
        }, 0L);
    }

    @Override
    public void notifyLoggedInAndRestartApp(UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthFragment_.super.notifyLoggedInAndRestartApp(user);
            }
        }, 0L);
    }

    @Override
    public void setLoginSettings(UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AuthFragment_.super.setLoginSettings(user);
            }
        }, 0L);
    }

    @Override
    void getStudent(UserDTO user) {
        // The parent's getStudent runs on a background executor thread. Any throwable is handed to
        // the default uncaught exception handler instead of vanishing inside the executor, and the
        // caller returns at once without a result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AuthFragment_.super.getStudent(user);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void idpAuthentication(String accessToken) {
        // The token exchange in the parent runs off the main thread with the same error
        // forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AuthFragment_.super.idpAuthentication(accessToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void logInWithFacebook() {
        // The parent's Facebook login is moved to a background thread; it must not touch views
        // directly there.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AuthFragment_.super.logInWithFacebook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void registerFCM() {
        // Push registration is also run in the background, with any failure forwarded to the
        // default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AuthFragment_.super.registerFCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void requestIdpAccessTokenChange(Intent data) {
        // The result intent is passed unchanged to the parent's implementation on a background
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AuthFragment_.super.requestIdpAccessTokenChange(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void startConnect() {
        // This is the same background dispatch as the other calls, with no delay and with errors
        // forwarded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AuthFragment_.super.startConnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The builder collects arguments into a bundle, and only the setters actually called add keys.
     * For example, builder().skipTutorial(true).build() yields a fragment whose other fields keep
     * their defaults.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AuthFragment> {

        @Override
        public AuthFragment build() {
            // The concrete subclass is created so that the injection in onCreate and the view
            // binding in onViewChanged take place.
            AuthFragment_ fragment_ = new AuthFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ closeByLoginAttempt(boolean closeByLoginAttempt) {
            args.putBoolean(CLOSE_BY_LOGIN_ATTEMPT_ARG, closeByLoginAttempt);
            return this;
        }

        public FragmentBuilder_ openedByDefault(boolean openedByDefault) {
            args.putBoolean(OPENED_BY_DEFAULT_ARG, openedByDefault);
            return this;
        }

        public FragmentBuilder_ paddingBottom(int paddingBottom) {
            args.putInt(PADDING_BOTTOM_ARG, paddingBottom);
            return this;
        }

        public FragmentBuilder_ showBorder(boolean showBorder) {
            args.putBoolean(SHOW_BORDER_ARG, showBorder);
            return this;
        }

        public FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            args.putBoolean(SKIP_TUTORIAL_ARG, skipTutorial);
            return this;
        }

        public FragmentBuilder_ withDivider(boolean withDivider) {
            args.putBoolean(WITH_DIVIDER_ARG, withDivider);
            return this;
        }

    }

}
