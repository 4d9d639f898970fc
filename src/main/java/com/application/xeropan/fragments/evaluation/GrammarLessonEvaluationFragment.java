/*
 * Shows the end-of-lesson summary for a grammar lesson in the shared evaluation layout, following
 * the same pattern as the expression-learner screen with classmates support added. bind builds the
 * profile, lesson-evaluation and skills fragments plus a student-group fragment and an optional
 * classmates fragment, adds the learned-words, classmates and student-group fragments to
 * fragmentContainer, then dismisses loading and shows the done button after a delay.
 * refreshStudentGroup and setStudentGroupLoading forward later updates to the student-group
 * fragment built by bind. clear releases the children and the bound views.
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
public class GrammarLessonEvaluationFragment extends BaseEvaluationFragment {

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

    Fragment studentGroupFragment;
    Fragment learnedWordsFragment;

    @Override
    public void init() {
    }

    @UiThread
    public void bind(LessonResultResponse result, UserDTO user, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM, LearnedWordsVM learnedWordsVM, List<FriendDTO> friends, boolean isMonster, boolean showClassMatesResults) {
        this.profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(result.getLevelPointsIncreased()));
        this.evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        this.lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM, user);
        // Unlike the expression variant, the student-group fragment is requested regardless of the
        // result id.
        this.studentGroupFragment = buildStudentGroupResultFragmentIfNeeded(friends, true, false);
        // The classmates fragment comes from the result's classmates and the showClassMatesResults
        // flag; when it is null, the branches below leave it out.
        this.classMateGroupFragment = buildClassmatesResultFragmentIfNeeded(result.getClassmates(), true, false,showClassMatesResults);
        if(learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0){
            this.learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
            // When classmates are shown, the fragment is cast to StudentGroupFragment after being
            // added and told to use small bottom padding; the cast assumes that is the type built.
            if (this.classMateGroupFragment != null) {
                addFragments(R.id.fragmentContainer, this.learnedWordsFragment, this.classMateGroupFragment, this.studentGroupFragment);
                ((StudentGroupFragment)this.classMateGroupFragment).setHasToSetSmallPaddingBottom();
            } else {
                addFragments(R.id.fragmentContainer, this.learnedWordsFragment, this.studentGroupFragment);
            }
        }else{
            if (this.classMateGroupFragment != null) {
                addFragments(R.id.fragmentContainer, this.classMateGroupFragment, this.studentGroupFragment);
                ((StudentGroupFragment)this.classMateGroupFragment).setHasToSetSmallPaddingBottom();
            } else {
                addFragments(R.id.fragmentContainer, this.studentGroupFragment);
            }
        }


        dismissLoading();
        handleContinueWithLessonsOptions();
        // Same delayed reveal as the expression screen, written with an explicit TimerCallback
        // whose complete shows the done button.
        RunTask.statTask(500, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                showFinishButton(doneButton, isMonster);
            }
        });
    }

    @Override
    public void clear() {
        super.clear();
        if (studentGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment) studentGroupFragment).clear();
        }
        if (classMateGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment) classMateGroupFragment).clear();
        }
        if (learnedWordsFragment instanceof LessonDetailsExpressionsFragment) {
            ((LessonDetailsExpressionsFragment) learnedWordsFragment).destroy();
        }
        studentGroupFragment = null;
        learnedWordsFragment = null;
        classMateGroupFragment = null;
        if (doneButton != null) {
            doneButton.clear();
            doneButton = null;
        }
        // The scroll view is only dereferenced here, not cleared, so getScrollView returns null
        // afterwards.
        if (scrollView != null) {
            scrollView = null;
        }
        if (root != null) {
            root.removeAllViews();
        }
    }

    /**
     * Forwards a new friend list to the student-group fragment built in bind; before bind or after
     * clear the reference is null and nothing happens.
     */
    public void refreshStudentGroup(List<FriendDTO> friends) {
        if (studentGroupFragment != null) {
            ((StudentGroupFragment) studentGroupFragment).refresh(friends);
        }
    }

    /**
     * Forwards the loading flag to the student-group fragment, again only while it exists.
     */
    @Override
    public void setStudentGroupLoading(boolean isLoading) {
        if (this.studentGroupFragment != null) {
            ((StudentGroupFragment) this.studentGroupFragment).setLoading(isLoading);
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


}
