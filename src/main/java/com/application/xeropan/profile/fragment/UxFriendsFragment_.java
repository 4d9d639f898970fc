/*
 * Subclass that wires UxFriendsFragment's annotations. In onCreate it reads the fragment arguments
 * and fills the injected singletons; once the view exists it looks up the two views and runs
 * setupBase then init. It also moves the background methods onto BackgroundExecutor and the
 * UI-thread methods onto UiThreadExecutor. FragmentBuilder_ creates instances, storing the two
 * boolean arguments in the Bundle.
 */
package com.application.xeropan.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.InAppNotificationsWrapperDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UxFriendsFragment_ extends UxFriendsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view used by internalFindViewById; null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * This instance's notifier; onViewCreated fires it to bind the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by type through putBean and read back by getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_.
     */
    public static final String FROM_FRIENDS_ACTIVITIES_ACTIVITY_ARG = "fromFriendsActivitiesActivity";

    public static final String HAS_HEADER_ARG = "hasHeader";

    /**
     * Registers this fragment with whichever notifier is current, which onCreate has set to this
     * instance's own, then reads the arguments and takes shared service instances.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.app = XeropanApplication_.getInstance();
        this.notificationHelper = NotificationHelper_.getInstance_(getActivity());
        this.userActionManager = UserActionManager_.getInstance_(getActivity());
        this.audioManager = XAudioManager_.getInstance_(getActivity());
        this.webServerService = WebServerService_.getInstance_(getActivity());
        this.webServerService = WebServerService_.getInstance_(getActivity());
    }

    /**
     * Fields change only when their key is present; otherwise the defaults stay,
     * fromFriendsActivitiesActivity false and hasHeader true.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(FROM_FRIENDS_ACTIVITIES_ACTIVITY_ARG)) {
                fromFriendsActivitiesActivity = args_.getBoolean(FROM_FRIENDS_ACTIVITIES_ACTIVITY_ARG);
            }
            if (args_.containsKey(HAS_HEADER_ARG)) {
                hasHeader = args_.getBoolean(HAS_HEADER_ARG);
            }
        }
    }

    /**
     * Runs the superclass method on the UI thread without delay.
     */
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxFriendsFragment_.super.hideXLoading(doneCallback);
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is made current only while init_ registers with it, then the
        // previous one is restored so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass returns no view, the layout is inflated here without attaching it to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ux_friends, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Views are nulled so no stale view is used once the view is gone; onViewChanged binds
        // them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        recyclerViewShimmerLayout = null;
        friendRecyclerView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerViewShimmerLayout = (ShimmerFrameLayout) hasViews.internalFindViewById(R.id.recyclerViewShimmerLayout);
        friendRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.friendRecyclerView);
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Runs the superclass method on the UI thread without delay.
     */
    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxFriendsFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0L);
    }

    /**
     * Same UI-thread forwarding with the extra callbackOnEnd flag.
     */
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxFriendsFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    /**
     * Same UI-thread forwarding with a given alpha.
     */
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxFriendsFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    /**
     * Same UI-thread forwarding with no arguments.
     */
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxFriendsFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    /**
     * A static helper to build the UxFriendsFragment_ instance with arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanType) {
        // Unchecked cast; returns null when no bean of that type was stored.
        return (T) beans_.get(beanType);
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        this.beans_.put(beanType, bean);
    }

    @Override
    public void getInAppNotifications(final int page, final boolean forRefresh) {
        // Runs the superclass method on a background thread; any Throwable goes to the default
        // uncaught-exception handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UxFriendsFragment_.super.getInAppNotifications(page, forRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxFriendsFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    protected void initInAppNotifications(final InAppNotificationsWrapperDTO inAppNotificationsWrapperDTOS, final boolean forRefresh) {
        // Posts the work to the UI thread, so adapter changes made after a network reply happen on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxFriendsFragment_.super.initInAppNotifications(inAppNotificationsWrapperDTOS, forRefresh);
            }
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no content view exists.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void loadMoreNotifications() {
        // Same background forwarding as getInAppNotifications, for the next page.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UxFriendsFragment_.super.loadMoreNotifications();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void refreshNotifications() {
        // Posts the reset and reload to the UI thread; refresh() calls this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxFriendsFragment_.super.refreshNotifications();
            }
        }, 0L);
    }

    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxFriendsFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, UxFriendsFragment> {

        @Override
        public UxFriendsFragment build() {
            // Builds a new instance carrying the builder's argument Bundle and returns it as the
            // base type.
            UxFriendsFragment_ fragment_ = new UxFriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ fromFriendsActivitiesActivity(boolean fromFriendsActivitiesActivity) {
            // Stores the flag that init and bindFragment read to choose the friends-activities
            // behaviour.
            args.putBoolean(FROM_FRIENDS_ACTIVITIES_ACTIVITY_ARG, fromFriendsActivitiesActivity);
            return this;
        }

        public FragmentBuilder_ hasHeader(boolean hasHeader) {
            // Stores the flag that decides whether the adapter shows a header row.
            args.putBoolean(HAS_HEADER_ARG, hasHeader);
            return this;
        }
    }
}
