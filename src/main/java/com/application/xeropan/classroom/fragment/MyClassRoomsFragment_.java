/*
 * Adds dependency wiring, view binding and thread routing on top of MyClassRoomsFragment. In
 * onCreate it fills the collaborator fields from their singletons and registers itself with a
 * notifier. In onViewCreated it fires that notifier, which looks up the layout's views and then
 * calls setupBase() and init(). Overridden methods either post the superclass call to the main
 * thread or run it on a background executor, so callers may invoke any of them from either thread.
 * The builder gives out this subclass, so the wiring happens only for instances made through it.
 */
package com.application.xeropan.classroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.UxMainButtonView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyClassRoomsFragment_ extends MyClassRoomsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private to this instance, so view-change callbacks go only to listeners registered while
     * this fragment's onCreate runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean; one bean per class key, and a later putBean for the same class
     * replaces the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @SuppressWarnings("all")
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyClassRoomsFragment>
    {


        /**
         * Returns the subclass, not the plain fragment, so injection and view binding take place;
         * the builder's accumulated args become the fragment arguments.
         */
        public MyClassRoomsFragment build() {
            MyClassRoomsFragment_ fragment_ = new MyClassRoomsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Must run before super.onCreate so the injected fields are already set when the superclass's
     * onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just swapped to this
        // instance's own one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        service = ClassRoomWebServerService_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
    }

    @SuppressWarnings("all")
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast; yields null for a class that was never passed to putBean.
        return ((T) beans_.get(clazz));
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        // runTask posts to the main thread even when the caller is already on it, so the caller
        // returns before the superclass method runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.hideXLoading(callback);
            }

        }
        , 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only for the length of init_ and super.onCreate, then
        // restores the previous one, so registrations made elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the layout below is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_my_classrooms, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After super returns, every bound view reference is cleared so the destroyed hierarchy is
        // not held; onViewChanged rebinds them for the next view.
        super.onDestroyView();
        contentView_ = null;
        tooltipContainer = null;
        joinToClassroomButton = null;
        classRoomRecyclerView = null;
        shimmerLayout = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups go through internalFindViewById, so they depend on contentView_ having been
        // set in onCreateView; an id missing from the layout leaves its field null.
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        joinToClassroomButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.joinToClassroomButton));
        classRoomRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.classRoomRecyclerView));
        shimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        // Views are bound first so that setupBase() and init() can use them.
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass has handled the new view, triggering onViewChanged on this
        // fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showXLoading(final int animationDuration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.showXLoading(animationDuration);
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean isEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.hideXLoading(callback, isEnd);
            }

        }
        , 0);
    }

    @Override
    public void showXLoading(final int animationDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.showXLoading(animationDuration, alpha);
            }

        }
        , 0);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.hideXLoading();
            }

        }
        , 0);
    }

    @Override
    void getClassRooms() {
        // Network-facing calls such as this one run on the background executor, while the
        // list-update methods below are posted to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyClassRoomsFragment_.super.getClassRooms();
                } catch (Throwable e) {
                    // A throwable from the background call is passed on to the default
                    // uncaught-exception handler instead of being swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getUnreadMessageByClassId(final ClassRoomDTO classRoom, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyClassRoomsFragment_.super.getUnreadMessageByClassId(classRoom, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getUnreadMessagesForClasses(final List<ClassRoomDTO> classRooms) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyClassRoomsFragment_.super.getUnreadMessagesForClasses(classRooms);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean isEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.hideFullScreenLoading(callback, isEnd);
            }

        }
        , 0);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, since the lookup needs
     * contentView_.
     */
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void refresh() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.refresh();
            }

        }
        , 0);
    }

    @Override
    public void showFullScreenLoading(final int animationDuration, final float imageAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.showFullScreenLoading(animationDuration, imageAlpha);
            }

        }
        , 0);
    }

    @Override
    public void showManualJoinToClassroomPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.showManualJoinToClassroomPopup();
            }

        }
        , 0);
    }

    @Override
    void startJoinRequest(final ClassRoomDTO classRoom) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyClassRoomsFragment_.super.startJoinRequest(classRoom);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void updateClassListItem(final ClassRoomDTO classRoom, final int position, final int unreadMessageCount) {
        // Posted to the main thread because it changes list items and may be called from the
        // background methods above.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.updateClassListItem(classRoom, position, unreadMessageCount);
            }

        }
        , 0);
    }

    @Override
    public void updateClassListItemWithLocalData(final String classRoomId, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.updateClassListItemWithLocalData(classRoomId, position);
            }

        }
        , 0);
    }

    @Override
    public void updateUi(final List<ClassRoomDTO> classRooms) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.updateUi(classRooms);
            }

        }
        , 0);
    }

    @Override
    void updateUnseenMessagesForItem(final String classId, final int position, final int unseenMessagesCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyClassRoomsFragment_.super.updateUnseenMessagesForItem(classId, position, unseenMessagesCount);
            }

        }
        , 0);
    }

}
