/*
 * Shows the result screen for a daily lesson. bind builds the child fragments for profile,
 * evaluation, skills, student group, classmates and learned words. It adds a subset of them, in a
 * fixed order, to fragmentContainer depending on which exist. It then dismisses loading and
 * schedules the finish button. clear tears down the child fragments and view references.
 * refreshStudentGroup and setStudentGroupLoading forward to the student group fragment while it
 * exists.
 */
package com.application.xeropan.fragments.evaluation;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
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
public class DailyLessonEvaluationFragment extends BaseEvaluationFragment {

    /**
     * Bound by view id from the layout; each is null until the view is bound.
     */
    @ViewById ObservableScrollView scrollView;
    @ViewById ButtonViewWithSecondary doneButton;
    @ViewById LinearLayout root;
    @ViewById LinearLayout fragmentContainer;
    @ViewById RecyclerView continueWithLessonsRecyclerView;
    /**
     * Child fragments created in bind and released in clear; held as Fragment, so the calls below
     * cast to the concrete type.
     */
    Fragment learnedWordsFragment;
    Fragment studentGroupFragment;

    /**
     * Supplied through the fragment arguments under the lessonNumber key.
     */
    @FragmentArg int lessonNumber;
    @Override public void init() {

    }

    /**
     * Runs on the main thread; the learned words section is shown only when learnedWordsVM is
     * non-null and has at least one expression.
     */
    @UiThread
    public void bind(LessonResultResponse lessonResult, UserDTO user, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM,
                     LearnedWordsVM learnedWordsVM, List<FriendDTO> friends, boolean isMonster, boolean showClassMatesResults) {
        // Builds the profile, evaluation and skills fragments into inherited fields; only the
        // fragments passed to addFragments below are added in this method.
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM, user);
        studentGroupFragment = buildStudentGroupResultFragmentIfNeeded(friends,true, false);
        // The branches below treat a null result as "no classmates section".
        classMateGroupFragment = buildClassmatesResultFragmentIfNeeded(lessonResult.getClassmates(),false, false, showClassMatesResults);

        // Order is learned words, classmates, student group; for example, two expressions and no
        // classmates give learnedWords then studentGroup, and zero expressions with classmates
        // give classmates then studentGroup.
        if(learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0){
            learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
            if(classMateGroupFragment != null){
                // Whenever the classmates section is shown, it is switched to the smaller bottom
                // padding.
                addFragments(R.id.fragmentContainer, learnedWordsFragment, classMateGroupFragment, studentGroupFragment);
                ((StudentGroupFragment)classMateGroupFragment).setHasToSetSmallPaddingBottom();
            }else{
                addFragments(R.id.fragmentContainer, learnedWordsFragment, studentGroupFragment);
            }
        }else if(classMateGroupFragment != null){
            addFragments(R.id.fragmentContainer, classMateGroupFragment, studentGroupFragment);
            ((StudentGroupFragment)classMateGroupFragment).setHasToSetSmallPaddingBottom();
        }else{
            addFragments(R.id.fragmentContainer, studentGroupFragment);
        }

        dismissLoading();

        // Loading is dismissed first; 500 is passed to RunTask.statTask as the wait before
        // showFinishButton runs.
        RunTask.statTask(500, () -> showFinishButton(doneButton, isMonster));
    }

    @Override
    public void clear() {
        // Superclass cleanup runs first, then the child fragments this class owns.
        super.clear();

        // The instanceof checks also skip null fields, so clear does nothing more for these
        // fragments when called before bind or a second time.
        if(studentGroupFragment instanceof StudentGroupFragment){
            ((StudentGroupFragment)studentGroupFragment).clear();
        }
        if(classMateGroupFragment instanceof StudentGroupFragment){
            ((StudentGroupFragment)classMateGroupFragment).clear();
        }
        if(learnedWordsFragment instanceof LessonDetailsExpressionsFragment){
            ((LessonDetailsExpressionsFragment) learnedWordsFragment).destroy();
        }

        studentGroupFragment = null;
        learnedWordsFragment = null;
        classMateGroupFragment = null;

        // Lets the button release its own state before the reference is dropped.
        if(doneButton != null) {
            doneButton.clear();
            doneButton = null;
        }

        if(scrollView != null){
            scrollView = null;
        }

        // Empties the root layout of every child view.
        if(root != null){
            root.removeAllViews();
        }
    }

    public void refreshStudentGroup(List<FriendDTO> classMates) {
        // Does nothing before bind or after clear, while the fragment field is null.
        if(studentGroupFragment != null){
            ((StudentGroupFragment)studentGroupFragment).refresh(classMates);
        }
    }

    @Override
    public void setStudentGroupLoading(boolean isLoading) {
        // Same guard as refreshStudentGroup: ignored when no student group fragment exists.
        if(studentGroupFragment != null){
            ((StudentGroupFragment)studentGroupFragment).setLoading(isLoading);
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

    /**
     * Null once clear has run, since clear drops this reference.
     */
    @Override
    public ObservableScrollView getScrollView() {
        return scrollView;
    }
}
