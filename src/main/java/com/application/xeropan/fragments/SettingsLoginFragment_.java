/*
 * Subclass of SettingsLoginFragment that wires it into AndroidAnnotations. In onCreate it injects
 * the skipTutorial argument and the manager singletons. Once the view is created it looks up the
 * layout's views and runs initBase() and then init(), and onDestroyView drops those view
 * references again. The login-related overrides move each call onto the main thread or onto a
 * background executor before calling the parent method, so callers can invoke them from any
 * thread. A static builder packs arguments into the Bundle that onCreate later reads.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.AuthProviderManager_;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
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

/**
 * Implements BeanHolder for per-fragment bean storage, HasViews so view lookups search
 * contentView_, and OnViewChangedListener to receive the views-ready callback.
 */
public final class SettingsLoginFragment_
    extends SettingsLoginFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's skipTutorial() writer and the injectFragmentArguments_()
     * reader; changing only one side would make the flag silently fall back to the field's
     * default.
     */
    public final static String SKIP_TUTORIAL_ARG = "skipTutorial";
    /**
     * Root view returned by onCreateView and the only place internalFindViewById searches; it is
     * null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier; onViewCreated fires it, which calls onViewChanged on each listener
     * registered with it during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registration inside init_
        // attaches to it rather than to whatever notifier was active; the previous one is restored
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that arguments and managers are already set when the
        // parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // If the parent supplies no view, the fragment_settings_login layout is inflated without
        // being attached, leaving attachment to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, bundle);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing happens after super so the parent's teardown can still reach the views; from
        // here every bound view field is null until the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        proStatusLabel = null;
        subscriptionPlanLabel = null;
        renewalLabel = null;
        extraDayForInvitationLabel = null;
        uxFacebookLoginButton = null;
        uxGoogleLoginButton = null;
        uxDktLoginButton = null;
        renewSubscriptionButton = null;
        closeButton = null;
        footerText = null;
        buttonContainer = null;
        contentRoot = null;
        descriptionLabel = null;
        headerText = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // that field null rather than failing here.
        proStatusLabel = ((TextView) hasViews.internalFindViewById(R.id.proStatusLabel));
        subscriptionPlanLabel = ((TextView) hasViews.internalFindViewById(R.id.subscriptionPlanLabel));
        renewalLabel = ((TextView) hasViews.internalFindViewById(R.id.renewalLabel));
        extraDayForInvitationLabel = ((TextView) hasViews.internalFindViewById(R.id.extraDayForInvitationLabel));
        uxFacebookLoginButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.uxFacebookLoginButton));
        uxGoogleLoginButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.uxGoogleLoginButton));
        uxDktLoginButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.uxDktLoginButton));
        renewSubscriptionButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.renewSubscriptionButton));
        closeButton = ((ImageView) hasViews.internalFindViewById(R.id.closeButton));
        footerText = ((TextView) hasViews.internalFindViewById(R.id.footerText));
        buttonContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.buttonContainer));
        contentRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.contentRoot));
        descriptionLabel = ((TextView) hasViews.internalFindViewById(R.id.descriptionLabel));
        headerText = ((TextView) hasViews.internalFindViewById(R.id.headerText));
        // initBase() and init() run only after every field above is assigned, so both see the
        // views of the current layout.
        initBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated means contentView_ is already set by onCreateView, so
        // the lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        // Managers are obtained through getActivity(), so this must run while the fragment is
        // attached, as it is in onCreate; dktRedirectManager also receives this fragment.
        googleApiManager = GoogleApiManager_.getInstance_(getActivity());
        googleContactsManager = GoogleContactsManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
        authProviderManager = AuthProviderManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        // With no arguments, or no skipTutorial key, the skipTutorial field keeps whatever value
        // the parent class gave it.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(SKIP_TUTORIAL_ARG)) {
                skipTutorial = args.getBoolean(SKIP_TUTORIAL_ARG);
            }
        }
    }

    /**
     * Example: builder().skipTutorial(true).build() returns a new SettingsLoginFragment_ whose
     * arguments hold skipTutorial=true, and onCreate later copies that value into the skipTutorial
     * field.
     */
    public static SettingsLoginFragment_.FragmentBuilder_ builder() {
        return new SettingsLoginFragment_.FragmentBuilder_();
    }

    @Override
    protected void handleIdpAuthError() {
        // Queues the parent handler on the main thread with zero delay instead of running it
        // inline, even when called from the main thread; every UiThreadExecutor override below
        // works the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsLoginFragment_
                    .super.handleIdpAuthError();
            }

        }, 0);
    }

    @Override
    protected void handleIdpAuthError(final Integer errorCode) {
        // The final errorCode is captured, so the queued runnable passes on exactly the value
        // given, null included.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsLoginFragment_
                    .super.handleIdpAuthError((errorCode));
            }

        }, 0);
    }

    @Override
    void doAfterSuccessfulLogin() {
        // Completion of login is queued to the main thread, so it runs after the current call has
        // returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsLoginFragment_
                    .super.doAfterSuccessfulLogin();
            }

        }, 0);
    }

    @Override
    void getStudent(final int userId) {
        // Runs the parent's student fetch on a background thread. A Throwable from it is handed to
        // the default uncaught exception handler instead of staying inside the executor; the other
        // BackgroundExecutor overrides below do the same.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingsLoginFragment_
                        .super.getStudent(userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void handleLinkCredentialError(final String errorMsg) {
        // The error display is queued to the main thread, and errorMsg is passed through
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsLoginFragment_
                    .super.handleLinkCredentialError(errorMsg);
            }

        }, 0);
    }

    @Override
    public void idpAuthentication(final String acclToken) {
        // Returns at once, while the parent's idpAuthentication runs later on a background thread
        // with the token captured at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingsLoginFragment_
                        .super.idpAuthentication(acclToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void logInWithFacebook() {
        // Starting the Facebook login also moves off the calling thread, so this method returns
        // before any login work is done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingsLoginFragment_
                        .super.logInWithFacebook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void notifyLoggedIn(final UserDTO user) {
        // The user object is captured by reference, so changes made to it before the queued
        // runnable runs are seen by the parent.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsLoginFragment_
                    .super.notifyLoggedIn(user);
            }

        }, 0);
    }

    @Override
    public void notifyLoggedInAndRestartApp(final UserDTO user) {
        // Queued to the main thread like notifyLoggedIn, with the same captured user reference.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsLoginFragment_
                    .super.notifyLoggedInAndRestartApp(user);
            }

        }, 0);
    }

    @Override
    protected void registerFCM() {
        // FCM registration runs on a background thread, and a failure there reaches the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingsLoginFragment_
                        .super.registerFCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void requestIdpAccessTokenChange(final Intent intent) {
        // The intent is handed to the parent on a background thread after this method has already
        // returned.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingsLoginFragment_
                        .super.requestIdpAccessTokenChange(intent);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setLoginSettings(final UserDTO user) {
        // Because it runs later on the main thread, it can run after onDestroyView has already
        // cleared the view fields.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsLoginFragment_
                    .super.setLoginSettings(user);
            }

        }, 0);
    }

    @Override
    public void startConnect() {
        // startConnect runs in the background like the other background overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingsLoginFragment_
                        .super.startConnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Beans are stored one per class, so putBean with a class that is already present replaces the
     * earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so every lookup yields null then.
        View view = ((View) contentView_ );
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    /**
     * Collects arguments in the inherited args Bundle and hands them to a new fragment instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsLoginFragment_.FragmentBuilder_, SettingsLoginFragment>
    {


        @Override
        public SettingsLoginFragment build() {
            SettingsLoginFragment_ fragment_ = new SettingsLoginFragment_();
            // onCreate reads this Bundle back through getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder itself so the call can be chained before build().
         */
        public SettingsLoginFragment_.FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            args.putBoolean(SKIP_TUTORIAL_ARG, skipTutorial);
            return this;
        }

    }

}
