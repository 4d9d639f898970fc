/*
 * Connects the daily lesson evaluation fragment to its arguments, services and views, and moves
 * its UI calls onto the main thread. onCreate makes a private OnViewChangedNotifier current,
 * registers on it and reads lessonNumber from the arguments. It then obtains the singletons before
 * super.onCreate and restores the old notifier. onViewCreated fires that notifier so onViewChanged
 * binds the view fields, and onDestroyView clears them. bind, dismissLoading, showFinishButton and
 * the hint and tooltip methods re-post their superclass call through UiThreadExecutor, and
 * FragmentBuilder_ creates instances with lessonNumber in their arguments.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class DailyLessonEvaluationFragment_ extends DailyLessonEvaluationFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Current only while onCreate runs; this fragment registers on it there and fires it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * View returned by onCreateView and searched by internalFindViewById; null outside the view's
     * lifetime.
     */
    private View contentView_;
    /**
     * Bean map keyed by class; lookups for a class that was never put return null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static final String LESSON_NUMBER_ARG ="lessonNumber";

    public void onCreate(Bundle savedInstanceState) {
        // Without this swap the listener registration in init_ would join whatever notifier was
        // current; restoring it afterwards leaves that notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are assigned before super.onCreate, so they are ready when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads arguments before any service lookup; missing arguments or a missing key leave
        // lessonNumber unchanged.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
        resourceManager = ResourceManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("lessonNumber")) {
                lessonNumber = args.getInt("lessonNumber");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is the fallback only when the superclass supplies no view; the inflated view
        // is not attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        // Clearing the view fields after super.onDestroyView means clear or other later calls see
        // null instead of stale views.
        super.onDestroyView();
        contentView_ = null;
        bottomHint = null;
        tooltipContainer = null;
        root = null;
        scrollView = null;
        doneButton = null;
        fragmentContainer = null;
        continueWithLessonsRecyclerView = null;
    }

    /**
     * Runs via notifyViewChanged from onViewCreated; a view missing from the layout leaves its
     * field null.
     */
    public void onViewChanged(HasViews hasViews) {
        bottomHint = hasViews.internalFindViewById(R.id.bottomHint);
        tooltipContainer = hasViews.internalFindViewById(R.id.tooltipContainer);
        root = hasViews.internalFindViewById(R.id.root);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        doneButton = hasViews.internalFindViewById(R.id.doneButton);
        fragmentContainer = hasViews.internalFindViewById(R.id.fragmentContainer);
        continueWithLessonsRecyclerView = hasViews.internalFindViewById(R.id.continueWithLessonsRecyclerView);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass's onViewCreated, which therefore runs before the view fields
        // are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
        // Posts the superclass call to the main thread after zero delay, so callers on any thread
        // return immediately; every later override that calls UiThreadExecutor behaves the same
        // way.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                DailyLessonEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
            }
        }, 0L);
    }

    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                DailyLessonEvaluationFragment_.super.showFinishButton(doneButton, title, isMonster);
            }
        }, 0L);
    }

    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final ButtonView.ButtonType buttonType, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                DailyLessonEvaluationFragment_.super.showFinishButton(doneButton, title, buttonType, isMonster);
            }
        }, 0L);
    }

    /**
     * Typical use is builder().lessonNumber(n).build(), which stores n in the arguments for
     * onCreate to read.
     */
    public static DailyLessonEvaluationFragment_.FragmentBuilder_ builder() {
        return new DailyLessonEvaluationFragment_.FragmentBuilder_();
    }

    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<FriendDTO> friends, final boolean isMonster, final boolean showClassMatesResults) {
        // The superclass bind's call to showFinishButton is itself one of these wrappers, so the
        // button work is queued once more.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                DailyLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, friends, isMonster, showClassMatesResults);
            }
        }, 0L);
    }

    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                DailyLessonEvaluationFragment_.super.dismissLoading();
            }
        }, 0L);
    }

    public <T> T getBean(Class<T> clazz) {
        // Cast is unchecked; it holds because putBean pairs each key class with a value of that
        // type.
        return (T) beans_.get(clazz);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Null when no view exists, otherwise a search of the root view by id.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    protected void showBottomHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                DailyLessonEvaluationFragment_.super.showBottomHint(text);
            }
        }, 0L);
    }

    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                DailyLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<DailyLessonEvaluationFragment_.FragmentBuilder_, DailyLessonEvaluationFragment> {

        public DailyLessonEvaluationFragment build() {
            // Always instantiates this subclass so the argument, service and view wiring runs for
            // built fragments.
            DailyLessonEvaluationFragment_ fragment_ = new DailyLessonEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder itself so argument calls can be chained before build.
         */
        public DailyLessonEvaluationFragment_.FragmentBuilder_ lessonNumber(int lessonNumber) {
            args.putInt("lessonNumber", lessonNumber);
            return this;
        }
    }
}
