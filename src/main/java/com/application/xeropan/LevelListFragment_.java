/*
 * Subclass of LevelListFragment that uses the AndroidAnnotations runtime to fill its service
 * fields, bind its views, save and restore state, and move selected calls onto the main thread or
 * a background executor. onCreate installs this fragment's own OnViewChangedNotifier, fills the
 * fields and restores notchSize, then puts the previous notifier back. onCreateView keeps the root
 * view in contentView_, and onViewCreated fires the notifier. That reaches onViewChanged, which
 * looks up the view fields and then calls setupBase and init. onDestroyView clears those
 * references, and the overridden methods post their superclass call elsewhere, so they return
 * before the work runs.
 */
package com.application.xeropan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.UxMainButtonView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import org.jdeferred.Deferred;

/**
 * Acts as its own view source (HasViews) and view listener, so the view lookups in onViewChanged
 * go through internalFindViewById on contentView_.
 */
public final class LevelListFragment_ extends LevelListFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view returned from onCreateView; null before onCreateView and after onDestroyView, and
     * internalFindViewById depends on it.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; whatever registers while it is current, during onCreate,
     * receives onViewChanged when onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: getBean returns null for a class never put, and putBean with the same
     * class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier current and returns the old one, so the
        // registration in init_ lands on onViewChangedNotifier_ and not on the old notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the service fields and notchSize are already set when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the old notifier back so that listeners registered later by other objects don't
        // attach to this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        this.app = XeropanApplication_.getInstance();
        // Each service comes from its getInstance_ with the host activity as context, so init_
        // needs the fragment to be attached when onCreate runs.
        this.notificationHelper = NotificationHelper_.getInstance_(getActivity());
        this.userActionManager = UserActionManager_.getInstance_(getActivity());
        this.audioManager = XAudioManager_.getInstance_(getActivity());
        this.webServerService = WebServerService_.getInstance_(getActivity());
        this.sessionManager = SessionManager_.getInstance_(getActivity());
        this.webServerService = WebServerService_.getInstance_(getActivity());
        this.tooltipManager = TooltipManager_.getInstance_(getActivity());
        this.lessonManager = LessonManager_.getInstance_(getActivity());
        this.resourceManager = ResourceManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // Comes last, so a saved notchSize is applied after the service fields are set.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The superclass may supply a view; only when it returns null is fragment_level_list
        // inflated, with attachToRoot false because the returned view is attached by the fragment
        // system.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_level_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the destroyed hierarchy and every bound view so they are not held past
        // onDestroyView; onViewChanged assigns them again the next time a view is created.
        contentView_ = null;
        levelListTooltipContainer = null;
        levelRecyclerView = null;
        root = null;
        circularProgressView = null;
        notchContainer = null;
        startPlacementTestButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass's onViewCreated, so onViewChanged binds views and runs
        // setupBase and init once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Guards lookups made before onCreateView or after onDestroyView; callers then get null
        // views.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "notchSize", the key restoreSavedInstanceState_ reads back when the fragment
        // is recreated.
        outState.putInt("notchSize", notchSize);
    }

    /**
     * Entry point for creating the fragment with arguments; build() returns a LevelListFragment_
     * so this wiring is in place.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a first creation, so notchSize keeps its current value.
        if (savedInstanceState == null) {
            return;
        }
        // getInt gives 0 if the key is missing from the bundle.
        notchSize = savedInstanceState.getInt("notchSize");
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is not in the inflated layout or contentView_ is
        // null.
        levelListTooltipContainer = (FrameLayout) hasViews.internalFindViewById(R.id.levelListTooltipContainer);
        levelRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.levelRecyclerView);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        circularProgressView = (CircularProgressView) hasViews.internalFindViewById(R.id.circularProgressView);
        notchContainer = (FrameLayout) hasViews.internalFindViewById(R.id.notchContainer);
        startPlacementTestButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.startPlacementTestButton);
        // setupBase runs before init, and both run only after all six view fields are assigned.
        setupBase();
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LevelListFragment> {

        @Override
        public LevelListFragment build() {
            LevelListFragment_ fragment_ = new LevelListFragment_();
            // args holds the values gathered through the builder's extra methods; they are set
            // before the fragment is returned and attached.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    protected void getPlacementTest() {
        // Runs the superclass method on a BackgroundExecutor thread with no delay; the caller
        // returns at once, so the caller must not depend on its results when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LevelListFragment_.super.getPlacementTest();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler, so a failure
                    // reaches the app's crash handling rather than ending silently on the worker
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void initLevelList() {
        // Posts the superclass call to the main thread, where view work must run, so a caller on a
        // background thread such as fetchIslands can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LevelListFragment_.super.initLevelList();
            }
        }, 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // The duration is captured as final so the posted Runnable uses the value from the time of
        // the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LevelListFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0L);
    }

    @Override
    public void refreshList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LevelListFragment_.super.refreshList();
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        // The callback is passed on unchanged and handled by the superclass once the posted task
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LevelListFragment_.super.hideXLoading(callback);
            }
        }, 0L);
    }

    @Override
    public void fetchIslands(final Deferred deferred) {
        // The Deferred is passed unchanged to the superclass call on the background thread; this
        // method returns before that call runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LevelListFragment_.super.fetchIslands(deferred);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LevelListFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LevelListFragment_.super.hideXLoading(callback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    public void fetchMonster(final int level) {
        // The level is captured as final and passed to the superclass on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LevelListFragment_.super.fetchMonster(level);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LevelListFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    @Override
    public void setUpLevelsAfterMonsterSuccess(final int level) {
        // Posted to the main thread, so it can be called from the background work of fetchMonster.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LevelListFragment_.super.setUpLevelsAfterMonsterSuccess(level);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LevelListFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        // Same forwarding as the other loading methods: both arguments are captured and the
        // superclass call runs later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LevelListFragment_.super.hideFullScreenLoading(callback, callbackOnEnd);
            }
        }, 0L);
    }
}
