/*
 * Wraps ClosedAssignmentsFragment with the fields, views and threading it relies on: it fills in
 * shared managers and services, finds its views, saves and restores islandRes, and moves chosen
 * base-class calls to the right thread. In onCreate, init_ registers this fragment with its own
 * OnViewChangedNotifier and fills the injected fields before the base onCreate runs. After
 * onViewCreated, that notifier calls onViewChanged, which looks up each view in contentView_ and
 * then runs setupBase and init. Overridden loading, binding and scrolling methods hand the base
 * call to UiThreadExecutor, loadLessonsForAssignments hands it to BackgroundExecutor, and
 * onDestroyView drops every view reference.
 */
package com.application.xeropan.classroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.view.AssignmentListEmptyView;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.IslandRes;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClosedAssignmentsFragment_ extends ClosedAssignmentsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView; it is null before the view exists and after
     * onDestroyView, and every view lookup goes through it.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; onCreate makes it current so that init_ registers this
     * fragment as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the objects stored through putBean, keyed by class; getBean returns null for a class
     * that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast: a bean stored under a key of a different type fails with
        // ClassCastException at the caller, not here.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T bean) {
        beans_.put(key, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while there is no content view, so onViewChanged would assign null to every
        // view field if it ran at that point.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, which is put back after
        // super.onCreate so listeners registered later do not attach to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected fields and the restored islandRes are already
        // set when the base class's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        // Restoring here, inside onCreate, puts islandRes back before the view is built and before
        // init reads any state.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class wins; the layout below is inflated only when the base
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_assignment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on every listener registered with this notifier, including this
        // fragment, so view binding waits until the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builds a ClosedAssignmentsFragment_ rather than the base class, so the injection and view
     * binding above take place.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields keeps a fragment that outlives its view, for example on the back
        // stack, from holding the old view hierarchy; onViewChanged fills them again for the next
        // view.
        contentView_ = null;
        mainRoot = null;
        assignmentsRecyclerView = null;
        tooltipContainer = null;
        root = null;
        contentRoot = null;
        coinValue = null;
        shimmerLayout = null;
        listEmptyView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_; islandRes is stored as a
        // Serializable.
        outState.putSerializable("islandRes", islandRes);
    }

    /**
     * Restore state from {@link #onSaveInstanceState} if any saved.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so islandRes keeps whatever value it already had.
        if (savedInstanceState == null) {
            return;
        }
        // If the bundle lacks the key, getSerializable returns null and islandRes becomes null.
        islandRes = (IslandRes) savedInstanceState.getSerializable("islandRes");
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout has no such id, and the cast throws if the view
        // there is of another type.
        mainRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.mainRoot);
        assignmentsRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.assignmentsRecyclerView);
        tooltipContainer = (FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        contentRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.contentRoot);
        coinValue = (TextView) hasViews.internalFindViewById(R.id.coinValue);
        shimmerLayout = (ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout);
        listEmptyView = (AssignmentListEmptyView) hasViews.internalFindViewById(R.id.listEmptyView);
        {
            // setupBase runs before init, so init can rely on the base setup; both run again each
            // time the view is recreated.
            setupBase();
        }
        init();
    }

    @Override
    public void showXLoading(final int duration) {
        // Hands the super call to UiThreadExecutor with zero delay, so it runs on the main thread
        // whatever thread called this, and the caller returns without waiting; the methods below
        // that use the same pattern behave this way too.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.showXLoading(duration);
            }
        }, 0L);

    }

    @Override
    public void showXLoading(final int duration, final float pulsateDelayDelta) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.showXLoading(duration, pulsateDelayDelta);
            }
        }, 0L);

    }

    @Override
    public void showFullScreenLoading(final int duration, final float pulsateDelayDelta) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.showFullScreenLoading(duration, pulsateDelayDelta);
            }
        }, 0L);

    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.hideXLoading(callback);
            }
        }, 0L);

    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean withAnimations) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.hideXLoading(callback, withAnimations);
            }
        }, 0L);

    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean withAnimations) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.hideFullScreenLoading(callback, withAnimations);
            }
        }, 0L);

    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.hideXLoading();
            }
        }, 0L);

    }

    @Override
    protected void bindAssignmentList() {
        // Because each call is posted rather than run in place, two such calls made in a row run
        // in the order they were posted, after the current main-thread work finishes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.bindAssignmentList();
            }
        }, 0L);

    }

    @Override
    void doOnAssignmentsLoaded(final AssignmentResponse assignments, final List<LessonDTO> firstBatchLessons) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.doOnAssignmentsLoaded(assignments, firstBatchLessons);
            }
        }, 0L);

    }

    @Override
    void loadLessonsForFirstInit(final List<LessonDTO> firstBatchLessons) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.loadLessonsForFirstInit(firstBatchLessons);
            }
        }, 0L);

    }

    @Override
    protected void onLessonsLoaded(final boolean initialLoad, final List<LessonDTO> lessonList, final AssignmentResponse assignments) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.onLessonsLoaded(initialLoad, lessonList, assignments);
            }
        }, 0L);

    }

    @Override
    void loadLessonsForAssignments(final HashSet<Integer> lessonIds, final boolean initialLoad, final AssignmentResponse assignments) {
        // Unlike the other overrides, this one runs the super call on a background thread, so the
        // lesson loading in the base class does not block the main thread; results handed to the
        // UI-posted methods here move back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ClosedAssignmentsFragment_.super.loadLessonsForAssignments(lessonIds, initialLoad, assignments);
                } catch (Throwable e) {
                    // Anything thrown by the base call is passed to the default uncaught exception
                    // handler with the worker thread, so it is not swallowed inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void matchAssignmentsWithLessons(final List<AssignmentDTO> assignments, final List<LessonDTO> lessons) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.matchAssignmentsWithLessons(assignments, lessons);
            }
        }, 0L);

    }

    @Override
    public void scrollOnUI(final int finalPosition) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClosedAssignmentsFragment_.super.scrollOnUI(finalPosition);
            }
        }, 0L);

    }

    /**
     * Carries arguments collected through FragmentBuilder into the new fragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ClosedAssignmentsFragment> {



        @Override
        public ClosedAssignmentsFragment build() {
            ClosedAssignmentsFragment_ fragment_ = new ClosedAssignmentsFragment_();
            // Attaches the collected argument bundle, which the fragment can read after it is
            // recreated.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
