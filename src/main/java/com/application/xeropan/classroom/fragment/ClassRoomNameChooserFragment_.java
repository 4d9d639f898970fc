/*
 * Subclass of ClassRoomNameChooserFragment that supplies its arguments, collaborators and view
 * fields, and moves selected methods onto other threads. During onCreate, init_ registers this
 * object as a view-change listener under a temporarily installed notifier, reads the skipTutorial
 * and classroom arguments, and looks up the application and manager singletons. After the base
 * view exists, onViewCreated fires that notifier, and onViewChanged binds every view field through
 * internalFindViewById before calling initBase and init, so both can rely on bound views.
 * Overrides that touch the UI are posted to the main thread, network and login steps run on a
 * background executor, and FragmentBuilder_ creates instances carrying their argument Bundle.
 */
package com.application.xeropan.classroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.classroom.view.OutlinedInput;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.fragments.AuthBottomSheet;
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

public final class ClassRoomNameChooserFragment_ extends ClassRoomNameChooserFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Argument keys; they must stay equal to the literals read in injectFragmentArguments_ and
     * written by FragmentBuilder_, or the value is silently dropped.
     */
    public static final String SKIP_TUTORIAL_ARG = "skipTutorial";
    public static final String CLASSROOM_ARG = "classroom";

    /**
     * Root view returned by onCreateView and searched by internalFindViewById; it is cleared in
     * onDestroyView, so lookups made after that return null.
     */
    private View contentView_;
    /**
     * Notifier that receives this fragment's listener registration during onCreate, and is fired
     * from onViewCreated each time the view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backing store for getBean and putBean, keyed by class; it holds one bean per class, and a
     * later putBean for the same class replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is saved and put back after super.onCreate, so the listener
        // registration in init_ goes to this fragment's notifier and not to the one that was
        // active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the managers and argument fields are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Every manager except the application instance is looked up with getActivity() as its
        // context, so this needs the fragment to be attached to an activity.
        app = XeropanApplication_ .getInstance();
        googleApiManager = GoogleApiManager_.getInstance_(getActivity());
        googleContactsManager = GoogleContactsManager_ .getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        // This manager also receives the fragment itself, not just the activity.
        dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
        salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or with a key absent, the field keeps the value the parent class gave
        // it.
        if (args_!= null) {
            if (args_.containsKey("skipTutorial")) {
                skipTutorial = args_.getBoolean("skipTutorial");
            }
            if (args_.containsKey("classroom")) {
                // The stored value is cast to ClassRoomDTO; a different Serializable under this
                // key throws ClassCastException here, while a stored null simply assigns null.
                classroom = ((ClassRoomDTO) args_.getSerializable("classroom"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is not in the layout or contentView_ is null, and
        // the fields are assigned without any check.
        loginButton = ((TextView) hasViews.internalFindViewById(R.id.loginButton));
        continueButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.continueButton));
        nameInput = ((OutlinedInput) hasViews.internalFindViewById(R.id.nameInput));
        authDialog = ((AuthBottomSheet) hasViews.internalFindViewById(R.id.authDialog));
        statusBarBackground = ((View) hasViews.internalFindViewById(R.id.statusBarBackground));
        bottomSheetBackground = ((View) hasViews.internalFindViewById(R.id.bottomSheetBackground));
        uxFacebookLoginButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.uxFacebookLoginButton));
        uxGoogleLoginButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.uxGoogleLoginButton));
        uxDktLoginButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.uxDktLoginButton));
        // initBase and then init run only after all view fields are bound, and they run again each
        // time the view is recreated.
        initBase();
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; the layout is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_classroom_name_chooser, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped after the parent's teardown, so a fragment that outlives its
        // view, for example on the back stack, does not keep the destroyed hierarchy.
        super.onDestroyView();
        contentView_ = null;
        loginButton = null;
        continueButton = null;
        nameInput = null;
        authDialog = null;
        statusBarBackground = null;
        bottomSheetBackground = null;
        uxFacebookLoginButton = null;
        uxGoogleLoginButton = null;
        uxDktLoginButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment only after the parent's onViewCreated has
        // finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored bean; it returns null when nothing was stored for the
        // class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void handleLinkCredentialError(final String errorMessage) {
        // Each main-thread override posts the parent implementation with zero delay and returns at
        // once, so it may be called from a background task; its arguments are captured as finals
        // for the later run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomNameChooserFragment_.super.handleLinkCredentialError(errorMessage);
            }

        }, 0L);
    }

    @Override
    public void notifyLoggedIn(final UserDTO userDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomNameChooserFragment_.super.notifyLoggedIn(userDTO);
            }

        }, 0L);
    }

    @Override
    public void notifyLoggedInAndRestartApp(final UserDTO user) {
        // The user object is captured here and passed unchanged to the parent once the main thread
        // runs the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomNameChooserFragment_.super.notifyLoggedInAndRestartApp(user);
            }

        }, 0L);
    }

    @Override
    protected void handleIdpAuthError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomNameChooserFragment_.super.handleIdpAuthError();
            }

        }, 0L);
    }

    /**
     * This overload posts the call with the error string resource; the no-argument overload above
     * is posted separately in the same way.
     */
    @Override
    protected void handleIdpAuthError(final Integer errorStringRes) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomNameChooserFragment_.super.handleIdpAuthError(errorStringRes);
            }

        }, 0L);
    }

    @Override
    public void setLoginSettings(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomNameChooserFragment_.super.setLoginSettings(user);
            }

        }, 0L);
    }

    @Override
    public void startConnect() {
        // Each background override queues the parent implementation on the executor and returns
        // immediately, so the caller never waits for the network or login work.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomNameChooserFragment_.super.startConnect();
                } catch (Throwable e) {
                    // A Throwable from the parent is handed to the default uncaught-exception
                    // handler, so the failure is reported as it would be on an ordinary thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void logInWithFacebook() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomNameChooserFragment_.super.logInWithFacebook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void requestIdpAccessTokenChange(final Intent result) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomNameChooserFragment_.super.requestIdpAccessTokenChange(result);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void idpAuthentication(final String idToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomNameChooserFragment_.super.idpAuthentication(idToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * resetButtons and onJoinFailed are posted to the main thread, so the background steps in this
     * class may call them directly.
     */
    @Override
    protected void resetButtons() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomNameChooserFragment_.super.resetButtons();
            }

        }, 0L);
    }

    @Override
    protected void startJoinRequest(final ClassRoomDTO classRoom, final UserDTO userDTO) {
        // The classroom and user passed in are captured at call time, and the join request then
        // runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomNameChooserFragment_.super.startJoinRequest(classRoom, userDTO);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * getStudent, getProfile, callClassroomJoin and registerFCM each return before their work is
     * done, so callers must not read results right after calling them.
     */
    @Override
    void getStudent(final UserDTO user_) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomNameChooserFragment_.super.getStudent(user_);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void getProfile(final Student student) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomNameChooserFragment_.super.getProfile(student);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void onJoinFailed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassRoomNameChooserFragment_.super.onJoinFailed();
            }

        }, 0L);
    }

    /**
     * No argument is passed; the parent reads whatever fragment state it needs when the background
     * task actually runs.
     */
    @Override
    void callClassroomJoin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomNameChooserFragment_.super.callClassroomJoin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Runs on the executor like the other background steps, with failures passed to the default
     * handler.
     */
    @Override
    protected void registerFCM() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassRoomNameChooserFragment_.super.registerFCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * A static helper to build the ClassRoomNameChooserFragment_ instance.
     *
     */
    public static ClassRoomNameChooserFragment_ .FragmentBuilder_ builder() {
        // Each call returns a new builder, so argument values from one builder never reach a
        // fragment built by another.
        return new ClassRoomNameChooserFragment_ .FragmentBuilder_();
    }

    /**
     * An HasViews interface will provide {@link #internalFindViewById(int)} without the need of an Activity or a View
     *
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which leaves the view fields
        // null if onViewChanged runs at those times.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    /**
     * Fluent builder whose skipTutorial and classroom setters each write one key into args and
     * return this; a key that was never set is absent, so injectFragmentArguments_ skips it.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ClassRoomNameChooserFragment>
    {


        @Override
        public ClassRoomNameChooserFragment build() {
            // The subclass is instantiated so that the injection and thread handling above apply,
            // even though the declared return type is the parent class.
            ClassRoomNameChooserFragment_ fragment_ = new ClassRoomNameChooserFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }


        public ClassRoomNameChooserFragment_ .FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            args.putBoolean("skipTutorial", skipTutorial);
            return this;
        }

        public ClassRoomNameChooserFragment_ .FragmentBuilder_ classroom(ClassRoomDTO classroom) {
            // The classroom is stored as a Serializable; passing null stores the key with a null
            // value, and injection then assigns null.
            args.putSerializable("classroom", classroom);
            return this;
        }

    }

}
