/*
 * Subclass of LessonDetailsExpressionsFragment that wires in its dependencies and views through
 * the AndroidAnnotations runtime. In onCreate it registers itself with its own view-change
 * notifier and fills the inherited service fields. onCreateView supplies the layout, and
 * onViewCreated fires the notifier, which binds the root, recycler view and divider before calling
 * setupBase() and then init(). The loading overlay methods are rerouted so the superclass versions
 * run on the UI thread. FragmentBuilder_ is the way to create instances with an arguments bundle.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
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

public final class LessonDetailsExpressionsFragment_
    extends LessonDetailsExpressionsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered during onCreate end up here, and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Entry point for creating this fragment; chain argument setters, then call build().
     */
    public static LessonDetailsExpressionsFragment_ .FragmentBuilder_ builder() {
        return new LessonDetailsExpressionsFragment_ .FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment with whichever notifier is current, which onCreate has just made
        // this instance's own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the inherited fields from each class's shared-instance accessor; the helpers
        // receive the hosting activity, so this must run while the fragment is attached, as it is
        // in onCreate.
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current for the duration of init_ so the registration
        // lands on it, remembering the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so other components created later do not register with
        // this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may already supply a view; the fixed layout is inflated only when it
        // returns null, with attachToRoot false because the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_lesson_details_expressions, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached root and bound views once the view hierarchy is gone; lookups after
        // this return null until a new view is created.
        contentView_ = null;
        root = null;
        expressionsRecycleView = null;
        expressionDivider = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the view source, so the view fields exist
        // before any code that uses them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view yet, or already destroyed: every lookup yields null rather than failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the views by id from the inflated layout; setupBase() runs before init(), so init
        // can rely on whatever the base setup prepares.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        expressionsRecycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.expressionsRecycleView));
        expressionDivider = hasViews.internalFindViewById(R.id.expressionDivider);
        setupBase();
        init();
    }

    /**
     * Beans keyed by their class; putting the same class twice keeps only the latest, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T >void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public<T >T getBean(Class<T> beanType) {
        return ((T) beans_.get(beanType));
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // Posts the superclass call to the UI thread through UiThreadExecutor with zero delay, so
        // callers on any thread can drive the loading overlay; the same pattern wraps each overlay
        // method below.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonDetailsExpressionsFragment_ .super.showXLoading(fadeInDuration);
            }

        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonDetailsExpressionsFragment_ .super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonDetailsExpressionsFragment_ .super.hideXLoading();
            }

        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonDetailsExpressionsFragment_ .super.hideFullScreenLoading(callback, callbackOnEnd);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonDetailsExpressionsFragment_ .super.hideXLoading(callback);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonDetailsExpressionsFragment_ .super.hideXLoading(callback, callbackOnEnd);
            }

        }, 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonDetailsExpressionsFragment_ .super.showXLoading(fadeInDuration, alpha);
            }

        }, 0L);
    }

    /**
     * Collects arguments in the inherited args bundle; build() hands them to a new instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<LessonDetailsExpressionsFragment_ .FragmentBuilder_, LessonDetailsExpressionsFragment>
    {

        @Override
        public LessonDetailsExpressionsFragment build() {
            LessonDetailsExpressionsFragment_ fragment_ = new LessonDetailsExpressionsFragment_();
            // Attaches the collected arguments before the fragment is returned, so they are
            // present when it is created.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
