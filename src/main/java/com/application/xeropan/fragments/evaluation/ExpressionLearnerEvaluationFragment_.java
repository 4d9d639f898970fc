/*
 * Subclass of ExpressionLearnerEvaluationFragment that injects its arguments, its singleton
 * services and its views, and posts UI-thread methods. onCreate runs init_ while this fragment's
 * own view-change notifier is the active one, so the listener registration lands on that notifier.
 * onCreateView keeps the inflated root in contentView_. onViewCreated then fires the notifier, and
 * onViewChanged looks up each view field by id in that root. onDestroyView nulls them all again.
 * Methods marked for the UI thread are overridden to post the parent implementation through
 * UiThreadExecutor. FragmentBuilder_ creates instances with an argument Bundle that
 * injectFragmentArguments_ reads back in onCreate.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class ExpressionLearnerEvaluationFragment_
    extends ExpressionLearnerEvaluationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by FragmentBuilder_.lessonNumber and injectFragmentArguments_; both must
     * use the same string for the value to arrive.
     */
    public final static String LESSON_NUMBER_ARG = "lessonNumber";

    private View contentView_;

    /**
     * Per-instance notifier that collects this fragment as a listener during onCreate and is fired
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Simple class-to-instance map for getBean and putBean; an unregistered class yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in and restored afterwards so that registrations made
        // during init_ and super.onCreate go to this instance's notifier and not to whatever was
        // active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment so that onViewChanged runs when onViewCreated fires the
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // These service fields are inherited from the base fragment and are filled from singleton
        // accessors before super.onCreate runs.
        this.app = XeropanApplication_.getInstance();
        this.webServerService = WebServerService_.getInstance_(getActivity());
        this.lessonManager = LessonManager_.getInstance_(getActivity());
        this.tooltipManager = TooltipManager_.getInstance_(getActivity());
        this.sessionManager = SessionManager_.getInstance_(getActivity());
        this.resourceManager = ResourceManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent creates no view, the evaluation layout is inflated here so contentView_ is
        // never left null after this method.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // All view references, including the inherited bottomHint and tooltipContainer, are
        // cleared after the parent tears down, so they read null until the next onViewChanged.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches contentView_; if it is null every field becomes null.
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
        // Firing the notifier only after super.onViewCreated means view fields are still unset
        // while the parent's onViewCreated runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ExpressionLearnerEvaluationFragment_.FragmentBuilder_ builder() {
        return new ExpressionLearnerEvaluationFragment_.FragmentBuilder_();
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
        // The parent method is posted to the UI thread with delay 0L, so it runs later rather than
        // inside this call, and the arguments are captured as finals for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
            }
        }, 0L);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.showFinishButton(doneButton, title, isMonster);
            }
        }, 0L);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final ButtonView.ButtonType buttonType, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.showFinishButton(doneButton, title, buttonType, isMonster);
            }
        }, 0L);
    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<FriendDTO> friends, final boolean isMonster, final boolean showClassMatesResults) {
        // bind is posted the same way, so the child fragments are built after this call returns;
        // callers must not rely on them being ready right away.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, friends, isMonster, showClassMatesResults);
            }
        }, 0L);
    }

    @Override
    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.dismissLoading();
            }
        }, 0L);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> classType) {
        // Unchecked cast of the stored instance; a missing key returns null.
        return ((T) beans_ .get(classType));
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged; returns null before onCreateView or after onDestroyView instead
        // of throwing.
        View view = contentView_;
        if (view == null) {
            return (null);
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public<T> void putBean(Class<T> classType, T instance) {
        beans_ .put(classType, instance);
    }

    @Override
    protected void showBottomHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.showBottomHint(text);
            }
        }, 0L);
    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }, 0L);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or without the key, lessonNumber keeps its default of 0.
        if (args_ !=null) {
            if (args_ .containsKey(LESSON_NUMBER_ARG)) {
                lessonNumber = args_ .getInt(LESSON_NUMBER_ARG);
            }
        }
    }

    /**
     * Builder that fills an argument Bundle and attaches it to a new instance, e.g.
     * builder().lessonNumber(3).build() gives a fragment whose lessonNumber is injected as 3 in
     * onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ExpressionLearnerEvaluationFragment_.FragmentBuilder_, ExpressionLearnerEvaluationFragment>
    {


        @Override
        public ExpressionLearnerEvaluationFragment build() {
            ExpressionLearnerEvaluationFragment_ fragment_ = new ExpressionLearnerEvaluationFragment_();
            // Arguments are attached before the fragment is added, which is what
            // injectFragmentArguments_ later reads.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ lessonNumber(int lessonNumber) {
            args.putInt("lessonNumber", lessonNumber);
            return this;
        }

    }

}
