/*
 * Subclass of SimpleStarsFragment that wires it into AndroidAnnotations. onCreate injects the app
 * and the manager singletons, and onViewCreated triggers the lookups that fill the four star views
 * and then runs setupBase() and init(). onDestroyView clears those views again. The loading show
 * and hide overrides queue the parent's method on the main thread, so they can be called from any
 * thread. The fragment reads no arguments, and its builder only creates the instance.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

/**
 * Holds beans, answers view lookups from contentView_, and receives the views-ready callback.
 */
public final class SimpleStarsFragment_
    extends SimpleStarsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view searched by internalFindViewById; null outside the span from onCreateView to
     * onDestroyView.
     */
    private View contentView_;
    /**
     * Fired from onViewCreated to deliver onViewChanged to the listeners registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ registers, then restores the earlier one
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans are already in place when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Falls back to inflating fragment_simple_star when the parent returns no view.
        contentView_ = super.onCreateView(inflater, container, bundle);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_simple_star, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After this the star fields are null, so the null-guarded star methods in the parent do
        // nothing until the views are bound again.
        super.onDestroyView();
        contentView_ = null;
        star1 = null;
        star2 = null;
        star3 = null;
        starsBackground = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves the matching field null.
        star1 = ((ImageView) hasViews.internalFindViewById(R.id.star1));
        star2 = ((ImageView) hasViews.internalFindViewById(R.id.star2));
        star3 = ((ImageView) hasViews.internalFindViewById(R.id.star3));
        starsBackground = ((ImageView) hasViews.internalFindViewById(R.id.starsBackground));
        // setupBase() runs first, and init() then sees all four views, so a deferred hide or
        // bind() is applied at this point.
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after super.onViewCreated, when contentView_ is already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Managers are fetched through getActivity(), which is attached by the time onCreate runs.
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    /**
     * builder().build() gives a new SimpleStarsFragment_ with the builder's Bundle as its
     * arguments, which this class never reads.
     */
    public static SimpleStarsFragment_.FragmentBuilder_ builder() {
        return new SimpleStarsFragment_.FragmentBuilder_();
    }

    /**
     * Per-class bean map: putBean replaces any earlier bean of the same class, and getBean returns
     * null for a class that is absent.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null.
        View view = ((View) contentView_ );
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    /**
     * Has no argument setters of its own, unlike the settings fragment's builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SimpleStarsFragment_.FragmentBuilder_, SimpleStarsFragment>
    {


        @Override
        public SimpleStarsFragment build() {
            SimpleStarsFragment_ fragment_ = new SimpleStarsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback onDone, final boolean hideBg) {
        // Queues the parent's hide on the main thread with both arguments captured, so it runs
        // later rather than inline, even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SimpleStarsFragment_
                    .super.hideFullScreenLoading(onDone, hideBg);
            }

        }, 0);
    }

    @Override
    public void hideXLoading() {
        // Each call is queued separately with zero delay, so the queued calls run in the order
        // they were made.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SimpleStarsFragment_
                    .super.hideXLoading();
            }

        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback onDone) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SimpleStarsFragment_
                    .super.hideXLoading(onDone);
            }

        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback onDone, final boolean withAnim) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SimpleStarsFragment_
                    .super.hideXLoading(onDone, withAnim);
            }

        }, 0);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float dimValue) {
        // duration and dimValue reach the parent unchanged once the queued task runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SimpleStarsFragment_
                    .super.showFullScreenLoading(duration, dimValue);
            }

        }, 0);
    }

    @Override
    public void showXLoading(final int duration) {
        // Same queuing as the other loading overrides.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SimpleStarsFragment_
                    .super.showXLoading(duration);
            }

        }, 0);
    }

    @Override
    public void showXLoading(final int duration, final float dimValue) {
        // Queued like showFullScreenLoading, with both values captured at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SimpleStarsFragment_
                    .super.showXLoading(duration, dimValue);
            }

        }, 0);
    }

}
