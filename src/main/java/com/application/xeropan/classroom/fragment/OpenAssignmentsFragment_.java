/*
 * Extends OpenAssignmentsFragment to supply its collaborators, bind its views and move selected
 * calls onto the right thread. onCreate makes this instance's notifier current while init_ looks
 * up the application and the manager singletons and restores islandRes, then restores the previous
 * notifier. onViewCreated later fires that notifier, so onViewChanged looks up every view field in
 * the inflated layout and then calls setupBase and init. The loading, list-binding and
 * assignment-matching overrides repost the super call to the main thread through UiThreadExecutor,
 * while loadLessonsForAssignments runs on BackgroundExecutor. onDestroyView clears the view fields
 * so the next view can bind them again.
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
import com.application.xeropan.dkt.SessionManager_;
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

public final class OpenAssignmentsFragment_
        extends OpenAssignmentsFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. The registration in init_ reaches it only because onCreate makes it
     * the current notifier first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view searched by internalFindViewById. It is null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;
    /**
     * Backing store for getBean and putBean, keyed by class. Putting a second bean of the same
     * class replaces the first, and getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();


    /**
     * Runs while onViewChangedNotifier_ is current, so this fragment's onViewChanged is registered
     * on it. The collaborators are assigned before super.onCreate runs, so the base class can use
     * them there. islandRes is restored last.
     */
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
        sessionManager = SessionManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        // With a delay of 0 the super call runs on the main thread. Callers on any thread may use
        // it, but they must not assume the loading view has changed when this method returns. The
        // other UiThreadExecutor overrides below follow the same rule.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.hideXLoading(doneCallback);
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. It is put back after
        // super.onCreate so this swap does not leak into other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view. Only when it returns null is
        // fragment_assignment_list inflated, with attachToRoot false, because the fragment manager
        // attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_assignment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView. The fragment can outlive its view, for example on the
        // back stack, and without this it would keep the destroyed hierarchy. onViewChanged fills
        // these fields again on the next onViewCreated.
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
        // Saved under "islandRes", the same key restoreSavedInstanceState_ reads, so IslandRes
        // must be Serializable.
        outState.putSerializable("islandRes", islandRes);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through internalFindViewById and therefore contentView_. An id missing
        // from the layout leaves its field null, and a view of a different type throws
        // ClassCastException at the cast.
        mainRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainRoot));
        assignmentsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.assignmentsRecyclerView));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        contentRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.contentRoot));
        coinValue = ((TextView) hasViews.internalFindViewById(R.id.coinValue));
        shimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        listEmptyView = ((AssignmentListEmptyView) hasViews.internalFindViewById(R.id.listEmptyView));
        // setupBase and then init run only after every view field is bound, so both may use those
        // fields.
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated. Each new view hierarchy passes through onViewChanged
        // here.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    /**
     * Use this builder rather than constructing OpenAssignmentsFragment directly. Only this
     * subclass performs the wiring above.
     */
    public static OpenAssignmentsFragment_.FragmentBuilder_ builder() {
        return new OpenAssignmentsFragment_.FragmentBuilder_();
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation there is nothing to restore, and islandRes keeps whatever value the
        // base class gave it.
        if (savedInstanceState == null) {
            return;
        }
        islandRes = ((IslandRes) savedInstanceState.getSerializable("islandRes"));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when called before onCreateView or after onDestroyView.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    protected void bindAssignmentList() {
        // Binding the list touches views, so the base method is always run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.bindAssignmentList();
            }
        }, 0L);
    }

    @Override
    void doOnAssignmentsLoaded(final AssignmentResponse newAssignments, final List<LessonDTO> currentIslandLessons) {
        // Both arguments are captured as-is and handed to the base method on the main thread. They
        // are not copied, so changes made to them before the task runs are visible to it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.doOnAssignmentsLoaded(newAssignments, currentIslandLessons);
            }
        }, 0L);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    void loadLessonsForAssignments(final HashSet<Integer> missingLessonSet, final boolean runOnUiThread, final AssignmentResponse newAssignments) {
        // The base method runs on a background thread, and runOnUiThread is passed through
        // unchanged. Any Throwable it raises is handed to the default uncaught-exception handler,
        // not swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    OpenAssignmentsFragment_.super.loadLessonsForAssignments(missingLessonSet, runOnUiThread, newAssignments);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadLessonsForFirstInit(final List<LessonDTO> listViewModels) {
        // Despite being about loading, this override runs the base method on the main thread, not
        // in the background.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.loadLessonsForFirstInit(listViewModels);
            }
        }, 0L);
    }

    @Override
    void matchAssignmentsWithLessons(final List<AssignmentDTO> assignmentDtos, final List<LessonDTO> lessonDtos) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.matchAssignmentsWithLessons(assignmentDtos, lessonDtos);
            }
        }, 0L);
    }

    /**
     * Posts to the main thread, so a call to it from the background work of
     * loadLessonsForAssignments still reaches the base method on the main thread.
     */
    @Override
    protected void onLessonsLoaded(final boolean runOnUiThread, final List<LessonDTO> lessonDtos, final AssignmentResponse newAssignments) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.onLessonsLoaded(runOnUiThread, lessonDtos, newAssignments);
            }
        }, 0L);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Later puts for the same class overwrite earlier ones.
        beans_.put(beanClass, bean);
    }

    @Override
    public void scrollOnUI(final int lastPosition) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.scrollOnUI(lastPosition);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenAssignmentsFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    /**
     * FragmentBuilder collects the arguments bundle, and build turns it into an instance of this
     * subclass.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<OpenAssignmentsFragment_.FragmentBuilder_, OpenAssignmentsFragment>
    {


        @Override
        public OpenAssignmentsFragment build() {
            OpenAssignmentsFragment_ fragment_ = new OpenAssignmentsFragment_();
            // Arguments are set before the fragment is returned, and therefore before it can be
            // attached.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
