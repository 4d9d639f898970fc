/*
 * Concrete AndroidAnnotations subclass that wires ChatBotEvaluationFragment into the fragment
 * lifecycle. onCreate injects the shared service instances and registers for view notifications,
 * and onCreateView inflates the layout. onViewCreated then fires onViewChanged, which fills each
 * @ViewById field by id, and onDestroyView nulls those fields again. Each @UiThread method of the
 * parent is overridden to pass the parent's implementation to UiThreadExecutor, so it runs on the
 * main thread whichever thread calls it. Instances are made through builder(), which attaches the
 * argument bundle.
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
import com.application.xeropan.models.enums.LessonType;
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

public final class ChatBotEvaluationFragment_ extends ChatBotEvaluationFragment implements HasViews, OnViewChangedListener, BeanHolder {


    /**
     * Root view returned from onCreateView. View lookups go through it, so it is null outside the
     * span between onCreateView and onDestroyView.
     */
    private View contentView_;

    /**
     * Per-instance notifier that collects this fragment as a listener during onCreate and later
     * calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; a second put for the same class replaces the first value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's own, so the registration
        // inside init_ lands on it. It is restored afterwards so that objects created later are
        // not attached to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills inherited fields with shared instances; all but the application object are
        // obtained through getInstance_(getActivity()).
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
        resourceManager = ResourceManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent supplies no view, the layout named in @EFragment is inflated without
        // attaching it to container, which leaves attachment to the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping every view reference lets the destroyed hierarchy be collected while the
        // fragment object itself may live on, for example on the back stack.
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
        // Each lookup returns null when contentView_ is missing, so a field ends up null if this
        // runs without a view.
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
        // contentView_ is set by this point, so the @ViewById fields are resolved here, after the
        // parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The parent's bind body is wrapped in a Runnable with an empty id and zero delay, so it runs
     * on the main thread whatever thread calls bind. The parameters are final so the Runnable can
     * capture them.
     */
    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferenceItems, final List<FriendDTO> friends, final boolean isMonster, final LessonType lessonType, final boolean showClassMatesResults) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, crossReferenceItems, friends, isMonster, lessonType, showClassMatesResults);
            }
        }, 0);

    }

    @Override
    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.dismissLoading();
            }
        }, 0);

    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
            }
        }, 0);

    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.showFinishButton(doneButton, title, isMonster);
            }
        }, 0);

    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final ButtonView.ButtonType type, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.showFinishButton(doneButton, title, type, isMonster);
            }
        }, 0);

    }

    /**
     * The unchecked cast holds as long as putBean stored a value of the class used as the key.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView instead of throwing.
        return (contentView_==null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    protected void showBottomHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.showBottomHint(text);
            }
        }, 0);

    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }, 0);

    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatBotEvaluationFragment> {


        /**
         * Each call returns a fresh instance that carries the builder's argument bundle.
         */
        @Override
        public ChatBotEvaluationFragment build() {
            ChatBotEvaluationFragment_ fragment_ = new ChatBotEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
