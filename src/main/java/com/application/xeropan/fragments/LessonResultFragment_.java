/*
 * Supplies dependencies and threading for the lesson result fragment. During onCreate it looks up
 * the application plus five singleton helpers: notifications, user actions, audio, web server and
 * session. This happens before the parent's onCreate, which creates the child profile fragment. It
 * inflates lesson_result_fragment when the parent supplies no view. It then binds profileContainer
 * and calls setupBase and init in that order. The loading methods and bind are routed onto the
 * main thread. setOptionInMarketingTrue runs on the background executor, and anything it throws is
 * passed to the thread's default uncaught-exception handler.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonResultFragment_
    extends LessonResultFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the listener registration in init_ targets it, then
        // restores the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        // webServerService and sessionManager must be set here because setOptionInMarketingTrue
        // and onLevelUpEndedEvent use them without null checks.
        webServerService = WebServerService_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only when the parent's onCreateView returns null; attachToRoot is
        // false because the fragment manager attaches the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lesson_result_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Only the view reference is cleared. The child fragment created in onCreate survives, and
        // init commits it again into the next view.
        profileContainer = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // profileContainer has to be bound before init, because init reads its id to place the
        // child fragment.
        profileContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.profileContainer));
        // setupBase runs first, then init, which commits the child fragment and registers for bus
        // events.
        setupBase();
        init();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T>T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // Each loading wrapper copies its final parameters into a task and hands it to the
        // main-thread executor with zero delay, so the overlay is only touched on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonResultFragment_.super.showXLoading(fadeInDuration);
            }

        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonResultFragment_.super.hideXLoading(doneCallback);
            }

        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonResultFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }, 0);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonResultFragment_.super.showXLoading(fadeInDuration, alpha);
            }

        }, 0);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonResultFragment_.super.hideXLoading();
            }

        }, 0);
    }

    @Override
    public void bind(final ProfileFragmentVM profileFragmentVM) {
        // Every call goes through this wrapper, including the one in init. That rebind is
        // therefore queued through the main-thread executor rather than applied inside init.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonResultFragment_.super.bind(profileFragmentVM);
            }

        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean doCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonResultFragment_.super.hideFullScreenLoading(doneCallback, doCallback);
            }

        }, 0);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float black) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonResultFragment_.super.showFullScreenLoading(fadeInDuration, black);
            }

        }, 0);
    }

    @Override
    public void setOptionInMarketingTrue() {
        // Runs the server request off the main thread. The retrofit Callback then updates the
        // settings when the reply arrives.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LessonResultFragment_.super.setOptionInMarketingTrue();
                } catch (Throwable e) {
                    // Anything thrown in the task goes to the default uncaught-exception handler
                    // instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LessonResultFragment>
    {


        @Override
        public LessonResultFragment build() {
            // This builder adds no setters of its own, so the bundle holds only what the base
            // FragmentBuilder put into args.
            LessonResultFragment_ fragment_ = new LessonResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
