/*
 * Builds the results screen shown after a chat-bot lesson. bind creates the profile,
 * lesson-evaluation and skills children through the base class. It then stacks the optional
 * learned-words and classmates panels and the friends panel into fragmentContainer, and shows a
 * hint, the continue-with-lessons options and, after a delay, the finish button. The friends panel
 * stays reachable afterwards through refreshStudentGroup and setStudentGroupLoading. clear undoes
 * what bind and view injection set up, releasing each child fragment before dropping the reference
 * to it.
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
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class ChatBotEvaluationFragment extends BaseEvaluationFragment {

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
     * Friends panel built in bind; it is null until then and again after clear, and the refresh
     * and loading methods check for that before casting.
     */
    Fragment studentGroupFragment;
    /**
     * Set only when bind receives at least one learned expression, so it may stay null for the
     * fragment's whole life.
     */
    Fragment learnedWordsFragment;

    /**
     * Most parameters feed one child panel each: friends feed the student group, lessonResult
     * supplies level points and classmates, and isMonster only reaches the finish button.
     */
    @UiThread
    public void bind(LessonResultResponse lessonResult, UserDTO user, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM, LearnedWordsVM learnedWordsVM, List<? extends CrossReferenceItemVM> crossReferenceItems, List<FriendDTO> friends, boolean isMonster, LessonType lessonType, boolean showClassMatesResults) {
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM, false);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM, user);
        studentGroupFragment = buildStudentGroupResultFragmentIfNeeded(friends, false, true);
        classMateGroupFragment = buildClassmatesResultFragmentIfNeeded(lessonResult.getClassmates(), false, true, showClassMatesResults);
        // Learned words need a non-null model with a non-empty expression list; a model with zero
        // expressions goes straight to the else branch.
        if (learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0) {
            learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
            // When a classmates panel exists it sits above the friends panel, and it is given
            // reduced bottom padding after being added.
            if(classMateGroupFragment != null) {
                // The argument order sets the on-screen order: learned words first, then
                // classmates, then friends.
                addFragments(R.id.fragmentContainer, learnedWordsFragment, classMateGroupFragment, studentGroupFragment);
                ((StudentGroupFragment) classMateGroupFragment).setHasToSetSmallPaddingBottom();
            }
            else {
                addFragments(R.id.fragmentContainer, learnedWordsFragment, studentGroupFragment);
            }
        }
        else {
            if(classMateGroupFragment != null) {
                addFragments(R.id.fragmentContainer, classMateGroupFragment, studentGroupFragment);
                ((StudentGroupFragment) classMateGroupFragment).setHasToSetSmallPaddingBottom();
            }
            else {
                addFragments(R.id.fragmentContainer, studentGroupFragment); //ez a studentGroupFragment
            }
        }
        dismissLoading();
        // Any result below three stars, for example two stars, makes the evaluation child show its
        // hint message.
        if(evaluateLessonVM.getStarNumber() != 3) {
            evaluationLessonFragment.showEvaluationHintMessage();
        }
        handleContinueWithLessonsOptions();
        // Show the finish button after a short delay
        RunTask.statTask(500, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                // Runs only when the 500 ms timer fires, after the rest of bind has finished;
                // isMonster is passed through unchanged.
                showFinishButton(doneButton, isMonster);
            }
        });
    }

    @Override
    public void init() {

    }

    /**
     * Child panels are released first with their own teardown, then their references are dropped.
     * instanceof is false for null, so children that were never built are skipped.
     */
    @Override
    public void clear() {
        super.clear();
        if (this.studentGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment) this.studentGroupFragment).clear();
        }
        if(this.classMateGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment) this.classMateGroupFragment).clear();
        }
        if(this.learnedWordsFragment instanceof LessonDetailsExpressionsFragment) {
            ((LessonDetailsExpressionsFragment) this.learnedWordsFragment).destroy();
        }
        this.studentGroupFragment = null;
        this.learnedWordsFragment = null;
        this.classMateGroupFragment = null;
        // The button and the scroll view get their own clear before being nulled, so a second call
        // to clear skips them.
        if (this.doneButton != null) {
            this.doneButton.clear();
            this.doneButton = null;
        }
        if (this.scrollView != null) {
            this.scrollView.clear();
            this.scrollView = null;
        }
        // root is only emptied here, not nulled.
        if (root != null) {
            root.removeAllViews();
        }
    }

    /**
     * Updates the friends panel in place with a new list. The call is ignored when bind has not
     * built the panel or clear has dropped it.
     */
    public void refreshStudentGroup(List<FriendDTO> friendList) {
        if (studentGroupFragment != null) {
            ((StudentGroupFragment) studentGroupFragment).refresh(friendList);
        }
    }

    @Override
    public void setStudentGroupLoading(boolean isLoading) {
        if( studentGroupFragment != null) {
            ((StudentGroupFragment) studentGroupFragment).setLoading(isLoading);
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

    public ButtonViewWithSecondary getDoneButton() {
        return doneButton;
    }

    @Override
    public ObservableScrollView getScrollView() {
        return scrollView;
    }
}
