/*
 * Supplies the runtime wiring for the island login recommendation screen on top of
 * IslandLoginRecommendationFragment. The flow is as follows. onCreate injects collaborators and
 * the skipTutorial argument before the base class runs. onViewCreated then binds the layout's
 * views and the close click handler, and calls initBase() and init(). onDestroyView drops every
 * view reference. Overridden actions are forwarded to the base implementation on a fixed thread:
 * network and login work such as getStudent, idpAuthentication, logInWithFacebook, registerFCM,
 * requestIdpAccessTokenChange and startConnect run on a background executor. Error handling,
 * logged-in notifications and login settings are posted to the UI thread.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.dkt.SessionManager_;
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

public final class IslandLoginRecommendationFragment_ extends IslandLoginRecommendationFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Argument key written by FragmentBuilder_.skipTutorial and read back by
     * injectFragmentArguments_, so both sides must use this constant.
     */
    public static final String SKIP_TUTORIAL_ARG = "skipTutorial";

    /**
     * Per-instance notifier that collects this fragment as its view listener during onCreate and
     * fires onViewChanged once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView; it is non-null only between onCreateView and
     * onDestroyView, and internalFindViewById returns null outside that window.
     */
    private View contentView_;
    /**
     * Class-keyed bean store; putBean with an existing class replaces the earlier bean, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> beanName) {
        return (T) beans_.get(beanName);
    }

    @Override
    public <T> void putBean(Class<T> beanName, T bean) {
        beans_.put(beanName, bean);
    }

    /**
     * Runs inside onCreate before super.onCreate, so every injected field below is set by the time
     * the base class's onCreate executes.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each manager comes from its own getInstance_ factory with the hosting activity, so
        // getActivity() must already be attached here; DktRedirectManager_ also receives this
        // fragment.
        app = XeropanApplication_.getInstance();
        googleApiManager = GoogleApiManager_.getInstance_(getActivity());
        googleContactsManager = GoogleContactsManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
        sessionManager = SessionManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // When the key is absent, skipTutorial keeps whatever value the base class gave it
            // rather than being reset to false.
            if (args_.containsKey(SKIP_TUTORIAL_ARG)) {
                skipTutorial = args_.getBoolean(SKIP_TUTORIAL_ARG);
            }
        }
    }

    /**
     * Forwards to the base handler on the UI thread, so callers on a background thread, such as
     * the login tasks below, can report errors that touch views.
     */
    @Override
    protected void handleIdpAuthError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandLoginRecommendationFragment_.super.handleIdpAuthError();
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the static current notifier for this fragment's own, so the
        // registerOnViewChangedListener call inside init_ attaches to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that registrations made later by other components do
        // not end up on this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class gets the first chance to supply a view; the fixed layout is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_island_login_recommendation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view after super.onDestroyView keeps the destroyed
        // hierarchy from being held while the fragment instance lives on.
        contentView_ = null;
        loginRoot = null;
        uxFacebookLoginButton = null;
        uxGoogleLoginButton = null;
        uxDktLoginButton = null;
        footerText = null;
        contentRoot = null;
        description = null;
        bottomSpace = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null instead of throwing.
        loginRoot = hasViews.internalFindViewById(R.id.loginRoot);
        uxFacebookLoginButton = hasViews.internalFindViewById(R.id.uxFacebookLoginButton);
        uxGoogleLoginButton = hasViews.internalFindViewById(R.id.uxGoogleLoginButton);
        uxDktLoginButton = hasViews.internalFindViewById(R.id.uxDktLoginButton);
        footerText = hasViews.internalFindViewById(R.id.footerText);
        contentRoot = hasViews.internalFindViewById(R.id.contentRoot);
        description = hasViews.internalFindViewById(R.id.description);
        bottomSpace = hasViews.internalFindViewById(R.id.bottomSpace);
        {
            // The click handler is attached only when the close container exists in the inflated
            // view; clicks then call onCloseClick.
            View view = hasViews.internalFindViewById(R.id.closeIconContainer);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        IslandLoginRecommendationFragment_.this.onCloseClick();
                    }

                });
            }
        }
        // initBase() and then init() run only after every view field above is assigned, so both
        // can use the bound views.
        initBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which performs the view binding, after the base class has finished
        // its own onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    protected void handleIdpAuthError(final java.lang.Integer errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandLoginRecommendationFragment_.super.handleIdpAuthError(errorCode);
            }
        }, 0);
    }

    /**
     * Entry point for building an instance; the builder's build() creates this subclass, so the
     * injection above applies to it.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    void doAfterSuccessfulLogin(final UserDTO userDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandLoginRecommendationFragment_.super.doAfterSuccessfulLogin(userDTO);
            }
        }, 0);
    }

    @Override
    void getStudent(final UserDTO userDTO) {
        // Runs the base getStudent off the UI thread; its result handlers such as notifyLoggedIn
        // hop back to the UI thread through their own overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    IslandLoginRecommendationFragment_.super.getStudent(userDTO);
                } catch (Throwable e) {
                    // Any failure in the task is handed to the thread's default uncaught exception
                    // handler instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void handleLinkCredentialError(final java.lang.String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandLoginRecommendationFragment_.super.handleLinkCredentialError(errorMessage);
            }
        }, 0);
    }

    @Override
    public void idpAuthentication(final String token) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    IslandLoginRecommendationFragment_.super.idpAuthentication(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected view type; a wrong type at the call site fails
        // only when the result is used.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    protected void logInWithFacebook() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    IslandLoginRecommendationFragment_.super.logInWithFacebook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void notifyLoggedIn(final UserDTO userDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandLoginRecommendationFragment_.super.notifyLoggedIn(userDTO);
            }
        }, 0);
    }

    @Override
    public void notifyLoggedInAndRestartApp(final UserDTO userDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandLoginRecommendationFragment_.super.notifyLoggedInAndRestartApp(userDTO);
            }
        }, 0);
    }

    @Override
    protected void registerFCM() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    IslandLoginRecommendationFragment_.super.registerFCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void requestIdpAccessTokenChange(final Intent data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    IslandLoginRecommendationFragment_.super.requestIdpAccessTokenChange(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setLoginSettings(final UserDTO userDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IslandLoginRecommendationFragment_.super.setLoginSettings(userDTO);
            }
        }, 0);
    }

    @Override
    public void startConnect() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    IslandLoginRecommendationFragment_.super.startConnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder whose args bundle becomes the fragment's arguments, where
     * injectFragmentArguments_ later reads them.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IslandLoginRecommendationFragment> {

        @Override
        public IslandLoginRecommendationFragment build() {
            // Creating IslandLoginRecommendationFragment_ rather than the base type is what gives
            // the result its injection and thread dispatch.
            IslandLoginRecommendationFragment_ fragment_ = new IslandLoginRecommendationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            // Example: builder().skipTutorial(true).build() stores true under "skipTutorial", and
            // onCreate then copies it into the skipTutorial field.
            args.putBoolean(IslandLoginRecommendationFragment_.SKIP_TUTORIAL_ARG, skipTutorial);
            return this;
        }

    }

}
