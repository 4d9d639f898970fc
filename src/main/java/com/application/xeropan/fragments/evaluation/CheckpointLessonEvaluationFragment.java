/*
 * Builds the results screen shown after a checkpoint lesson. bind sets up only the profile and
 * lesson-evaluation children through the base class. After a delay it shows a finish button whose
 * text and type depend on whether three stars were earned. Below three stars the button becomes a
 * retry button and a failure hint appears at the bottom. clear releases the friends panel, the
 * done button and the scroll view and empties root, and refreshStudentGroup and
 * setStudentGroupLoading act on that panel only while it is set.
 */
package com.application.xeropan.fragments.evaluation;

import android.content.res.Resources;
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
public class CheckpointLessonEvaluationFragment extends BaseEvaluationFragment {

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
     * Injected from the fragment's argument bundle, which the builder attaches.
     */
    @FragmentArg
    int lessonNumber;
    /**
     * Friends panel; refresh and loading calls are ignored while it is null.
     */
    Fragment studentGroupFragment;

    @Override
    public void init() {

    }

    /**
     * instanceof is false for a null panel, so clear skips the panel's own teardown when none was
     * set.
     */
    @Override
    public void clear() {
        super.clear();
        if (this.studentGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment) this.studentGroupFragment).clear();
        }
        this.studentGroupFragment = null;
        if (this.doneButton != null) {
            this.doneButton.clear();
            this.doneButton = null;
        }
        if (this.scrollView != null) {
            this.scrollView.clear();
            this.scrollView = null;
        }
        if (root != null) {
            root.removeAllViews();
        }
    }

    @UiThread
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferenceItems, final List<FriendDTO> friends, final boolean isCheckpointLessonFirstLesson) {
        // Computed once and captured by the timer callback, so the button reflects the result at
        // bind time; two stars, for example, gives false.
        final boolean starNumberIsThree = evaluateLessonVM.getStarNumber() == 3;

        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
        // Unlike the chat-bot screen, no skills, learned-words or classmates panels are added
        // here.
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        dismissLoading();
        // After a short delay show the finish button, plus a hint when the checkpoint was failed
        RunTask.statTask(500, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                // With three stars the button reads next and uses DONE_BUTTON; otherwise it shows
                // the retry text and uses RETRY_BUTTON. isMonster is always false here.
                showFinishButton(doneButton, getButtonText(starNumberIsThree), getButtonType(starNumberIsThree), false);
                // A failed checkpoint, such as a two-star result, also gets the failed-checkpoint
                // summary hint under the retry button.
                if (!starNumberIsThree) {
                    showBottomHint(getResources().getString(R.string.failed_checkpoint_test_summary_hint));
                }
            }
        });
    }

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

    private Integer getBackgroundRes(boolean isSuccess) {
        return isSuccess ? R.drawable.ic_monster_success : R.drawable.ic_monster_failed;
    }

    /**
     * Chooses between two string resources by the success flag, matching getButtonType for the
     * same flag.
     */
    private String getButtonText(boolean isSuccess) {
        return isSuccess ? getResources().getString(R.string.next) : getResources().getString(R.string.evaluation_monster_retry_button);
    }

    private ButtonView.ButtonType getButtonType(boolean isSuccess) {
        return isSuccess ? ButtonView.ButtonType.DONE_BUTTON : ButtonView.ButtonType.RETRY_BUTTON;
    }

    private Integer getColor(boolean isSuccess) {
        return isSuccess ? getResources().getColor(R.color.ux_general_blue) : getResources().getColor(R.color.ux_expression_learner_tab_bar_dark_gray);
    }

    private String getTitle(boolean isSuccess) {
        return isSuccess ? getResources().getString(R.string.evaluation_monster_success) : getResources().getString(R.string.evaluation_monster_failure);
    }

    @Override
    protected RecyclerView getContinueWithLessonRecyclerView() {
        return continueWithLessonsRecyclerView;
    }

    public ButtonViewWithSecondary getDoneButton() {
        return doneButton;
    }

    /**
     * Exposes the root view of the evaluation child built in bind, for callers outside this
     * fragment.
     */
    public View getEvaluationLessonFragment() {
        return evaluationLessonFragment.getView();
    }

    @Override
    public ObservableScrollView getScrollView() {
        return scrollView;
    }
}
