/*
 * Extends LessonCrossReferencesFragment with the lifecycle wiring its annotated members rely on.
 * During onCreate it registers itself for view callbacks and injects the application and helper
 * singletons, then lets the base onCreate run. It inflates fragment_grammar when the base class
 * returns no view. After onViewCreated it finds separator, title, list and root by id and calls
 * setupBase() and then init(), which replays any stored bind. Loading overrides run the base calls
 * on the main thread, and onDestroyView releases the widget references.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public final class LessonCrossReferencesFragment_ extends LessonCrossReferencesFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the view from onCreateView; every id lookup goes through it and yields null while it
     * is null.
     */
    private View contentView_;
    /**
     * Own notifier so view callbacks reach only this instance; onViewCreated triggers it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one around init_ and
        // super.onCreate, then put back. Without the swap, the registration would attach to
        // whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected fields are usable from the base onCreate
        // onward.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates without attaching to container, since the fragment manager adds the returned
        // view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_grammar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // notifyViewChanged calls onViewChanged on this fragment, which needs contentView_ to be
        // set already.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LessonCrossReferencesFragment_.FragmentBuilder_ builder() {
        return new LessonCrossReferencesFragment_.FragmentBuilder_();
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
        // Defers the base call to the main thread via UiThreadExecutor with no delay. Every
        // loading override here does the same, so they may be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LessonCrossReferencesFragment_.super.hideXLoading(doneCallback);
            }

        }
        , 0L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls each widget field so the destroyed hierarchy is not kept. The base class's own
        // null checks on root and separator then skip their work until a new view is wired.
        contentView_ = null;
        separator = null;
        sectionTitle = null;
        grammarRecycleView = null;
        root = null;
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LessonCrossReferencesFragment_.super.showXLoading(fadeInDuration);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LessonCrossReferencesFragment_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LessonCrossReferencesFragment_.super.showXLoading(fadeInDuration, alpha);
            }

        }
        , 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LessonCrossReferencesFragment_.super.hideXLoading();
            }

        }
        , 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Widgets are assigned before setupBase() and init() run, because init immediately
        // configures grammarRecycleView.
        separator = hasViews.internalFindViewById(R.id.separator);
        sectionTitle = ((TextView) hasViews.internalFindViewById(R.id.sectionTitle));
        grammarRecycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.grammarRecycleView));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        // init here sets up the layout manager, divider and adapter, then applies any bind that
        // was stored while the views were missing.
        setupBase();
        init();
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LessonCrossReferencesFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LessonCrossReferencesFragment_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast driven by the key; a missing key gives null.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LessonCrossReferencesFragment_.FragmentBuilder_, LessonCrossReferencesFragment>
    {


        @Override
        public LessonCrossReferencesFragment build() {
            // Instantiates this subclass so the wiring above is present, attaching the builder's
            // argument bundle.
            LessonCrossReferencesFragment_ fragment_ = new LessonCrossReferencesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
