/*
 * Extends InterestChooserFragment to wire its dependencies, arguments and views, and to move many
 * of its methods onto a background executor or the UI thread. onCreate installs this instance's
 * view-change notifier while init_ registers the fragment, fills the manager fields and reads
 * skipTutorial. After the view exists, onViewCreated fires that notifier, so onViewChanged binds
 * the child views and then calls initBase and initScreen. Network and login methods run the
 * superclass body through BackgroundExecutor, and UI updates go through UiThreadExecutor;
 * FragmentBuilder_ builds instances with the skipTutorial argument.
 */
package com.application.xeropan.classroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.UserDTO;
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

public final class InterestChooserFragment_ extends InterestChooserFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle key for the skip-tutorial flag. injectFragmentArguments_ and
     * FragmentBuilder_.skipTutorial spell the same text literally, so editing this constant alone
     * does not change the key they use.
     */
    public final static String SKIP_TUTORIAL_ARG = "skipTutorial";
    /**
     * Root view returned by onCreateView. internalFindViewById searches only inside it, and
     * onDestroyView sets it to null, so lookups after that return null.
     */
    private View contentView_;
    /**
     * Per-instance notifier; once init_ registers this fragment on it, notifyViewChanged in
     * onViewCreated calls back into onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class for getBean and putBean; putting a second bean for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * Must run while onViewChangedNotifier_ is the current notifier (see onCreate), because the
     * static register call attaches this fragment to whichever notifier is current. Each manager
     * comes from its getInstance_ factory with the current activity, so the fragment must already
     * be attached; the redirect manager also receives this fragment.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectFragmentArguments_();
        this.app = XeropanApplication_.getInstance();
        this.googleApiManager = GoogleApiManager_.getInstance_(getActivity());
        this.googleContactsManager = GoogleContactsManager_.getInstance_(getActivity());
        this.webServerService = WebServerService_.getInstance_(getActivity());
        this.userActionManager = UserActionManager_.getInstance_(getActivity());
        this.dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
        this.salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
    }

    /**
     * When there are no arguments or the key is absent, skipTutorial keeps the value the field
     * already holds.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        if (args_!= null) {
            if (args_.containsKey("skipTutorial")) {
                this.skipTutorial = args_.getBoolean("skipTutorial");
            }
        }
    }

    /**
     * Hands the superclass handler to UiThreadExecutor with zero delay, so its body runs on the UI
     * thread whichever thread calls this.
     */
    protected void handleIdpAuthError() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.handleIdpAuthError();
            }

        }, 0);
    }

    /**
     * The notifier is swapped in around init_ so registration lands on this instance, then the
     * previous one is restored. init_ runs before super.onCreate so the managers and skipTutorial
     * are set by the time the superclass onCreate runs.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * A non-null view from the superclass is kept; otherwise fragment_interest_chooser is inflated
     * with attachToRoot false, leaving it to the fragment container to attach.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_interest_chooser, container, false);
        }
        return contentView_;
    }

    /**
     * After the superclass teardown, every bound view and the root are set to null so the old
     * hierarchy is not held. Until the next onViewChanged these fields read null.
     */
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        interestChooserContainer = null;
        bottomInterestChooser = null;
        topInterestChooser = null;
        middleInterestChooser = null;
        continueButton = null;
        skipButton = null;
        interestsLoading = null;
        interestScrollContainer = null;
        shadowContainer = null;
    }

    /**
     * Each lookup goes through internalFindViewById, so an id missing from the layout yields null,
     * and a view of another type fails at the cast. initBase and then initScreen run only after
     * every field is assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        interestChooserContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.interestChooserContainer));
        bottomInterestChooser = ((LinearLayout) hasViews.internalFindViewById(R.id.bottomInterestChooser));
        topInterestChooser = ((LinearLayout) hasViews.internalFindViewById(R.id.topInterestChooser));
        middleInterestChooser = ((LinearLayout) hasViews.internalFindViewById(R.id.middleInterestChooser));
        continueButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.continueButton));
        skipButton = ((TextView) hasViews.internalFindViewById(R.id.skipButton));
        interestsLoading = ((ProgressBar) hasViews.internalFindViewById(R.id.interestsLoading));
        interestScrollContainer = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.interestScrollContainer));
        shadowContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.shadowContainer));
        this.initBase();
        initScreen();
    }

    /**
     * Notifies after the superclass call, once the view hierarchy exists; this is what triggers
     * onViewChanged.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same UI-thread hand-off as the no-argument overload, passing errorCode through unchanged.
     */
    protected void handleIdpAuthError(final Integer errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.handleIdpAuthError(errorCode);
            }

        }, 0);
    }

    /**
     * Entry point for creating instances with arguments; see FragmentBuilder_.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Runs the superclass body on BackgroundExecutor with zero delay. Any Throwable goes to the
     * thread's default uncaught-exception handler rather than back to the caller, which has
     * already returned by then.
     */
    void callClassroomJoin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.callClassroomJoin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same background pattern; the caller does not wait for the fetch to finish.
     */
    void fetchData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.fetchData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Unchecked cast of the stored bean; returns null when nothing was put for that class.
     */
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    /**
     * The student is captured as a final argument and passed unchanged to the superclass on the
     * background thread.
     */
    protected void getProfile(final Student student) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.getProfile(student);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Background hand-off of the superclass lookup for the given user.
     */
    void getStudent(final UserDTO user) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.getStudent(user);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Runs the superclass error handling on the UI thread with the message unchanged.
     */
    public void handleLinkCredentialError(final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.handleLinkCredentialError(errorMessage);
            }

        }, 0);
    }

    /**
     * The access token is forwarded unchanged to the superclass authentication, which runs in the
     * background.
     */
    public void idpAuthentication(final String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.idpAuthentication(accessToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Reads the field once into a local. Before onCreateView or after onDestroyView this returns
     * null; otherwise findViewById may still return null for an absent id.
     */
    public<T extends View> T internalFindViewById(int id) {
        View contentView_ = this.contentView_;
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    /**
     * Background hand-off; exceptions are reported as in callClassroomJoin.
     */
    protected void logInWithFacebook() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.logInWithFacebook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Runs the superclass login notification on the UI thread.
     */
    public void notifyLoggedIn(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.notifyLoggedIn(user);
            }

        }, 0);
    }

    /**
     * Like notifyLoggedIn, on the UI thread, for the superclass variant that also restarts the
     * app.
     */
    public void notifyLoggedInAndRestartApp(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.notifyLoggedInAndRestartApp(user);
            }

        }, 0);
    }

    /**
     * Posts the superclass UI update for the given learner data to the UI thread.
     */
    void notifyUi(final ExpressionLearnerDTO expressionLearnerDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.notifyUi(expressionLearnerDTO);
            }

        }, 0);
    }

    /**
     * UI-thread hand-off of the superclass end-of-choosing handling.
     */
    void onInterestChoosingEnded() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.onInterestChoosingEnded();
            }

        }, 0);
    }

    /**
     * UI-thread hand-off of the superclass join-failure handling.
     */
    protected void onJoinFailed() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.onJoinFailed();
            }

        }, 0);
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Background hand-off of the superclass registration call.
     */
    protected void registerFCM() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.registerFCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The intent is captured and passed to the superclass in the background.
     */
    public void requestIdpAccessTokenChange(final Intent data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.requestIdpAccessTokenChange(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Runs the superclass submission on a background thread; the caller returns at once.
     */
    void sendInterests() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.sendInterests();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Applies the superclass login settings on the UI thread.
     */
    public void setLoginSettings(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.setLoginSettings(user);
            }

        }, 0);
    }

    /**
     * The visibility value, for example View.GONE, is passed through unchanged on the UI thread.
     */
    public void setProgressbarVisibility(final int visibility) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.setProgressbarVisibility(visibility);
            }

        }, 0);
    }

    /**
     * Marks the named interest through the superclass on the UI thread.
     */
    public void setSelected(final String interestName) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.setSelected(interestName);
            }

        }, 0);
    }

    /**
     * Background hand-off of the superclass connect flow.
     */
    public void startConnect() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.startConnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Runs the superclass body on the UI thread despite being callable from background work.
     */
    public void startFetchOnUI() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InterestChooserFragment_.super.startFetchOnUI();
            }

        }, 0);
    }

    /**
     * Both arguments are captured and forwarded to the superclass join request in the background.
     */
    protected void startJoinRequest(final ClassRoomDTO classRoom, final UserDTO user) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.startJoinRequest(classRoom, user);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Background hand-off of the superclass update; exceptions go to the default handler.
     */
    public void updateInterestChooserHasShown() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InterestChooserFragment_.super.updateInterestChooserHasShown();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects arguments in the inherited args bundle. build instantiates this subclass, so the
     * wiring above applies, and returns it typed as the base fragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, InterestChooserFragment> {

        public InterestChooserFragment build() {
            InterestChooserFragment_ fragment_ = new InterestChooserFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * For example, builder().skipTutorial(true).build() stores true under skipTutorial, and
         * init_ copies it into the field during onCreate.
         */
        public FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            args.putBoolean("skipTutorial", skipTutorial);
            return this;
        }

    }

}
