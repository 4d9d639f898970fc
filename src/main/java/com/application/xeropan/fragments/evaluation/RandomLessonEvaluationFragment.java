/*
 * Shows the evaluation screen for a random lesson. bind builds the profile, lesson-evaluation and
 * skills fragments, adds a learned-words fragment only when expressions exist, and dismisses
 * loading; it then shows the finish button from a RunTask callback. clear tears down that fragment
 * and the views.
 */
package com.application.xeropan.fragments.evaluation;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.fragments.LessonDetailsExpressionsFragment;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class RandomLessonEvaluationFragment extends BaseEvaluationFragment {

    @ViewById
    LinearLayout root;

    @ViewById
    ObservableScrollView scrollView;

    @ViewById
    ButtonViewWithSecondary doneButton;

    @ViewById
    LinearLayout fragmentContainer;

    @ViewById
    RecyclerView continueWithLessonsRecyclerView;

    /**
     * Filled from the "lessonNumber" argument in RandomLessonEvaluationFragment_.onCreate.
     */
    @FragmentArg
    int lessonNumber;

    /**
     * Set only when bind finds at least one expression; clear destroys and nulls it.
     */
    Fragment learnedWordsFragment;

    @UiThread
    public void bind(LessonResultResponse lessonResult, UserDTO user, EvaluateLessonVM evaluateLessonVM,
                     LessonSkillsVM lessonSkillsVM, LearnedWordsVM learnedWordsVM, boolean isMonster) {
        // user and lessonResult are dereferenced here, so both must be non-null.
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM, user);
        // A null VM, a null list or an empty list all skip the learned-words section; a VM with 0
        // expressions adds nothing to fragmentContainer.
        if (learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0) {
            learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
            addFragments(R.id.fragmentContainer, learnedWordsFragment);
        }
        dismissLoading();
        // isMonster is captured for the later call, and in RandomLessonEvaluationFragment_ that
        // call is rerouted to the main thread.
        RunTask.statTask(500, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                showFinishButton(doneButton, isMonster);
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public void clear() {
        super.clear();
        // instanceof is false for null, so this also covers a bind that never built the fragment.
        if (learnedWordsFragment instanceof LessonDetailsExpressionsFragment) {
            ((LessonDetailsExpressionsFragment) learnedWordsFragment).destroy();
        }
        learnedWordsFragment = null;
        if (doneButton != null) {
            doneButton.clear();
            doneButton = null;
        }
        if (scrollView != null) {

            scrollView = null;
        }
        // Only the children go; onDestroyView in RandomLessonEvaluationFragment_ later nulls root
        // itself.
        if (root != null) {
            root.removeAllViews();
        }
    }

    @Override
    public LinearLayout getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    public void setStudentGroupLoading(boolean isLoading) {

    }

    @Override
    protected RecyclerView getContinueWithLessonRecyclerView() {
        return continueWithLessonsRecyclerView;
    }

    @Override
    public ObservableScrollView getScrollView() {
        return scrollView;
    }
}
