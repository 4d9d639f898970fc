/*
 * Subclass of EmptyFragment that hooks the fragment into the AndroidAnnotations runtime. onCreate
 * makes this instance's notifier the current one while init_ fills the inherited service fields
 * and registers the fragment as a listener, then puts the previous notifier back. onCreateView
 * keeps the root view so internalFindViewById can search it, and onViewCreated fires the notifier,
 * which calls onViewChanged to run setupBase and then init. The loading show and hide overrides
 * hand each superclass call to UiThreadExecutor so it runs on the main thread, and builder()
 * creates instances that carry its arguments bundle.
 */
package com.application.xeropan.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyFragment_ extends EmptyFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while it is the current notifier; fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean storage for this fragment keyed by class; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Null before onCreateView and after onDestroyView, and internalFindViewById returns null at
     * those times.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes ours the current notifier and returns the old one, so the
        // registerOnViewChangedListener call inside init_ attaches this fragment to its own
        // notifier; the old one is restored afterwards so later registrations go back to it.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the service fields are already set when the parent's
        // onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent supplies no view, inflate fragment_empty without attaching it to the
        // container, leaving the attach to the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_empty, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference lets the old view tree be released and keeps lookups off detached
        // views.
        contentView_ = null;
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        // The call is queued for the main thread with zero delay, so the superclass method may run
        // after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EmptyFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);

    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EmptyFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0L);

    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EmptyFragment_.super.hideXLoading(doneCallback);
            }
        }, 0L);

    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EmptyFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0L);

    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EmptyFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0L);

    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EmptyFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }, 0L);

    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EmptyFragment_.super.hideXLoading();
            }
        }, 0L);

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means onViewChanged runs once contentView_ is set
        // and child views can be found.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller chooses T, and a wrong type fails only where the result is
        // used.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupBase runs before init, so init can rely on whatever setupBase prepared.
        setupBase();
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EmptyFragment> {

        @Override
        public EmptyFragment build() {
            // build returns this subclass so the onCreate wiring applies; args is the bundle the
            // builder collected.
            EmptyFragment_ fragment_ = new EmptyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
