/*
 * Shows the end-of-lesson summary for an expression-learning lesson by building child fragments
 * from the lesson result and placing them into the shared evaluation layout. bind builds the
 * profile, lesson-evaluation and skills fragments, adds the learned-words and student-group
 * fragments to fragmentContainer when they exist, then dismisses loading, sets up the
 * continue-with-lessons list and shows the done button after a delay. clear releases those
 * children and the bound views. The getters hand the injected views to BaseEvaluationFragment. The
 * generated subclass fills the fields and posts bind to the UI thread.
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
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class ExpressionLearnerEvaluationFragment extends BaseEvaluationFragment {

    @FragmentArg
    int lessonNumber;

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
     * Child fragments created in bind and released in clear; both stay null until bind runs.
     */
    Fragment studentGroupFragment;
    Fragment learnedWordsFragment;

    @Override
    public void init() {

    }

    @UiThread
    public void bind(LessonResultResponse result, UserDTO user, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM, LearnedWordsVM learnedWordsVM, List<FriendDTO> friends, boolean isMonster, boolean showClassMatesResults) {
        // These three fragments go into inherited fields, and this method does not add them to
        // fragmentContainer.
        this.profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(result.getLevelPointsIncreased()));
        this.evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        this.lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM, user);
        this.studentGroupFragment = null;
        // A result id of 0 skips the student-group fragment, so it stays null and null is what
        // gets passed to addFragments below.
        if(result.getId() != 0){
            this.studentGroupFragment = buildStudentGroupResultFragmentIfNeeded(friends, true, false);
        }
        // The learned-words fragment is built only for a non-null, non-empty expression list, e.g.
        // three expressions take this branch and an empty list falls through to the else.
        if(learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0){
            // scrollView must already be bound here; after clear it is null until the views are
            // injected again.
            this.learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
            // classMateGroupFragment is inherited and is not built in this method, so which branch
            // runs depends on the value it already holds.
            if (this.classMateGroupFragment != null) {
                addFragments(R.id.fragmentContainer, this.learnedWordsFragment, this.classMateGroupFragment, this.studentGroupFragment);
            } else {
                addFragments(R.id.fragmentContainer, this.learnedWordsFragment, this.studentGroupFragment);
            }
        }else{
            if (this.classMateGroupFragment != null) {
                addFragments(R.id.fragmentContainer, this.classMateGroupFragment, this.studentGroupFragment);
            } else {
                addFragments(R.id.fragmentContainer, this.studentGroupFragment);
            }
        }

        dismissLoading();
        handleContinueWithLessonsOptions();
        // The done button is scheduled through RunTask.statTask with 500 rather than shown
        // immediately, after loading is dismissed and the continue options are handled.
        RunTask.statTask(500, () -> showFinishButton(doneButton, isMonster));
    }


    @Override
    public void clear() {
        super.clear();
        // The instanceof checks also fail for null, so fragments that were never built are skipped
        // without a separate null check.
        if (studentGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment) studentGroupFragment).clear();
        }
        if (classMateGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment) classMateGroupFragment).clear();
        }
        if(learnedWordsFragment instanceof LessonDetailsExpressionsFragment){
            ((LessonDetailsExpressionsFragment) learnedWordsFragment).destroy();
        }
        // References are dropped after the children are cleared so the order matters: clearing
        // first needs the live objects.
        studentGroupFragment = null;
        learnedWordsFragment = null;
        classMateGroupFragment = null;
        if (doneButton != null) {
            doneButton.clear();
            doneButton = null;
        }
        // After this, getScrollView returns null until onViewChanged binds the views again.
        if (scrollView != null) {
            scrollView.clear();
            scrollView = null;
        }
        if (root != null) {
            root.removeAllViews();
        }
    }

    @Override
    public LinearLayout getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    protected RecyclerView getContinueWithLessonRecyclerView() {
        return continueWithLessonsRecyclerView;
    }

    @Override
    public ObservableScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Loading state for the student group is ignored here, unlike in
     * GrammarLessonEvaluationFragment.
     */
    @Override
    public void setStudentGroupLoading(boolean isLoading) {

    }


}
