/*
 * Supplies the runtime wiring for the AndroidAnnotations annotations on NotificationsFragment.
 * Before onCreate it injects the application and service singletons. Once the view exists, it
 * binds the four views by id and then runs setupBase and init. Each @Background method is rerouted
 * to BackgroundExecutor, and each @UiThread method to UiThreadExecutor. Instances come from
 * builder(), which hands the builder's arguments to a new fragment, and view fields are cleared in
 * onDestroyView so the destroyed view is not kept.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.InAppNotificationsWrapperDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.tests.view.NotificationEmptyView;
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

public final class NotificationsFragment_
    extends NotificationsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while onCreate runs, and fires them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The fragment's root view. It is null before onCreateView and after onDestroyView, and
     * lookups return null then.
     */
    private View contentView_;
    /**
     * Holds one bean per class; putting a second bean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so the registration inside init_ lands on it, and
        // the previous notifier is restored afterwards. Injection runs before super.onCreate, so
        // the base onCreate already sees its fields filled.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the annotated layout when the base class returns no view;
            // attachToRoot is false because the fragment manager adds the view itself.
            contentView_ = inflater.inflate(R.layout.fragment_notifications, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // View fields are cleared together with the root, so nothing points into the destroyed
        // view hierarchy.
        shimmerLayout = null;
        sectionRecyclerView = null;
        emptyView = null;
        notificationsRoot = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and runs the setup code.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Views must be bound before setupBase and init run, because init uses the recycler and
     * shimmer views straight away.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        shimmerLayout = (ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout);
        sectionRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.sectionRecyclerView);
        emptyView = (NotificationEmptyView) hasViews.internalFindViewById(R.id.emptyView);
        notificationsRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.notificationsRoot);
        setupBase();
        init();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        // The inherited webServerService and the service field are both filled from
        // WebServerService_.
        webServerService = WebServerService_.getInstance_(getActivity());
        service = WebServerService_.getInstance_(getActivity());
    }

    /**
     * This and the following loading overrides hand the base call to the UI thread with no delay,
     * so they may be called from any thread.
     */
    @Override
    public void showXLoading(final int duration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationsFragment_.super.showXLoading(duration);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationsFragment_.super.hideXLoading(doneCallback);
            }
        }, 0L);
    }

    @Override
    public void showXLoading(final int duration, final float minOpacity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationsFragment_.super.showXLoading(duration, minOpacity);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean completeCurrentCycle) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationsFragment_.super.hideXLoading(doneCallback, completeCurrentCycle);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float minOpacity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationsFragment_.super.showFullScreenLoading(duration, minOpacity);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationsFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean completeCurrentCycle) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationsFragment_.super.hideFullScreenLoading(doneCallback, completeCurrentCycle);
            }
        }, 0L);
    }

    @Override
    public <T> void putBean(Class<T> aClass, T bean) {
        beans_.put(aClass,bean);
    }

    @Override
    public <T> T getBean(Class<T> aClass) {
        // The cast is unchecked; a class with no stored bean gives null.
        return ((T) beans_.get(aClass));
    }

    /**
     * This and the next two overrides run the base method on BackgroundExecutor. Any throwable is
     * passed to the default uncaught-exception handler instead of being lost on the worker thread.
     */
    @Override
    public void openFriendProfile(final int friendID) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NotificationsFragment_.super.openFriendProfile(friendID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getInAppNotifications(final boolean forRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NotificationsFragment_.super.getInAppNotifications(forRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadMoreNotifications() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NotificationsFragment_.super.loadMoreNotifications();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The base method runs on the UI thread, because it changes the list and the loading views.
     */
    @Override
    protected void initInAppNotifications(final InAppNotificationsWrapperDTO dto, final boolean forRefresh) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationsFragment_.super.initInAppNotifications(dto, forRefresh);
            }
        }, 0L);
    }

    @Override
    void navigateToClassroomPage(final String classroomId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationsFragment_.super.navigateToClassroomPage(classroomId);
            }
        }, 0L);
    }

    /**
     * Builds the fragment through FragmentBuilder, which collects arguments into args.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, com.application.xeropan.fragments.NotificationsFragment>
    {


        @Override
        public NotificationsFragment build() {
            NotificationsFragment_ fragment_ = new NotificationsFragment_();
            // The builder's argument bundle becomes the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
