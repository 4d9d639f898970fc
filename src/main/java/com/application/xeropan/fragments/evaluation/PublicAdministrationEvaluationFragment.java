/*
 * Reuses the monster lesson result screen for an exam, changing only the title and button texts.
 */
package com.application.xeropan.fragments.evaluation;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_base_evaluation)
public class PublicAdministrationEvaluationFragment extends MonsterLessonEvaluationFragment {
    @Override
    protected String getButtonText(boolean isSuccess) {
        // For island 2, a pass shows the generic next text; on any other island a pass shows the
        // exam's own next text. A failure shows the exam retry text on every island.
        if (app.getCurrentIsland() == 2) {
            return isSuccess ? getResources().getString(R.string.next) : getResources().getString(R.string.evaluation_public_administartion_exam_retry_button);
        } else {
            return isSuccess ? getResources().getString(R.string.evaluation_public_administartion_exam_next_button) : getResources().getString(R.string.evaluation_public_administartion_exam_retry_button);
        }
    }

    @Override
    protected String getTitle(boolean isSuccess) {
        // A pass keeps the monster success title, and only the failure title is exam-specific.
        return isSuccess ? getResources().getString(R.string.evaluation_monster_success) : getResources().getString(R.string.evaluation_public_administartion_exam_failure);
    }
}
