/*
 * Shows the evaluation for a sample lesson. bind builds the lesson-evaluation fragment with
 * collected XP hidden, and may add learned words and reposition their container. It then dismisses
 * loading, schedules the finish button 500 ms later on the main looper and posts an EvolutionEvent
 * of type NONE. bind, setAnswerTitle and the delayed finish-button call first check isAdded.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.EvolutionEvent;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.OldLevelUpView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class SampleLessonEvaluationFragment extends BaseEvaluationFragment {

    @ViewById
    LinearLayout fragmentContainerRoot;

    @ViewById
    LinearLayout fragmentContainer;

    @ViewById
    ObservableScrollView scrollView;

    Fragment learnedWordsFragment;

    @ViewById
    ButtonViewWithSecondary doneButton;

    @ViewById
    RecyclerView continueWithLessonsRecyclerView;

    public void bind(EvaluateLessonVM evaluateLessonVM, LearnedWordsVM learnedWordsVM) {
        if (isAdded()) {
            evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
            evaluationLessonFragment.hideCollectedXp();
            if (learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0) {
                learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
                addFragments(R.id.fragmentContainer, learnedWordsFragment);
                // The cast requires fragmentContainerRoot's layout params to be FrameLayout
                // params; gravity TOP pins the container to the top.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragmentContainerRoot.getLayoutParams();
                layoutParams.gravity = Gravity.TOP;
                fragmentContainerRoot.setLayoutParams(layoutParams);
                // Offsets by the _25sdp dimension only for CHAT_BOT; a null or any other type
                // gives 0.
                fragmentContainerRoot.setTranslationY(type != null && type == LessonType.CHAT_BOT ? getResources().getDimension(R.dimen._25sdp) : 0);
            }
            dismissLoading();
            // postDelayed counts milliseconds, so the button appears 500 ms after bind.
            new Handler(Looper.getMainLooper()).postDelayed(this::showFinishButtonOnUiThread, 500);
            ServiceBus.triggerEvent(new EvolutionEvent(OldLevelUpView.EvolutionType.NONE));
        }
    }

    public void setAnswerTitle(String title) {
        // Does nothing before bind has built evaluationLessonFragment.
        if (isAdded() && evaluationLessonFragment != null) {
            evaluationLessonFragment.setAnswersTitle(title);
        }
    }

    @UiThread
    void showFinishButtonOnUiThread() {
        // Rechecks because the fragment may have detached during the 500 ms wait; the non-monster
        // button is always used.
        if (isAdded()) {
            showFinishButton(doneButton, false);
        }
    }

    @Override
    protected ViewGroup getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    public void init() {

    }

    @Override
    public void setStudentGroupLoading(boolean isLoading) {

    }

    @Override
    protected RecyclerView getContinueWithLessonRecyclerView() {
        return continueWithLessonsRecyclerView;
    }

    @Override
    protected ObservableScrollView getScrollView() {
        return scrollView;
    }
}
