/*
 * Shows the result screen after a monster lesson. bind reads pass or fail from the test summary,
 * builds the profile and evaluation child fragments, retitles the evaluation fragment and
 * dismisses the loading state. After a delay through RunTask it then shows the finish button and,
 * on failure, the hint. The title, button text, button type, color and background helpers each map
 * that one success flag to a pair of resources, and subclasses may override the protected ones.
 * clear tears down the child fragments and views, and the getters hand the bound views to
 * BaseEvaluationFragment.
 */
package com.application.xeropan.fragments.evaluation;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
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
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class MonsterLessonEvaluationFragment extends BaseEvaluationFragment {
    /**
     * These view fields are bound by id from fragment_base_evaluation once the view exists. They
     * are null before that, and again after clear or view destruction.
     */
    @ViewById
    RecyclerView continueWithLessonsRecyclerView;
    @ViewById
    ButtonViewWithSecondary doneButton;
    @ViewById
    ObservableScrollView scrollView;
    @ViewById
    LinearLayout fragmentContainer;
    @ViewById
    LinearLayout root;
    /**
     * Holds the lesson type passed to the latest bind call.
     */
    private LessonType lessonType;
    /**
     * Handled as a StudentGroupFragment by clear, refreshStudentGroup and setStudentGroupLoading;
     * the last two cast it directly whenever it is non-null.
     */
    Fragment studentGroupFragment;
    /**
     * Filled from the arguments bundle under the key "lessonNumber".
     */
    @FragmentArg
    int lessonNumber;

    /**
     * Valid only after bind has built evaluationLessonFragment; it returns that child's root view.
     */
    public View getEvaluationLessonFragment() {
        return evaluationLessonFragment.getView();
    }

    @Override
    public void clear() {
        // super.clear runs first. The instanceof checks skip the child clear when a field is null
        // or holds another fragment type, and both fields are nulled either way.
        super.clear();

        if (studentGroupFragment instanceof StudentGroupFragment)
            ((StudentGroupFragment) studentGroupFragment).clear();

        if (classMateGroupFragment instanceof StudentGroupFragment)
            ((StudentGroupFragment) classMateGroupFragment).clear();

        studentGroupFragment = null;
        classMateGroupFragment = null;

        // doneButton and scrollView are cleared and dropped, while root is only emptied and kept,
        // so a repeated clear still empties root but skips the other two.
        if (doneButton != null) {
            doneButton.clear();
            doneButton = null;
        }
        if (scrollView != null) {
            scrollView.clear();
            scrollView = null;
        }

        if (root != null) {
            root.removeAllViews();
        }
    }

    /**
     * Does nothing until a student group fragment has been set.
     */
    public void refreshStudentGroup(List<FriendDTO> friends) {
        if (studentGroupFragment != null)
            ((StudentGroupFragment) studentGroupFragment).refresh(friends);
    }

    @Override
    public void setStudentGroupLoading(boolean isLoading) {
        if (studentGroupFragment != null)
            ((StudentGroupFragment) studentGroupFragment).setLoading(isLoading);
    }

    /**
     * Runs on the main thread. On a failed summary it uses the failure title, dark gray color,
     * ic_monster_failed, retry text and RETRY_BUTTON, and then shows the summary's hint text. On a
     * pass it uses the success title, blue color, ic_monster_success, next text and DONE_BUTTON,
     * with no hint.
     */
    @UiThread
    public void bind(LessonResultResponse lessonResult, UserDTO user, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM, LearnedWordsVM learnedWordsVM, List<? extends CrossReferenceItemVM> crossReferenceItemVMList, List<FriendDTO> friends, boolean showEvaluateWord, LessonType lessonType) {
        this.lessonType = lessonType;
        // Read once and captured by the delayed lambda, so the title and the button always agree
        // on pass or fail.
        boolean isSuccess = lessonResult.getTestSummary().isSuccess();
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        evaluationLessonFragment.overrideTitle(getTitle(isSuccess), getColor(isSuccess), getBackgroundRes(isSuccess));
        dismissLoading();

        // The finish button and the hint appear only after the 500 delay given to
        // RunTask.statTask. Passing true for isMonster selects the monster form of
        // showFinishButton.
        RunTask.statTask(500, () -> {
            showFinishButton(doneButton, getButtonText(isSuccess), getButtonType(isSuccess), true);
            if (!isSuccess)
                showBottomHint(lessonResult.getTestSummary().getHinttext());
        });
    }

    @Override
    protected RecyclerView getContinueWithLessonRecyclerView() {
        return continueWithLessonsRecyclerView;
    }

    /**
     * Protected so subclasses can swap the texts; bind calls it to pick the header.
     */
    protected String getTitle(boolean isSuccess) {
        return isSuccess ? getResources().getString(R.string.evaluation_monster_success) : getResources().getString(R.string.evaluation_monster_failure);
    }

    protected String getButtonText(boolean isSuccess) {
        return isSuccess ? getResources().getString(R.string.next) : getResources().getString(R.string.evaluation_monster_retry_button);
    }

    private ButtonView.ButtonType getButtonType(boolean isSuccess) {
        return isSuccess ? ButtonView.ButtonType.DONE_BUTTON : ButtonView.ButtonType.RETRY_BUTTON;
    }

    /**
     * Resolves a color value, not a resource id, and boxes it for overrideTitle.
     */
    private Integer getColor(boolean isSuccess) {
        return isSuccess ? getResources().getColor(R.color.ux_general_blue) : getResources().getColor(R.color.ux_expression_learner_tab_bar_dark_gray);
    }

    /**
     * Returns a drawable resource id, unlike getColor.
     */
    private Integer getBackgroundRes(boolean isSuccess) {
        return isSuccess ? R.drawable.ic_monster_success : R.drawable.ic_monster_failed;
    }

    public ButtonViewWithSecondary getDoneButton() {
        return doneButton;
    }

    @Override
    public ObservableScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public LinearLayout getFragmentContainer() {
        return fragmentContainer;
    }

    /**
     * Intentionally empty override of the base init hook.
     */
    @Override
    public void init() {}
}
