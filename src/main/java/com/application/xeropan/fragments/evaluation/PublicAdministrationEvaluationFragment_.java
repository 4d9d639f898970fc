/*
 * Wires a PublicAdministrationEvaluationFragment at runtime. onCreate injects the application and
 * manager singletons and the lessonNumber argument, onCreateView keeps the root view, and
 * onViewCreated looks up the layout's views by id into the parent's fields, which onDestroyView
 * clears. The show, bind and dismiss overrides hand the parent's implementation to
 * UiThreadExecutor so it runs on the main thread. Instances come from builder(), whose Bundle
 * carries the lesson number that onCreate reads back.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublicAdministrationEvaluationFragment_
        extends PublicAdministrationEvaluationFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key written by FragmentBuilder_.lessonNumber and read by injectFragmentArguments_; if
     * only one side changes, the argument is lost.
     */
    public static final String LESSON_NUMBER_ARG = "lessonNumber";
    /**
     * Root view from onCreateView; internalFindViewById searches only inside it.
     */
    private View contentView_;
    /**
     * onCreate installs this notifier while init_ runs, so the listener registration lands here,
     * and onViewCreated fires it to bind the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: a second putBean for the same class replaces the first, and getBean
     * returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    public static PublicAdministrationEvaluationFragment_.FragmentBuilder_ builder() {
        return new PublicAdministrationEvaluationFragment_.FragmentBuilder_();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers init_ and the parent's onCreate only; the previous notifier is restored
        // so components created later register with their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first so the injected services and lessonNumber are already set if the
        // parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
        resourceManager = ResourceManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments Bundle or no key, lessonNumber keeps its current value. Example:
        // builder().lessonNumber(3).build() stores 3, and onCreate then sets lessonNumber to 3.
        if (args_ != null) {
            if (args_.containsKey(LESSON_NUMBER_ARG)) {
                lessonNumber = args_.getInt(LESSON_NUMBER_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only when the parent returns null is fragment_base_evaluation inflated, with
        // attachToRoot false so the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed hierarchy; until the next onViewCreated these fields are null and
        // callers must allow for that.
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
        // A missing id leaves the field null; a view of another class throws ClassCastException on
        // assignment.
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
        // Views are bound only after super.onViewCreated returns, so the parent's onViewCreated
        // still sees these fields as null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
        // The arguments are captured as finals and passed unchanged; the other overrides below
        // follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublicAdministrationEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
            }

        }, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublicAdministrationEvaluationFragment_.super.showFinishButton(doneButton, title, isMonster);
            }

        }, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final ButtonView.ButtonType buttonType, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublicAdministrationEvaluationFragment_.super.showFinishButton(doneButton, title, buttonType, isMonster);
            }

        }, 0);
    }

    /**
     * The lists are passed by reference, so changes the caller makes before the task runs reach
     * the parent.
     */
    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> orderByPresetList, final List<FriendDTO> connectedFriends, final boolean isMonster, final LessonType type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublicAdministrationEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, orderByPresetList, connectedFriends, isMonster, type);
            }

        }, 0);
    }

    /**
     * Callers cannot assume loading has already been dismissed when this returns.
     */
    @Override
    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublicAdministrationEvaluationFragment_.super.dismissLoading();
            }

        }, 0);
    }

    @Override
    protected void showBottomHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublicAdministrationEvaluationFragment_.super.showBottomHint(text);
            }

        }, 0);
    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublicAdministrationEvaluationFragment_.super.showLanguageCollisionTooltip();
            }

        }, 0);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, which makes onViewChanged
        // set every field to null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PublicAdministrationEvaluationFragment_.FragmentBuilder_, PublicAdministrationEvaluationFragment>
    {


        @Override
        public PublicAdministrationEvaluationFragment build() {
            PublicAdministrationEvaluationFragment_ fragment_ = new PublicAdministrationEvaluationFragment_();
            // The fragment reads these arguments in onCreate, not here.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PublicAdministrationEvaluationFragment_.FragmentBuilder_ lessonNumber(int lessonNumber) {
            args.putInt(LESSON_NUMBER_ARG, lessonNumber);
            return this;
        }

    }

}
