/*
 * Wires the checkpoint evaluation fragment to its arguments, services and views, and moves its
 * screen-updating calls onto the main thread. In onCreate it makes its own OnViewChangedNotifier
 * current, registers itself on it, and copies lessonNumber from the arguments. It then fetches the
 * service singletons, calls super.onCreate and restores the previous notifier. The view comes from
 * the superclass or from the fragment_base_evaluation layout; onViewCreated fires the notifier,
 * which runs onViewChanged to bind each view field by id, and onDestroyView clears them. UI
 * methods such as bind, dismissLoading and showFinishButton re-post their superclass call through
 * UiThreadExecutor.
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
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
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

public final class CheckpointLessonEvaluationFragment_ extends CheckpointLessonEvaluationFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Made current only during onCreate, so the registration inside init_ attaches to this
     * fragment alone; onViewCreated later fires it to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view searched by internalFindViewById; it is null before onCreateView and after
     * onDestroyView, and lookups then return null.
     */
    private View contentView_;
    /**
     * Per-fragment bean store keyed by class; getBean returns null for any class never passed to
     * putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Same literal key that the builder writes and injectFragmentArguments_ reads.
     */
    public static final String LESSON_NUMBER_ARG ="lessonNumber";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so registerOnViewChangedListener lands on this
        // fragment's notifier; the old notifier is restored afterwards so components created later
        // register on their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs ahead of super.onCreate, so lessonNumber and the service fields are already set
        // when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity() is usable here because onCreate follows attachment in the fragment
        // lifecycle.
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
        resourceManager = ResourceManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments or no lessonNumber key, the field is left unchanged rather than reset.
        if (args != null) {
            if (args.containsKey("lessonNumber")) {
                lessonNumber = args.getInt("lessonNumber");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used as is; only a null result falls back to
        // inflating the layout, with attachToRoot false because the framework adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference once the hierarchy is destroyed, so the fragment does not
        // keep the old views; onViewChanged sets them again for the next view.
        contentView_ = null;
        bottomHint = null;
        tooltipContainer = null;
        root = null;
        scrollView = null;
        doneButton = null;
        fragmentContainer = null;
        continueWithLessonsRecyclerView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on contentView_, so an id absent from the
        // layout leaves its field null.
        bottomHint = hasViews.internalFindViewById(R.id.bottomHint);
        tooltipContainer = hasViews.internalFindViewById(R.id.tooltipContainer);
        root = hasViews.internalFindViewById(R.id.root);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        doneButton = hasViews.internalFindViewById(R.id.doneButton);
        fragmentContainer = hasViews.internalFindViewById(R.id.fragmentContainer);
        continueWithLessonsRecyclerView = hasViews.internalFindViewById(R.id.continueWithLessonsRecyclerView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires after super.onViewCreated, so the superclass's onViewCreated runs
        // before these view fields are filled in.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
        // Queues the superclass call on the main thread with zero delay instead of running it
        // inline, so the method returns at once and may be called from any thread; every override
        // below that wraps UiThreadExecutor follows the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
            }
        }, 0L);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.showFinishButton(doneButton, title, isMonster);
            }
        }, 0L);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final ButtonView.ButtonType buttonType, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.showFinishButton(doneButton, title, buttonType, isMonster);
            }
        }, 0L);
    }

    /**
     * For example, builder().lessonNumber(3).build() gives an instance whose arguments hold
     * lessonNumber=3, which onCreate later copies into the field.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferences, final List<FriendDTO> friends, final boolean isMonster) {
        // All eight arguments are final captures, forwarded unchanged when the main thread runs
        // the task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, crossReferences, friends, isMonster);
            }
        }, 0L);
    }

    @Override
    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.dismissLoading();
            }
        }, 0L);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // The unchecked cast holds as long as entries only come from putBean, whose signature ties
        // the key class to the value type.
        return (T) beans_.get(clazz);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    protected void showBottomHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.showBottomHint(text);
            }
        }, 0L);
    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CheckpointLessonEvaluationFragment> {

        @Override
        public CheckpointLessonEvaluationFragment build() {
            // Builds this subclass even though the declared type is the parent, so the wiring
            // above runs for every fragment made through the builder.
            CheckpointLessonEvaluationFragment_ fragment_ = new CheckpointLessonEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ lessonNumber(int lessonNumber) {
            // Stored in the arguments bundle, which survives fragment re-creation, and read back
            // in injectFragmentArguments_.
            args.putInt("lessonNumber", lessonNumber);
            return this;
        }
    }
}
