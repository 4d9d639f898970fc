/*
 * Extends LearnedWordsFragment with the lifecycle wiring its annotated members rely on. It injects
 * the application and helper singletons before the base onCreate runs, and inflates
 * fragment_learned_words when the base class supplies no view. Once the view exists, it looks up
 * each widget by id and then calls setupBase() and init(). The loading show and hide overrides
 * hand each call to UiThreadExecutor so the base implementation runs on the main thread.
 * onDestroyView drops every widget reference, and FragmentBuilder_ creates instances that carry an
 * argument bundle.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.WordLearnStateView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LearnedWordsFragment_ extends LearnedWordsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView. internalFindViewById searches only inside it and returns
     * null while it is null, that is before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier: init_ registers this fragment on it, and onViewCreated fires it so
     * onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class; a second put with the same key
     * replaces the first value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the static current one so the registration inside init_
        // lands on it. The previous notifier is restored afterwards so other components being
        // built keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate so the base class already sees app, the helpers and
        // webServerService there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may return its own view; only when it returns null is the layout
        // inflated, without attaching it to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_learned_words, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, when contentView_ is already set, so the id
        // lookups in onViewChanged can find their widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LearnedWordsFragment_.FragmentBuilder_ builder() {
        return new LearnedWordsFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        // Hands the base call to UiThreadExecutor with an empty task id and zero delay, so it runs
        // on the main thread whichever thread called it. The other loading overrides below follow
        // the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LearnedWordsFragment_.super.hideXLoading(doneCallback);
            }

        }
        , 0L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing each widget field keeps the fragment from holding the destroyed hierarchy;
        // onViewChanged assigns them again when a new view is created.
        contentView_ = null;
        active = null;
        passive = null;
        root = null;
        wordsRecycleView = null;
        recyclerViewHeader = null;
        arrow = null;
        endSeparator = null;
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LearnedWordsFragment_.super.showXLoading(fadeInDuration);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LearnedWordsFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LearnedWordsFragment_.super.showXLoading(fadeInDuration, alpha);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LearnedWordsFragment_.super.hideXLoading();
            }

        }
        , 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up inside contentView_; an id that is not found leaves its field null
        // instead of failing here.
        active = ((WordLearnStateView) hasViews.internalFindViewById(R.id.active));
        passive = ((WordLearnStateView) hasViews.internalFindViewById(R.id.passive));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        wordsRecycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.wordsRecycleView));
        recyclerViewHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.recyclerViewHeader));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        endSeparator = hasViews.internalFindViewById(R.id.endSeparator);
        // setupBase() and then init() run only after every widget field above has been assigned.
        setupBase();
        init();
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LearnedWordsFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LearnedWordsFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when no view exists, so lookups outside the view's lifetime do not throw.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast: the class key decides the returned type, and a key never put gives null.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LearnedWordsFragment_.FragmentBuilder_, LearnedWordsFragment>
    {


        @Override
        public LearnedWordsFragment build() {
            // Builds the concrete subclass so the injection and view wiring above apply; args is
            // the bundle collected through the FragmentBuilder methods.
            LearnedWordsFragment_ fragment_ = new LearnedWordsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
