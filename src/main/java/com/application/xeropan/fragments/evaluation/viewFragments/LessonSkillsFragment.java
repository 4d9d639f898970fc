/*
 * Shows the lesson's skill progress through one SkillLevelsView kept as the first child of root.
 * bind stores its data first; when nullCheck(root) holds it stops there, and init applies the
 * stored data later. clear drops both the data and the view so the next bind builds a fresh one.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.profile.view.SkillLevelsView;
import com.application.xeropan.profile.view.SkillLevelsView_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_lesson_skills)
public class LessonSkillsFragment extends EvaluationViewFragment {

    @App
    XeropanApplication app;

    private List<ProgressChangeVM> lessonSkillsVM;
    private boolean isMock;

    @ViewById
    LinearLayout root;

    private SkillLevelsView skillLevelsView;

    public void bind(List<ProgressChangeVM> progressChangeVMs, boolean isMock) {
        this.lessonSkillsVM = progressChangeVMs;
        this.isMock = isMock;
        if (nullCheck(root)) {
            return;
        }
        // The first child is reused when present, so repeated binds update one SkillLevelsView
        // instead of stacking new ones.
        if (root.getChildAt(0) == null) {
            skillLevelsView = SkillLevelsView_.build(getContext());
            root.addView(skillLevelsView);
        } else {
            skillLevelsView = (SkillLevelsView) root.getChildAt(0);
        }
        skillLevelsView.bindForEvaluation(lessonSkillsVM, isMock);
        isSetupComplete = true;
    }

    public void clear() {
        if (lessonSkillsVM != null) {
            lessonSkillsVM = null;
        }
        if (root != null) {
            root.removeAllViews();
        }
    }

    @AfterViews
    public void init() {
        // Replays a bind that came before the views existed.
        if (lessonSkillsVM != null && !isSetupComplete) {
            bind(lessonSkillsVM, isMock);
        }
    }

    public void setMyResultExplanation() {
        // Takes effect only after a bind has created or found the view.
        if (skillLevelsView != null){
            skillLevelsView.setMyResultExplanation(getResources().getString(R.string.my_result_explanation_on_lesson_result));
        }
    }
}
