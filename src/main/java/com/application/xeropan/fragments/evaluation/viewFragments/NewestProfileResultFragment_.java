/*
 * Concrete subclass that supplies the fragment's views and dependencies and reroutes its
 * thread-annotated methods. During `onCreate` it fills the app and service fields. It then
 * inflates the layout, and once `onViewCreated` fires it looks up each view by id and calls
 * `setupBase` and `init` in that order. Methods marked for the UI thread are handed to
 * `UiThreadExecutor`, and `setOptionInMarketingTrue` is handed to `BackgroundExecutor`.
 * `onDestroyView` drops every view reference, and the nested builder creates instances carrying
 * arguments.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.NewProgressChangeView;
import com.application.xeropan.views.PulseLoadingView;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewestProfileResultFragment_
    extends NewestProfileResultFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. It collects the listener registered in `init_` and later fires
     * `onViewChanged` from `onViewCreated`.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Holds objects stored by class through `putBean` and `getBean`. A second put for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Returns null before `onCreateView` and after `onDestroyView`, because `contentView_` is null
     * then.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the listener registered in `init_` lands here,
        // then restores the previous notifier so other instances are unaffected. `init_` runs
        // before `super.onCreate`, so the dependency fields are set when the parent's `onCreate`
        // runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies come from shared instances, with the host activity as context.
        this.app = XeropanApplication_.getInstance();
        this.notificationHelper = NotificationHelper_.getInstance_(getActivity());
        this.userActionManager = UserActionManager_.getInstance_(getActivity());
        this.audioManager = XAudioManager_.getInstance_(getActivity());
        this.webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        // The loading call is handed to `UiThreadExecutor`, so the superclass method runs on the
        // main thread whatever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewestProfileResultFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewestProfileResultFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }
        , 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewestProfileResultFragment_.super.showXLoading(fadeInDuration);
            }
        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewestProfileResultFragment_.super.hideXLoading(doneCallback);
            }
        }
        , 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewestProfileResultFragment_.super.hideXLoading();
            }
        }
        , 0L);
    }

    /**
     * The superclass `bind` runs as a task on the main thread. A caller cannot rely on the views
     * being filled when this method returns.
     */
    @Override
    public void bind(final ProfileFragmentVM profileFragmentVM, final boolean isHintMessage) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewestProfileResultFragment_.super.bind(profileFragmentVM, isHintMessage);
            }
        }
        , 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewestProfileResultFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }
        , 0L);
    }

    /**
     * Same UI-thread handoff as the other wrappers, so `bind` and direct callers both size views
     * on the main thread.
     */
    @Override
    protected void sizeViewToScreen() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewestProfileResultFragment_.super.sizeViewToScreen();
            }
        }
        , 0L);
    }

    /**
     * The request runs as a background task. Any throwable is passed to the default
     * uncaught-exception handler instead of being lost inside the executor.
     */
    @Override
    public void setOptionInMarketingTrue() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NewestProfileResultFragment_.super.setOptionInMarketingTrue();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                NewestProfileResultFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }
        , 0L);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) this.beans_.get(beanClass));
    }

    /**
     * Every field is assigned before `setupBase` and `init`, because `init` uses `sharedUserImage`
     * and the replayed `bind` uses the other views. An id missing from the layout leaves its field
     * null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        this.userName = ((TextView) hasViews.internalFindViewById(R.id.userName));
        this.progressBarContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.progressBarContainer));
        this.progressChangeView = ((NewProgressChangeView) hasViews.internalFindViewById(R.id.progressChangeView));
        this.sharedUserImage = ((SharedUserCircularImage) hasViews.internalFindViewById(R.id.sharedUserImage));
        this.infoContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.infoContainer));
        this.footer = ((LinearLayout) hasViews.internalFindViewById(R.id.footer));
        this.level = ((AutofitTextView) hasViews.internalFindViewById(R.id.level));
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent runs first. Then the notifier triggers `onViewChanged`, which performs the
        // view lookups and `init`.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The parent runs first, which unregisters from EventBus. Then every reference is dropped, so
     * a later `bind` finds the views missing and only stores its data.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        this.root = null;
        this.userName = null;
        this.progressBarContainer = null;
        this.progressChangeView = null;
        this.sharedUserImage = null;
        this.infoContainer = null;
        this.footer = null;
        this.level = null;
    }

    /**
     * Uses the parent's view when it provides one; otherwise it inflates the layout without
     * attaching it to the container. The result is stored for `internalFindViewById`.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_newest_profile_result, container, false);
        }
        return contentView_;
    }

    /**
     * Creates the concrete fragment and sets the arguments collected by the builder before
     * returning it.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewestProfileResultFragment>
    {


        @Override
        public NewestProfileResultFragment build() {
            NewestProfileResultFragment_ fragment_ = new NewestProfileResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
