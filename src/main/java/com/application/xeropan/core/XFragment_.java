/*
 * Subclass that fills XFragment's injected fields and moves every loading call onto the main
 * thread. onCreate installs this fragment's own view-change notifier while init_ registers the
 * fragment, then restores the previous one. onCreateView keeps the content view, onViewCreated
 * fires the notifier, and the callback runs setupBase. Each loading override queues the superclass
 * body through UiThreadExecutor with zero delay, so the caller never waits for it.
 */
package com.application.xeropan.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.android.XeropanApplication_;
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

public final class XFragment_ extends XFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered during init_ and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class: getBean gives null for an unknown class, and putBean overwrites an existing
     * entry.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Held only between onCreateView and onDestroyView.
     */
    private View contentView_;

    /**
     * The fields come from shared instances keyed to the host activity, so init_ needs an attached
     * activity.
     */
    private void init_(Bundle savedInstanceState) {
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void hideXLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback doneCallback) {
        // Each overload hop re-enters an overridden method and queues again.
        // hideXLoading(callback) queues, then its body calls hideXLoading(callback, true), which
        // queues, then hideFullScreenLoading, which queues a third time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.hideXLoading(doneCallback);
            }

        }
        , 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run before super.onCreate so the fields are set when the base code runs.
        // Restoring the previous notifier afterwards keeps later registrations off this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById gives null until a new view is created.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super so the view is in place; this reaches onViewChanged and then
        // setupBase.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showXLoading(final int duration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.showXLoading(duration);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback doneCallback, final boolean force) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.hideXLoading(doneCallback, force);
            }

        }
        , 0L);
    }

    @Override
    public void showXLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.showXLoading(duration, alpha);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Three tasks are queued before the loader hides: this override,
                // hideXLoading(null, true), and hideFullScreenLoading.
                XFragment_.super.hideXLoading();
            }

        }
        , 0L);
    }

    public static XFragment_.FragmentBuilder_ builder() {
        return new XFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void hideFullScreenLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback doneCallback, final boolean force) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.hideFullScreenLoading(doneCallback, force);
            }

        }
        , 0L);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores whatever the superclass returns, which may be null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupBase();
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XFragment_.super.showFullScreenLoading(duration, alpha);
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<XFragment_.FragmentBuilder_, XFragment>
    {


        @Override
        public XFragment build() {
            // Only the arguments bundle gathered by the builder is set on the new fragment.
            XFragment_ fragment_ = new XFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
