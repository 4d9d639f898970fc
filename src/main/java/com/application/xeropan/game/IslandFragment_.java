/*
 * Extends IslandFragment with dependency wiring, view binding, saved-state handling and
 * main-thread dispatch, all built on AndroidAnnotations helpers. onCreate first fetches the shared
 * service instances and restores the saved notch size, then lets the base class run. onCreateView
 * keeps the inflated root, and onViewCreated fires the notifier that calls onViewChanged.
 * onViewChanged looks up every view field, attaches the long-click handler and only then calls
 * setupBase and init. Overridden UI methods do not run the base code at once: they queue it for
 * the main thread, and onDestroyView clears every view reference.
 */
package com.application.xeropan.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.CeoMessageView;
import com.application.xeropan.views.IslandHudView;
import com.application.xeropan.views.LessonRecommendationsView;
import com.application.xeropan.views.OverScrollNestedScrollView;
import com.application.xeropan.views.PulseLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IslandFragment_ extends IslandFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-fragment notifier that holds this fragment as its listener; onCreate installs it only
     * while init_ registers, so the registration lands here and not in some other component's
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class, so each class holds at most one bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();
    /**
     * Root view of the current view lifecycle. It is null before onCreateView and after
     * onDestroyView, and internalFindViewById depends on that.
     */
    private View contentView_;

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback) {
        // The base call runs later on the main thread, not when this method returns. It is posted
        // even when the caller is already on the main thread, so callers must not expect its
        // effect to be visible right after the call.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    IslandFragment_
                        .super
                        .hideXLoading(callback);
                }
            },
            0L);
    }

    @Override
    public <T> void putBean(Class<T> beanClazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClazz, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClazz) {
        // Returns null for a class never put; the cast is unchecked, so a mismatched bean fails
        // only where the caller uses the result.
        return ((T) beans_.get(beanClazz));
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "SuspiciousMethodCalls"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Without a view every lookup gives null, so onViewChanged run at this point would set all
        // view fields to null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are assigned before super.onCreate, so the base class's onCreate can
        // already use them.
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
        resourceManager = ResourceManager_.getInstance_(getActivity());
        // Runs after the dependencies are set. Its early return leaves notchSize unchanged on a
        // first start.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier and keeps the previous one so it can be put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so registrations made later by other components do not
        // end up here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; the layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_island, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Base teardown runs first, while the view fields are still set, and only then are they
        // cleared.
        super.onDestroyView();
        // Clearing these references keeps the destroyed view tree from being held while the
        // fragment lives on, for example on the back stack.
        contentView_ = null;
        root = null;
        thematicContainer = null;
        classRoomsContainer = null;
        myClassesTitleContainer = null;
        levelChooserHud = null;
        islandContentContainer = null;
        scrollView = null;
        headerView = null;
        illustrationBg = null;
        illustrationContent = null;
        titleContainer = null;
        titleImage = null;
        levelName = null;
        levelTitle = null;
        bonusLessonsView = null;
        followUsView = null;
        islandHud = null;
        clickTrap = null;
        islandLoadingViewContainer = null;
        ceoMessageView = null;
        loginRecommendationContainer = null;
        headerBgView = null;
        continueLastLearnedLessonContainer = null;
        myClassesTitle = null;
        tutorialViewContainer = null;
        islandHudMask = null;
        bonusLessonsMask = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with restoreSavedInstanceState_, which reads the same key back in the next
        // onCreate.
        outState.putInt("notchSize", notchSize);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the layout lacks that id, so a field can be null even
        // after binding.
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        thematicContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.thematicContainer));
        classRoomsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.classRoomsContainer));
        myClassesTitleContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.myClassesTitleContainer));
        levelChooserHud = ((ConstraintLayout) hasViews.internalFindViewById(R.id.levelChooserHud));
        islandContentContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.islandContentContainer));
        scrollView = ((OverScrollNestedScrollView) hasViews.internalFindViewById(R.id.scrollView));
        headerView = hasViews.internalFindViewById(R.id.headerView);
        illustrationBg = ((ImageView) hasViews.internalFindViewById(R.id.illustrationBg));
        illustrationContent = ((ImageView) hasViews.internalFindViewById(R.id.illustrationContent));
        titleContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.titleContainer));
        titleImage = ((ImageView) hasViews.internalFindViewById(R.id.titleImage));
        levelName = ((TextView) hasViews.internalFindViewById(R.id.levelName));
        levelTitle = ((TextView) hasViews.internalFindViewById(R.id.levelTitle));
        bonusLessonsView = ((LessonRecommendationsView) hasViews.internalFindViewById(R.id.bonusLessonsView));
        followUsView = ((LessonRecommendationsView) hasViews.internalFindViewById(R.id.followUsView));
        islandHud = ((IslandHudView) hasViews.internalFindViewById(R.id.islandHud));
        clickTrap = hasViews.internalFindViewById(R.id.clickTrap);
        islandLoadingViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.islandLoadingViewContainer));
        ceoMessageView = ((CeoMessageView) hasViews.internalFindViewById(R.id.ceoMessageView));
        loginRecommendationContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.loginRecommendationContainer));
        headerBgView = hasViews.internalFindViewById(R.id.headerBgView);
        continueLastLearnedLessonContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.continueLastLearnedLessonContainer));
        myClassesTitle = ((TextView) hasViews.internalFindViewById(R.id.myClassesTitle));
        tutorialViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tutorialViewContainer));
        islandHudMask = ((FrameLayout) hasViews.internalFindViewById(R.id.islandHudMask));
        bonusLessonsMask = ((FrameLayout) hasViews.internalFindViewById(R.id.bonusLessonsMask));
        // A local copy is used so the null check and the listener call act on the same reference.
        View levelChooserHud = this.levelChooserHud;
        if (levelChooserHud != null) {
            levelChooserHud.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no regular click follows it.
                    startTestActivity();
                    return true;
                }
            });
        }
        {
            // Called only after every view field above is bound, because setupBase and init rely
            // on those views.
            setupBase();
            init();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the source of views, after contentView_ has
        // been set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showXLoading(final int maxOffset) {
        // Queued like hideXLoading: the base method runs on a later turn of the main thread.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    IslandFragment_
                        .super
                        .showXLoading(maxOffset);
                }
            },
            0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean shouldReset) {
        // Both arguments are captured as final so the queued task can pass them on unchanged.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    IslandFragment_
                        .super
                        .hideXLoading(callback, shouldReset);
                }
            },
            0L);
    }

    @Override
    public void showXLoading(final int maxOffset, final float alpha) {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    IslandFragment_
                        .super
                        .showXLoading(maxOffset, alpha);
                }
            },
            0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    IslandFragment_
                        .super
                        .hideXLoading();
                }
            },
            0L);
    }

    /**
     * Starts a builder whose build returns this subclass, so the fragment gets the injection and
     * binding above.
     */
    public static IslandFragment_.FragmentBuilder_ builder() {
        return new IslandFragment_.FragmentBuilder_();
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // getInt gives 0 for a missing key, but a null bundle returns early and leaves the field
        // as it was.
        if (savedInstanceState == null) {
            return;
        }
        notchSize = savedInstanceState.getInt("notchSize");
    }

    @Override
    protected void ceoMessageReady() {
        // Posted to the main thread, so ceoMessageReady may be called from a background thread.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    IslandFragment_
                        .super
                        .ceoMessageReady();
                }
            },
            0L);
    }

    @Override
    public void showFullScreenLoading(final int maxOffset, final float alpha) {
        // Same deferred main-thread dispatch as showXLoading, with the offset and alpha passed
        // through.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    IslandFragment_
                        .super
                        .showFullScreenLoading(maxOffset, alpha);
                }
            },
            0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean shouldReset) {
        // Deferred like hideXLoading; the callback is passed to the base method untouched.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    IslandFragment_
                        .super
                        .hideFullScreenLoading(callback, shouldReset);
                }
            },
            0L);
    }

    @Override
    protected void showContinueWithLastLearnedLessonView() {
        // Posted to the main thread like the other UI overrides, so its effect appears only after
        // the current task finishes.
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    IslandFragment_
                        .super
                        .showContinueWithLastLearnedLessonView();
                }
            },
            0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<IslandFragment_.FragmentBuilder_, IslandFragment>
    {


        @Override
        public IslandFragment build() {
            // Builds this subclass, not the base class, and attaches the arguments gathered by the
            // builder.
            IslandFragment_ fragment_ = new IslandFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
