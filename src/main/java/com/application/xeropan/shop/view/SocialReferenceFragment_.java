/*
 * A SocialReferenceFragment made through builder(), which stores position and mode in the
 * arguments Bundle. onCreate swaps in a private notifier, and init_ reads resources and arguments
 * and fetches the helper instances before super.onCreate. onCreateView uses the parent's view or
 * inflates fragment_social_reference. onViewCreated fires the notifier, and onViewChanged binds
 * text and image, then runs setupBase and init in that order. The loading show and hide overrides
 * forward to the parent as UI-thread tasks.
 */
package com.application.xeropan.shop.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SocialReferenceView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialReferenceFragment_
        extends SocialReferenceFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle keys written by FragmentBuilder_ and read back in injectFragmentArguments_.
     */
    public final static String POSITION_ARG = "position";
    public final static String MODE_ARG = "mode";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment store behind BeanHolder; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups then return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is used for resources and helper instances, so this needs the fragment
        // attached, as it is during onCreate.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        researchPagesText = resources_.getStringArray(R.array.social_ref_research_pages);
        // Arguments are read before super.onCreate, so position and mode are set when the parent's
        // onCreate runs.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        resourceManager = ResourceManager_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to this fragment's notifier because it is active here;
        // the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is kept; the layout is inflated only when the parent
        // returns null, with attachToRoot false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_social_reference, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after the parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these drops the destroyed view hierarchy, and internalFindViewById then returns
        // null until the next onCreateView.
        contentView_ = null;
        text = null;
        image = null;
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = ((TextView) hasViews.internalFindViewById(R.id.text));
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        // setupBase runs before init, with text and image already assigned.
        setupBase();
        init();
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        // Each loading override hands the parent call to UiThreadExecutor with zero delay, so it
        // runs as a UI-thread task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialReferenceFragment_.super.showXLoading(fadeInDuration);
            }
        }, 0L);
    }

    @Override
    public void showXLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialReferenceFragment_.super.showXLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialReferenceFragment_.super.hideXLoading();
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialReferenceFragment_.super.hideXLoading(doneCallback);
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean invokeCallbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialReferenceFragment_.super.hideXLoading(callback, invokeCallbackOnEnd);
            }
        }, 0L);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialReferenceFragment_.super.showFullScreenLoading(fadeInDuration, alpha);
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean invokeCallbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialReferenceFragment_.super.hideFullScreenLoading(callback, invokeCallbackOnEnd);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SocialReferenceFragment> {


        @Override
        public SocialReferenceFragment build() {
            // The builder produces this subclass so its lifecycle overrides apply, and it carries
            // the arguments the chain collected.
            SocialReferenceFragment_ fragment_ = new SocialReferenceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ position(int position) {
            args.putInt(POSITION_ARG, position);
            return this;
        }

        public FragmentBuilder_ mode(SocialReferenceView.SocialReferencePagerMode mode) {
            // The mode is stored as a Serializable and cast back to SocialReferencePagerMode when
            // injected.
            args.putSerializable(MODE_ARG, mode);
            return this;
        }
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing Bundle or key leaves that field unchanged; builder().mode(m).build() sets mode
        // but not position.
        if (args != null) {
            if (args.containsKey(POSITION_ARG)) {
                position = args.getInt(POSITION_ARG);
            }
            if (args.containsKey(MODE_ARG)) {
                mode = ((SocialReferenceView.SocialReferencePagerMode) args.getSerializable(MODE_ARG));
            }
        }
    }
}
