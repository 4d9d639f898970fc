/*
 * Subclass of EnableAdaptiveTestsFragment that supplies what its annotations ask for. In onCreate
 * it reads the isSampleLesson argument and injects the app and helper singletons. It inflates
 * fragment_enable_adaptive_tests when the base class returns no view, binds the @ViewById fields
 * by id once the view exists, then calls setupBase and init. The loading show and hide overrides
 * post the base behaviour to the UI thread, and onDestroyView nulls every bound view.
 * FragmentBuilder_ creates instances together with their argument bundle.
 */
package com.application.xeropan.tests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.UxMainButtonView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnableAdaptiveTestsFragment_ extends EnableAdaptiveTestsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by the builder and injectFragmentArguments_; both must use it for the flag
     * to arrive.
     */
    public static final String IS_SAMPLE_LESSON_ARG = "isSampleLesson";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans stored through putBean, keyed by class; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        // Runs the base method through UiThreadExecutor, so callers may invoke it from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EnableAdaptiveTestsFragment_.super.hideXLoading(doneCallback);
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ so that registerOnViewChangedListener attaches
        // this fragment to its own notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and injected fields are set before super.onCreate, so they are ready when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the annotated layout when the base class provides no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_enable_adaptive_tests, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are released here, so any code touching these fields between onDestroyView and
        // the next onViewChanged sees null.
        contentView_ = null;
        title = null;
        message = null;
        startTestButton = null;
        dismissButton = null;
        iconBackground = null;
        iconContainer = null;
        buttonContainer = null;
        contentContainer = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from onViewCreated, after contentView_ is set, so the lookups find their views;
        // init relies on these fields being bound first.
        title = hasViews.internalFindViewById(R.id.title);
        message = hasViews.internalFindViewById(R.id.message);
        startTestButton = hasViews.internalFindViewById(R.id.startTestButton);
        dismissButton = hasViews.internalFindViewById(R.id.dismissButton);
        iconBackground = hasViews.internalFindViewById(R.id.iconBackground);
        iconContainer = hasViews.internalFindViewById(R.id.iconContainer);
        buttonContainer = hasViews.internalFindViewById(R.id.buttonContainer);
        contentContainer = hasViews.internalFindViewById(R.id.contentContainer);
        // setupBase runs before init, so base setup is in place when init configures the screen.
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the HasViews, whose lookups search
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EnableAdaptiveTestsFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or without the key, isSampleLesson keeps its default of false.
        if (args_ != null) {
            if (args_.containsKey(IS_SAMPLE_LESSON_ARG)) {
                isSampleLesson = args_.getBoolean(IS_SAMPLE_LESSON_ARG);
            }
        }
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EnableAdaptiveTestsFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EnableAdaptiveTestsFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }, 0);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EnableAdaptiveTestsFragment_.super.hideXLoading();
            }
        }, 0);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EnableAdaptiveTestsFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, while contentView_ is null.
        return (T) (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EnableAdaptiveTestsFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EnableAdaptiveTestsFragment> {

        @Override
        public EnableAdaptiveTestsFragment build() {
            // Instantiates the subclass so that injection and view binding happen; the args bundle
            // comes from FragmentBuilder.
            EnableAdaptiveTestsFragment fragment_ = new EnableAdaptiveTestsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Chainable; for example, builder().isSampleLesson(true).build() gives a fragment whose
         * init shows the first-time text.
         */
        public FragmentBuilder_ isSampleLesson(boolean isSampleLesson) {
            args.putBoolean(IS_SAMPLE_LESSON_ARG, isSampleLesson);
            return this;
        }

    }

}
