/*
 * Wires a RandomLessonEvaluationFragment at runtime. onCreate installs its own notifier, injects
 * the manager singletons and the lessonNumber argument, and then runs the parent's onCreate.
 * onCreateView keeps the root view that onViewCreated searches to fill the parent's view fields,
 * and onDestroyView clears them. The overridden show, bind and dismiss calls are forwarded to the
 * parent through UiThreadExecutor, so they run on the main thread. builder() creates instances
 * with the argument Bundle.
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
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RandomLessonEvaluationFragment_
        extends RandomLessonEvaluationFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Same key is used by the builder setter and by injectFragmentArguments_; both must agree.
     */
    public static final String LESSON_NUMBER_ARG = "lessonNumber";
    /**
     * Set in onCreateView and nulled in onDestroyView; it bounds every internalFindViewById
     * lookup.
     */
    private View contentView_;
    /**
     * Fired from onViewCreated; onViewChanged is registered on it during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * getBean returns null for a class that was never passed to putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    public static RandomLessonEvaluationFragment_.FragmentBuilder_ builder() {
        return new RandomLessonEvaluationFragment_.FragmentBuilder_();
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
        // The notifier is restored after the parent's onCreate so this fragment's registration
        // does not leak to others.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection precedes super.onCreate, so lessonNumber and the services are ready when it
        // runs.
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
        // A missing Bundle or key leaves lessonNumber at its Java default of 0, unless it was set
        // before.
        if (args_ != null) {
            if (args_.containsKey(LESSON_NUMBER_ARG)) {
                lessonNumber = args_.getInt(LESSON_NUMBER_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_base_evaluation, not attached to the container, only if
        // the parent supplied no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view so the fragment does not keep the destroyed layout; a later clear
        // then skips its null-guarded steps.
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
        // Looks up each id inside contentView_; an absent id yields null for that field.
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
        // Binding happens after the parent's onViewCreated, so that method cannot rely on these
        // fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
        // Each parameter is captured as a final for the Runnable; the parent's method does the
        // work on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
            }

        }, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.showFinishButton(doneButton, title, isMonster);
            }

        }, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final ButtonView.ButtonType buttonType, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.showFinishButton(doneButton, title, buttonType, isMonster);
            }

        }, 0);
    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final boolean isMonster) {
        // This lets the delayed RunTask callback in bind, and any background caller, reach views
        // safely on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, isMonster);
            }

        }, 0);
    }

    @Override
    public void dismissLoading() {
        // Completion is not guaranteed when this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.dismissLoading();
            }

        }, 0);
    }

    @Override
    protected void showBottomHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.showBottomHint(text);
            }

        }, 0);
    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
            }

        }, 0);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // No view means no lookup: null is returned.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    /**
     * build returns this subclass typed as RandomLessonEvaluationFragment, so the injection above
     * applies.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<RandomLessonEvaluationFragment_.FragmentBuilder_, RandomLessonEvaluationFragment>
    {


        @Override
        public RandomLessonEvaluationFragment build() {
            RandomLessonEvaluationFragment_ fragment_ = new RandomLessonEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Chainable: returns this after storing the int under LESSON_NUMBER_ARG.
         */
        public RandomLessonEvaluationFragment_.FragmentBuilder_ lessonNumber(int lessonNumber) {
            args.putInt(LESSON_NUMBER_ARG, lessonNumber);
            return this;
        }

    }

}
