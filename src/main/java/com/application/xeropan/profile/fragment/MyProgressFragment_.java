/*
 * Subclass of MyProgressFragment that does the wiring the AndroidAnnotations library performs for
 * it. onCreate fills the helper fields from getInstance_ factories. onCreateView inflates
 * fragment_myprogress unless the parent already returned a view. onViewCreated fires the notifier,
 * so onViewChanged looks up the child views and then calls setupBase() and init(). The loading and
 * bind overrides hand the parent's call to the UI thread, while getCertInfo runs the parent's
 * version on a background thread. onDestroyView nulls each looked-up view, FragmentBuilder_
 * creates instances carrying an argument bundle, and beans_ is a per-instance class-to-object map.
 */
package com.application.xeropan.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.view.MyResultsView;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyProgressFragment_
    extends MyProgressFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance: onCreate makes it the current one so the registration in
     * init_ attaches this fragment to it, and onViewCreated later fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current layout; it is null before onCreateView and after onDestroyView, and in
     * those windows internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap is undone only after super.onCreate, so registrations made in init_ and in the
        // parent's onCreate land on this fragment's notifier rather than on the one that was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the parent's onCreate already sees the helper
        // fields filled.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Registers this fragment as a listener on the notifier installed by onCreate, then fills the
     * helper fields from getInstance_ factories given the hosting activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins, and the layout is inflated only as a fallback;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_myprogress, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fields are cleared after the parent's teardown, so the parent can still use them in
        // its own onDestroyView; clearing them drops references to the old view tree.
        super.onDestroyView();
        contentView_ = null;
        root = null;
        myResultContainer = null;
        profileContainer = null;
        myResultView = null;
        skillLevelsContainer = null;
        barChartContainer = null;
        myCertContainer = null;
        appLanguageContainer = null;
        currentLevelContainer = null;
        friendProfileSeparator = null;
        profileFriendGap = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        myResultContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.myResultContainer));
        profileContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.profileContainer));
        myResultView = ((MyResultsView) hasViews.internalFindViewById(R.id.myResultView));
        skillLevelsContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.skillLevelsContainer));
        barChartContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.barChartContainer));
        myCertContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.myCertContainer));
        appLanguageContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.appLanguageContainer));
        currentLevelContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.currentLevelContainer));
        friendProfileSeparator = hasViews.internalFindViewById(R.id.friendProfileSeparator);
        profileFriendGap = hasViews.internalFindViewById(R.id.profileFriendGap);
        setupBase();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow onCreateView: before it, contentView_ is null and every lookup in
        // onViewChanged would return null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each loading override wraps the parent call in a Runnable given to UiThreadExecutor with no
     * delay, so callers on any thread can use it; the parent's call may therefore run after this
     * method returns.
     */
    @Override
    public void showXLoading(final int fadeInDuration) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyProgressFragment_.super.showXLoading(fadeInDuration);
            }

        }, 0);

    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyProgressFragment_.super.hideXLoading(doneCallback);
            }

        }, 0);

    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean hideOverlay) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyProgressFragment_.super.hideXLoading(doneCallback, hideOverlay);
            }

        }, 0);

    }

    @Override
    public void showXLoading(final int fadeInDuration, final float overlayAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyProgressFragment_.super.showXLoading(fadeInDuration, overlayAlpha);
            }

        }, 0);

    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyProgressFragment_.super.hideXLoading();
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
     * Builder whose build() creates this subclass and attaches the collected argument bundle; it
     * adds no argument setters of its own.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyProgressFragment>
    {


        @Override
        public MyProgressFragment build() {
            MyProgressFragment_ fragment_ = new MyProgressFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    public void bind(final ProfileDTO profile) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyProgressFragment_.super.bind(profile);
            }

        }, 0);

    }

    @Override
    public void getCertInfo() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyProgressFragment_.super.getCertInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });

    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float overlayAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyProgressFragment_.super.showFullScreenLoading(fadeInDuration, overlayAlpha);
            }

        }, 0);

    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean hideOverlay) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyProgressFragment_.super.hideFullScreenLoading(doneCallback, hideOverlay);
            }

        }, 0);

    }

    /**
     * Per-instance map keyed by class: putBean replaces any earlier entry for the same class, and
     * getBean returns null for a class never put.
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
