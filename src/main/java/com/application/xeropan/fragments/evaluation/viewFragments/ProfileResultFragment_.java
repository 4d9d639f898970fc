/*
 * Concrete subclass of ProfileResultFragment that supplies the lifecycle wiring its annotations
 * ask for. onCreate injects shared singletons while this instance's notifier is installed, and
 * onCreateView keeps the inflated layout in contentView_. onViewCreated fires the notifier; its
 * callback, onViewChanged, looks up each annotated view by id, then calls setupBase and init so
 * that a stored bind is replayed. onDestroyView clears every view field so later callbacks see
 * null. The loading show and hide calls are posted to the UI thread instead of running directly,
 * and the static builder creates instances that carry arguments.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.NewProgressChangeView;
import com.application.xeropan.views.PulseLoadingView;
import com.pkmmte.view.CircularImageView;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileResultFragment_ extends ProfileResultFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds this fragment as its listener during onCreate and is fired once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store for BeanHolder; putting a bean for a class replaces any earlier bean
     * of that class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    /**
     * Registers this fragment with whichever notifier is current, which onCreate has just set to
     * onViewChangedNotifier_. It then fills the injected fields from singleton accessors.
     */
    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        // Posted to the main thread with zero delay, so the base call runs there after the current
        // work, even when the caller is on another thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.hideXLoading(doneCallback);
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ lands on it, then
        // restores the previous one so that objects created afterwards do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses a view from the superclass if it made one. Otherwise it inflates
        // fragment_profile_result without attaching it, because the fragment framework attaches
        // the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these after super lets asynchronous callbacks, such as the image loader's, see
        // through their null checks that the view is gone.
        contentView_ = null;
        root = null;
        smallCircleContainer = null;
        userName = null;
        lessonLevel = null;
        smallCircle = null;
        progressChangeView = null;
        userImage = null;
        level = null;
        infoContainer = null;
        footer = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so a field becomes null if contentView_
        // is missing or the id is absent from the layout.
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        smallCircleContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.smallCircleContainer);
        userName = (TextView) hasViews.internalFindViewById(R.id.userName);
        lessonLevel = (TextView) hasViews.internalFindViewById(R.id.lessonLevel);
        smallCircle = (ImageView) hasViews.internalFindViewById(R.id.smallCircle);
        progressChangeView = (NewProgressChangeView) hasViews.internalFindViewById(R.id.progressChangeView);
        userImage = (CircularImageView) hasViews.internalFindViewById(R.id.userImage);
        level = (AutofitTextView) hasViews.internalFindViewById(R.id.level);
        infoContainer = (LinearLayout) hasViews.internalFindViewById(R.id.infoContainer);
        footer = (LinearLayout) hasViews.internalFindViewById(R.id.footer);
        // setupBase runs before init, so the base setup is in place when a stored bind is
        // replayed.
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged now that contentView_ has been set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showXLoading(final int duration) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.showXLoading(duration);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean check) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.hideXLoading(doneCallback, check);
            }
        }, 0L);
    }

    @Override
    public void showXLoading(final int duration, final float toAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.showXLoading(duration, toAlpha);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only the inflated content view, and returns null before onCreateView or after
        // onDestroyView. The cast is unchecked, so a wrong type fails at the caller.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback,
            final boolean updateVisibility) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.hideFullScreenLoading(doneCallback, updateVisibility);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int duration, final float toAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileResultFragment_.super.showFullScreenLoading(duration, toAlpha);
            }
        }, 0L);
    }

    /**
     * Creation entry point; each build returns a new ProfileResultFragment_, not the base class.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileResultFragment> {

        @Override
        public ProfileResultFragment build() {
            ProfileResultFragment_ fragment_ = new ProfileResultFragment_();
            // args is the Bundle collected by FragmentBuilder; it is attached before the fragment
            // is returned to the caller.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
