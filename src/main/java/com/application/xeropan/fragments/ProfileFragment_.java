/*
 * Extends ProfileFragment to fill in its arguments, shared helpers and view references, and to
 * move selected methods onto the UI thread or a background executor. In onCreate, this fragment's
 * notifier is swapped in and init_ runs before the parent's onCreate: it registers the listener,
 * copies arguments, fetches helpers and restores previousPercentage. onCreateView keeps the root
 * in contentView_, and onViewCreated fires the notifier, so onViewChanged looks up views, binds
 * two click listeners and then calls setupBase and init. onDestroyView drops those view
 * references. Instances come from FragmentBuilder_, whose argument keys match the constants read
 * in injectFragmentArguments_.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.event.ProfileFriendEvent;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.helper.ProfileTabManager_;
import com.application.xeropan.profile.view.ProfileViewPager;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment_
      extends  ProfileFragment
      implements OnViewChangedListener, HasViews, BeanHolder {

    /**
     * Argument keys. FragmentBuilder_ writes the same strings as literals, so renaming one key
     * means changing both places.
     */
    public final static String USER_ARG = "user";
    public final static String FRIEND_POSITION_IN_LIST_ARG = "friendPositionInList";
    public final static String OPEN_FROM_ARG = "openFrom";
    public final static String USER_ID_ARG = "userId";
    /**
     * Notifier owned by this instance: init_ registers the fragment on it while it is the current
     * notifier, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class through putBean and getBean. Looking up a class that was never put
     * gives null, as HashMap.get does.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();
    /**
     * Root view searched by internalFindViewById. It is null before onCreateView and again after
     * onDestroyView.
     */
    private View contentView_;

    /**
     * Helpers are fetched with getActivity(), so this needs an attached fragment.
     * profileTabManager is also handed this fragment itself.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
        profileTabManager = ProfileTabManager_.getInstance_(getActivity(), this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Only keys present in the bundle are copied. Missing keys, or a null bundle, leave the fields
     * as ProfileFragment set them.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(USER_ID_ARG)) {
                userId = args_.getInt(USER_ID_ARG);
            }
            if (args_.containsKey(USER_ARG)) {
                user = ((UserDTO) args_.getSerializable(USER_ARG));
            }
            if (args_.containsKey(FRIEND_POSITION_IN_LIST_ARG)) {
                friendPositionInList = args_.getInt(FRIEND_POSITION_IN_LIST_ARG);
            }
            if (args_.containsKey(OPEN_FROM_ARG)) {
                openFrom = ((ProfileFriendActivity.OpenFrom) args_.getSerializable(OPEN_FROM_ARG));
            }
        }
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        // Hands the parent's call to UiThreadExecutor with no delay so it runs on the main thread;
        // the caller may return before it has run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.hideXLoading(callback);
            }


        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so that registerOnViewChangedListener targets
        // onViewChangedNotifier_. Putting the previous notifier back afterwards leaves the outer
        // one unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so the parent's onCreate already sees the injected arguments, helpers
        // and restored previousPercentage.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view. Only when it returns null is fragment_profile_dev
        // inflated, unattached (false), because the fragment framework adds the returned view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_dev, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the parent's teardown, every bound view field is cleared so the old hierarchy is
        // not held; onViewChanged binds them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        profileViewPager = null;
        smartTabLayout = null;
        profileContainer = null;
        clickTrap = null;
        settingButton = null;
        settingsLoading = null;
        notchContainer = null;
        tabBarContainer = null;
        settingsContainer = null;
        settingArrow = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that restoreSavedInstanceState_ reads, so the two must stay in step.
        outState.putFloat("previousPercentage", this.previousPercentage);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so a layout lacking an id leaves that
        // field null.
        profileViewPager = ((ProfileViewPager) hasViews.internalFindViewById(R.id.profileViewPager));
        smartTabLayout = ((SmartTabLayout) hasViews.internalFindViewById(R.id.smartTabLayout));
        profileContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.profileContainer));
        clickTrap = ((FrameLayout) hasViews.internalFindViewById(R.id.clickTrap));
        settingButton = ((AutofitTextView) hasViews.internalFindViewById(R.id.settingButton));
        settingsLoading = ((CircularProgressView) hasViews.internalFindViewById(R.id.settingsLoading));
        notchContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.notchContainer));
        tabBarContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tabBarContainer));
        settingsContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.settingsContainer));
        settingArrow = ((ImageView) hasViews.internalFindViewById(R.id.settingArrow));

        // Listeners are attached only to views the layout actually contains.
        if (settingsContainer != null) {
            settingsContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    settingButton();
                }
            });
        }

        if (clickTrap != null) {
            clickTrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickTrap();
                }
            });
        }
        // Runs only after all ten view fields are assigned and both listeners are set, so
        // setupBase and init see the bound views.
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listener registered in onCreate, after the parent's
        // onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showXLoading(final int fastFadeInDuration) {
        // Same main-thread hand-off as hideXLoading, carrying the fade-in duration unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.showXLoading(fastFadeInDuration);
            }


        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean withShow) {
        // Main-thread hand-off, passing callback and withShow through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.hideXLoading(callback, withShow);
            }


        }, 0L);
    }

    @Override
    public void showXLoading(final int fastFadeInDuration, final float targetAlpha) {
        // Main-thread hand-off, passing duration and target alpha through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.showXLoading(fastFadeInDuration, targetAlpha);
            }


        }, 0L);
    }

    @Override
    public void hideXLoading() {
        // Main-thread hand-off of the no-argument variant.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.hideXLoading();
            }


        }, 0L);
    }

    /**
     * Entry point for creating this fragment with arguments, e.g.
     * ProfileFragment_.builder().userId(7).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no bundle, so previousPercentage keeps its field default.
        if (savedInstanceState == null) {
            return;
        }
        previousPercentage = savedInstanceState.getFloat("previousPercentage");
    }

    @Override
    public void fetchFriendProfile() {
        // Runs the parent's method as a background task with empty id and serial and no delay. Any
        // Throwable is passed to the default uncaught-exception handler rather than vanishing
        // inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProfileFragment_ .super.fetchFriendProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    @Override
    public void fetchLeague() {
        // Same background dispatch and error forwarding as fetchFriendProfile.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProfileFragment_ .super.fetchLeague();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanInterface) {
        // Unchecked cast. It is correct only because putBean stores each bean under its own type's
        // key.
        return ((T) beans_.get(beanInterface));
    }

    @Override
    public void getProfile() {
        // Background dispatch of the parent's getProfile, with throwables sent to the default
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProfileFragment_ .super.getProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean finishing) {
        // Main-thread hand-off, passing callback and finishing through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.hideFullScreenLoading(callback, finishing);
            }


        }, 0L);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Called before onCreateView or after onDestroyView, this yields null, and onViewChanged
        // then stores null in every view field.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public<T> void putBean(Class<T> beanInterface, T bean) {
        beans_.put(beanInterface, bean);
    }

    @Override
    protected void refreshMyResults() {
        // Background dispatch of the parent's refreshMyResults, with the same error forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProfileFragment_ .super.refreshMyResults();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    @Override
    protected void removeFriend(final ProfileFriendEvent event) {
        // The event is captured as a final parameter and handed to the parent's removeFriend on
        // the background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProfileFragment_ .super.removeFriend(event);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    @Override
    public void showFullScreenLoading(final int fastFadeInDuration, final float targetAlpha) {
        // Main-thread hand-off, passing duration and alpha through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFragment_.super.showFullScreenLoading(fastFadeInDuration, targetAlpha);
            }


        }, 0L);
    }

    /**
     * Collects arguments in args through the chained setters. For example,
     * builder().userId(42).openFrom(x).build() gives a bundle holding "userId"=42 and
     * "openFrom"=x, and injectFragmentArguments_ later copies only those two and leaves user and
     * friendPositionInList as they were.
     */
    public static class FragmentBuilder_
          extends FragmentBuilder<ProfileFragment_.FragmentBuilder_, ProfileFragment> {


        @Override
        public ProfileFragment build() {
            // The instance is a ProfileFragment_, not a plain ProfileFragment, so the injection
            // and thread-routing overrides take effect even though the declared return type is the
            // parent.
            ProfileFragment_ fragment_ = new ProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProfileFragment_.FragmentBuilder_ friendPositionInList(int friendPositionInList) {
            args.putInt("friendPositionInList", friendPositionInList);
            return this;
        }

        public ProfileFragment_.FragmentBuilder_ openFrom(ProfileFriendActivity.OpenFrom openFrom) {
            args.putSerializable("openFrom", openFrom);
            return this;
        }

        /**
         * UserDTO is stored with putSerializable, so it must be Serializable, and
         * injectFragmentArguments_ reads it back with getSerializable.
         */
        public ProfileFragment_.FragmentBuilder_ user(UserDTO user) {
            args.putSerializable("user", user);
            return this;
        }

        public ProfileFragment_.FragmentBuilder_ userId(int userId) {
            args.putInt("userId", userId);
            return this;
        }
    }
}
