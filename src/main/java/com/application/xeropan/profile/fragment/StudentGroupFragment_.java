/*
 * Subclass of StudentGroupFragment that does the AndroidAnnotations wiring for it. onCreate reads
 * the four boolean fragment arguments and fills the helper fields, both before the parent's
 * onCreate. onCreateView inflates fragment_study_group unless the parent supplies a view.
 * onViewCreated fires the notifier so onViewChanged looks up root and profileFriendsView and then
 * calls setupBase() and init(). bindFragment and the loading methods hand the parent's call to the
 * UI thread. FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads.
 */
package com.application.xeropan.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.view.ProfileFriendsView;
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

public final class StudentGroupFragment_
    extends StudentGroupFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys for the fragment arguments; they match the literal keys used by the builder
     * setters and by injectFragmentArguments_.
     */
    public static final String HIDE_ANSWERS_ARG = "hideAnswers";
    public static final String HIDE_STARS_ARG = "hideStars";
    public static final String IS_ON_PROFILE_ARG = "isOnProfile";
    public static final String OPENED_FROM_LESSON_DETAILS_ARG = "openedFromLessonDetails";
    /**
     * Notifier owned by this instance, made current during onCreate and fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored only after super.onCreate, so the registration in
        // init_ attaches this fragment to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Arguments are read before the helpers and before super.onCreate, so the parent's onCreate
     * already sees the flags.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        service = WebServerService_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        // A key is applied only if present, so a missing key keeps the field's declared value; for
        // example isOnProfile stays false when the builder never set it. A null bundle, as for an
        // instance built without setArguments, leaves all four flags as declared.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("hideStars")) {
                hideStars = arguments.getBoolean("hideStars");
            }
            if (arguments.containsKey("hideAnswers")) {
                hideAnswers = arguments.getBoolean("hideAnswers");
            }
            if (arguments.containsKey("openedFromLessonDetails")) {
                openedFromLessonDetails = arguments.getBoolean("openedFromLessonDetails");
            }
            if (arguments.containsKey("isOnProfile")) {
                isOnProfile = arguments.getBoolean("isOnProfile");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins, and the layout is inflated only as a fallback,
        // with attachToRoot false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_study_group, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Views are cleared after the parent's teardown so the parent can still reach them there;
        // afterwards the null checks in StudentGroupFragment turn view calls into no-ops.
        super.onDestroyView();
        contentView_ = null;
        root = null;
        profileFriendsView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        profileFriendsView = ((ProfileFriendsView) hasViews.internalFindViewById(R.id.profileFriendsView));
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow onCreateView, because the lookups in onViewChanged read from contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentGroupFragment_.super.showXLoading(fadeInDuration);
            }

        }, 0);

    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentGroupFragment_.super.hideXLoading(doneCallback);
            }

        }, 0);

    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean hideOverlay) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentGroupFragment_.super.hideXLoading(doneCallback, hideOverlay);
            }

        }, 0);

    }

    @Override
    public void showXLoading(final int fadeInDuration, final float overlayAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentGroupFragment_.super.showXLoading(fadeInDuration, overlayAlpha);
            }

        }, 0);

    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentGroupFragment_.super.hideXLoading();
            }

        }, 0);

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    /**
     * Each setter stores a boolean under the key injectFragmentArguments_ reads; for example
     * builder().hideStars(true).build() gives a fragment whose hideStars is true once onCreate has
     * run.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, StudentGroupFragment>
    {


        @Override
        public StudentGroupFragment build() {
            StudentGroupFragment_ fragment_ = new StudentGroupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ hideStars(boolean hideStars) {
            args.putBoolean("hideStars", hideStars);
            return this;
        }

        public FragmentBuilder_ hideAnswers(boolean hideAnswers) {
            args.putBoolean("hideAnswers", hideAnswers);
            return this;
        }

        public FragmentBuilder_ openedFromLessonDetails(boolean openedFromLessonDetails) {
            args.putBoolean("openedFromLessonDetails", openedFromLessonDetails);
            return this;
        }

        public FragmentBuilder_ isOnProfile(boolean isOnProfile) {
            args.putBoolean("isOnProfile", isOnProfile);
            return this;
        }

    }

    @Override
    public void bindFragment(final ProfileDTO data, final boolean hideStars, final boolean hideAnswers) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentGroupFragment_.super.bindFragment(data, hideStars, hideAnswers);
            }

        }, 0);

    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float overlayAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentGroupFragment_.super.showFullScreenLoading(fadeInDuration, overlayAlpha);
            }

        }, 0);

    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean hideOverlay) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentGroupFragment_.super.hideFullScreenLoading(doneCallback, hideOverlay);
            }

        }, 0);

    }

    /**
     * Per-instance map keyed by class: putBean overwrites an existing entry and getBean returns
     * null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

}
