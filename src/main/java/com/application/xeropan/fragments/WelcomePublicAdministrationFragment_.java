/*
 * Wraps WelcomePublicAdministrationFragment so its services and views are filled in and chosen
 * methods run on the right thread. In onCreate this fragment installs its own view-change
 * notifier, and init_ registers the fragment with it and fetches the application, web-server
 * service and user-action manager instances. Once the view exists, onViewCreated fires that
 * notifier, and onViewChanged looks up every view field by id and then calls init(). saveUser is
 * handed to the UI thread, both token validations run on a background executor, and onDestroyView
 * drops every view reference. New instances come from builder(), which attaches the argument
 * bundle.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.view.OutlinedInput;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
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

public final class WelcomePublicAdministrationFragment_ extends WelcomePublicAdministrationFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView; internalFindViewById searches only inside it, so every lookup
     * yields null until it is set and after onDestroyView clears it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ so registerOnViewChangedListener attaches this fragment
        // to its own notifier rather than whichever one is current, and the previous notifier is
        // put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the service fields are already assigned while the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent wins; only a null result leads to inflating
        // fragment_classroom_name_chooser, with attachToRoot false because the fragment manager
        // adds it to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_classroom_name_chooser, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these after super.onDestroyView keeps the fragment from holding a destroyed
        // view tree; they are filled in again on the next onViewChanged.
        contentView_ = null;
        root = null;
        title = null;
        description = null;
        nameInput = null;
        continueButton = null;
        footer = null;
        loginButton = null;
        scrollView = null;
        divider = null;
        scrollingLinearLayout = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = hasViews.internalFindViewById(R.id.root);
        title = hasViews.internalFindViewById(R.id.title);
        description = hasViews.internalFindViewById(R.id.description);
        nameInput = hasViews.internalFindViewById(R.id.nameInput);
        continueButton = hasViews.internalFindViewById(R.id.continueButton);
        footer = hasViews.internalFindViewById(R.id.footer);
        loginButton = hasViews.internalFindViewById(R.id.loginButton);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        divider = hasViews.internalFindViewById(R.id.divider);
        scrollingLinearLayout = hasViews.internalFindViewById(R.id.scrollingLinearLayout);
        // init() runs only after all ten lookups, so it can read these fields; an id absent from
        // the layout leaves its field null.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here, after the view has been returned and stored in contentView_, is what
        // triggers onViewChanged; any earlier, every lookup would return null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WelcomePublicAdministrationFragment_.FragmentBuilder_ builder() {
        return new WelcomePublicAdministrationFragment_.FragmentBuilder_();
    }

    @Override
    public <T_T> T_T getBean(Class<T_T> clazz) {
        // Returns null for a class that was never stored with putBean; the cast is unchecked.
        return (T_T) (beans_.get(clazz));
    }

    @Override
    public <T_T extends View> T_T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T_T) contentView_.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
    }

    @Override
    public <T_T> void putBean(Class<T_T> clazz, T_T object) {
        beans_.put(clazz, object);
    }

    @Override
    protected void saveUser(final UserDTO user) {
        // The parent's saveUser is not called directly but handed to the UI-thread executor with
        // no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WelcomePublicAdministrationFragment_.super.saveUser(user);
            }
        }
                , 0);
    }

    @Override
    protected void validateAuthTokenWithServer(final WelcomePublicAdministrationFragment.PublicAdministrationAuthTokenCallback callback) {
        // The parent's validation runs on the background executor; any Throwable it raises is
        // passed to the default uncaught-exception handler rather than ending inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WelcomePublicAdministrationFragment_.super.validateAuthTokenWithServer(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void validatePollTokenWithServer() {
        // Same background dispatch and error routing as validateAuthTokenWithServer, with no
        // callback involved.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WelcomePublicAdministrationFragment_.super.validatePollTokenWithServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<WelcomePublicAdministrationFragment_.FragmentBuilder_, WelcomePublicAdministrationFragment> {

        @Override
        public WelcomePublicAdministrationFragment build() {
            // Building this subclass, not the parent, is what makes the wiring above take effect;
            // args holds whatever the builder collected.
            WelcomePublicAdministrationFragment_ fragment_ = new WelcomePublicAdministrationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
