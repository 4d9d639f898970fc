/*
 * Wraps CampaignLessonEvaluationFragment so its services and views are filled in and its UI
 * methods always run on the UI thread. onCreate installs this fragment's own view-change notifier,
 * and init_ registers the fragment and fetches six instances: the application, web-server service,
 * lesson manager, tooltip manager, session manager and resource manager. After onViewCreated fires
 * the notifier, onViewChanged assigns seven views, two of which (bottomHint, tooltipContainer) are
 * fields declared above CampaignLessonEvaluationFragment. bind, dismissLoading, showBottomHint,
 * showLanguageCollisionTooltip and the finish-button methods are each posted to the UI-thread
 * executor before reaching the parent. builder() produces instances carrying the argument bundle.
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

public final class CampaignLessonEvaluationFragment_ extends CampaignLessonEvaluationFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView; internalFindViewById searches only inside it and returns null
     * while it is unset.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped around init_ so the registration there lands on this
        // fragment's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view, if any, is used; otherwise fragment_base_evaluation is inflated
        // without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // All seven view fields are cleared, including the two inherited ones, so no destroyed
        // view is kept.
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
        // Unlike some fragments, no init() call follows these lookups; the parent's init is empty
        // anyway and content comes from bind.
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
        // Fires onViewChanged only after contentView_ is set; earlier, every lookup would be null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CampaignLessonEvaluationFragment_.FragmentBuilder_ builder() {
        return new CampaignLessonEvaluationFragment_.FragmentBuilder_();
    }

    @Override
    public <T_T> T_T getBean(Class<T_T> clazz) {
        // Returns null for a class never stored through putBean.
        return (T_T) (beans_.get(clazz));
    }

    @Override
    public <T_T extends View> T_T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T_T) contentView_.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Must run before super.onCreate so the six service fields are assigned while the parent's
        // onCreate runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
        resourceManager = ResourceManager_.getInstance_(getActivity());
    }

    @Override
    public <T_T> void putBean(Class<T_T> clazz, T_T object) {
        beans_.put(clazz, object);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean fromQuickPlay) {
        // Because the parent calls showFinishButton on itself, this override catches those calls
        // too: bind's delayed call goes through showFinishButtonOnUiThread and then here, so it is
        // posted to the UI thread twice before the parent's code runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showFinishButton(doneButton, fromQuickPlay);
            }
        }
                , 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String customTitle, final boolean fromQuickPlay) {
        // Same UI-thread dispatch for the overload that takes a custom title.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showFinishButton(doneButton, customTitle, fromQuickPlay);
            }
        }
                , 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String customTitle, final ButtonView.ButtonType buttonType, final boolean fromQuickPlay) {
        // Same UI-thread dispatch for the overload that also takes a button type.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showFinishButton(doneButton, customTitle, buttonType, fromQuickPlay);
            }
        }
                , 0);
    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferences, final List<FriendDTO> classMates, final boolean fromQuickPlay, final LessonType lessonType, final boolean showClassMatesResults) {
        // Callers may invoke bind from any thread; the arguments are captured as finals and the
        // parent's bind runs later on the UI thread, where it checks isAdded.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, crossReferences, classMates, fromQuickPlay, lessonType, showClassMatesResults);
            }
        }
                , 0);
    }

    @Override
    public void dismissLoading() {
        // The parent's bind calls dismissLoading, so even from the UI thread it is queued as a
        // separate task rather than run inline.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.dismissLoading();
            }
        }
                , 0);
    }

    @Override
    protected void showBottomHint(final String text) {
        // The hint text is captured and applied on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showBottomHint(text);
            }
        }
                , 0);
    }

    @Override
    void showFinishButtonOnUiThread(final boolean fromQuickPlay) {
        // Reached from the Handler runnable in the parent's bind, which already runs on the main
        // looper; it is still queued once more here.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showFinishButtonOnUiThread(fromQuickPlay);
            }
        }
                , 0);
    }

    @Override
    protected void showLanguageCollisionTooltip() {
        // Tooltip display is posted to the UI thread like the other view-touching methods.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }
                , 0);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<CampaignLessonEvaluationFragment_.FragmentBuilder_, CampaignLessonEvaluationFragment> {

        @Override
        public CampaignLessonEvaluationFragment build() {
            // Instantiating this subclass is what makes the thread dispatch and view wiring above
            // apply; args carries the builder's collected arguments.
            CampaignLessonEvaluationFragment_ fragment_ = new CampaignLessonEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
