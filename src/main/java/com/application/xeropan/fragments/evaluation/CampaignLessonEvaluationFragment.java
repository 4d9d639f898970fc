/*
 * Fills an evaluation screen with child fragments once a lesson result arrives. bind builds
 * profile, evaluation, skills, student-group and classmate fragments, then adds a subset to
 * fragmentContainer chosen by lesson type, by whether any learned words exist and by whether a
 * classmate fragment was built. It then dismisses loading, sets up the continue-with-lessons
 * options and, after 500 ms, shows the done button. clear releases the child fragments and views,
 * the getters hand the container, scroll view and recycler view to the base class, and the
 * student-group methods forward to that child.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Handler;
import android.os.Looper;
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
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class CampaignLessonEvaluationFragment extends BaseEvaluationFragment {

    /**
     * Kept so clear and the student-group methods can reach these children; null before bind and
     * after clear.
     */
    Fragment studentGroupFragment;
    Fragment learnedWordsFragment;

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

    @Override
    public void init() {

    }

    @UiThread
    public void bind(LessonResultResponse lessonResult, UserDTO user, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM, LearnedWordsVM learnedWordsVM, List<? extends CrossReferenceItemVM> crossReferences, List<FriendDTO> classMates, boolean fromQuickPlay, LessonType lessonType, boolean showClassMatesResults) {
        // bind runs on the UI thread, so it may arrive after the fragment is detached; it then
        // returns before building anything.
        if (!isAdded())
            return;

        // Profile, evaluation and skills fragments are built and stored, but this method adds none
        // of them to fragmentContainer.
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM, user);
        studentGroupFragment = buildStudentGroupResultFragmentIfNeeded(classMates, false, false);
        classMateGroupFragment = buildClassmatesResultFragmentIfNeeded(lessonResult.getClassmates(), false, false, showClassMatesResults);

        // An OVERALL_LESSON shows only the student group, regardless of learned words or
        // classmates.
        if (lessonType == LessonType.OVERALL_LESSON) {
            addFragments(R.id.fragmentContainer, studentGroupFragment);
        } else {
            // Learned words count only when the view model and its list are non-null and the list
            // is non-empty; an empty list takes the same path as a null one.
            boolean learnedWordsValid = learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0;
            if (learnedWordsValid) {
                learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
                if (classMateGroupFragment != null) {
                    // Order in the container is learned words, classmates, student group; the
                    // classmate fragment is then told to use a small bottom padding.
                    addFragments(R.id.fragmentContainer, learnedWordsFragment, classMateGroupFragment, studentGroupFragment);

                    ((StudentGroupFragment) classMateGroupFragment)
                            .setHasToSetSmallPaddingBottom();
                } else
                    addFragments(R.id.fragmentContainer, learnedWordsFragment, studentGroupFragment);
            } else {
                if (classMateGroupFragment != null) {
                    addFragments(R.id.fragmentContainer, classMateGroupFragment, studentGroupFragment);

                    ((StudentGroupFragment) classMateGroupFragment)
                            .setHasToSetSmallPaddingBottom();
                } else
                    addFragments(R.id.fragmentContainer, studentGroupFragment);
            }
        }


        /* Show the done button after a short delay */
        dismissLoading();
        handleContinueWithLessonsOptions();
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper after 500 ms; showFinishButtonOnUiThread checks isAdded again
        // because the fragment may be gone by then.
        handler.postDelayed(() -> showFinishButtonOnUiThread(fromQuickPlay), 500);
    }

    @Override
    public void clear() {
        super.clear();

        // The instanceof checks also skip null fields, so clear is safe to call before bind or
        // twice.
        if (studentGroupFragment instanceof StudentGroupFragment)
            ((StudentGroupFragment) studentGroupFragment).clear();
        if (classMateGroupFragment instanceof StudentGroupFragment)
            ((StudentGroupFragment) classMateGroupFragment).clear();
        if (learnedWordsFragment instanceof LessonDetailsExpressionsFragment)
            ((LessonDetailsExpressionsFragment) learnedWordsFragment).destroy();
        studentGroupFragment = null;
        learnedWordsFragment = null;
        classMateGroupFragment = null;
        // doneButton and scrollView get their own clear before being dropped, while root keeps its
        // reference and loses only its children.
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

    public void refreshStudentGroup(List<FriendDTO> users) {
        // Does nothing before bind or after clear, when studentGroupFragment is null.
        if (studentGroupFragment != null) {
            ((StudentGroupFragment) studentGroupFragment).refresh(users);
        }
    }

    @Override
    public void setStudentGroupLoading(boolean loading) {
        if (studentGroupFragment != null) {
            ((StudentGroupFragment) studentGroupFragment).setLoading(loading);
        }
    }

    @UiThread
    void showFinishButtonOnUiThread(boolean fromQuickPlay) {
        // Guards the delayed call from bind, which can fire after the fragment has been removed.
        if (!isAdded())
            return;
        showFinishButton(doneButton, fromQuickPlay);
    }

}
