/*
 * Fragment that shows five skill rows, each a CircleIcon with an XP label, plus a title. Once the
 * views are bound, init() sets each icon's drawable and picks the title from the lessonCompleted
 * argument. A caller then passes a lesson to bind(), which writes every label's text and colour
 * from the lesson's per-skill values and fades all labels in together. resetValues() hides the
 * labels again. Index i in icons matches index i in skillXPs, in the order listed in the
 * annotations.
 */
package com.application.xeropan.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.R;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.views.CircleIcon;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EFragment(R.layout.fragment_lesson_details_skills)
public class LessonDetailsSkillsFragment extends Fragment {

    /**
     * Milliseconds used both for each label's fade-in and for the whole animator set.
     */
    private static final int ANIM_DURATION = 400;

    @FragmentArg
    protected boolean lessonCompleted;
    @ViewById
    protected TextView lessonSkillsTitle;
    /**
     * Order matters: index 0 is active expressions, then speaking, listening, writing and reading,
     * matching the lesson getters used in setProgressionValues.
     */
    @ViewsById({R.id.activeExpressionsIcon, R.id.speakingIcon, R.id.listeningIcon, R.id.writingIcon, R.id.readingIcon})
    protected List<CircleIcon> icons;
    @ViewsById({R.id.activeExpressionsXP, R.id.speakingXP, R.id.listeningXP, R.id.writingXP, R.id.readingXP})
    protected List<TextView> skillXPs;

    private void setProgressionValues(LessonInfoDTO lesson) {
        // getResources() needs the fragment attached to a context; when it is not, the lesson is
        // ignored and no animation starts.
        if(isAdded()) {
            // A lesson with bestResult above zero shows the earned format with XP and max, e.g. 20
            // and 50; otherwise the obtainable format with only the max. Rows 1 to 4 follow the
            // same rule with their own skill getters.
            skillXPs.get(0).setText(lesson.getBestResult() > 0 ? getResources().getString(R.string.lesson_detail_earned_skills_xp, lesson.getVocabularyXP(), lesson.getVocabularyMaxXP()) : getResources().getString(R.string.lesson_detail_obtainable_skills_xp, lesson.getVocabularyMaxXP()));
            // Whatever the bestResult, a row is drawn in its skill colour when its max XP is above
            // zero and in the dark text colour when the max is zero or less.
            skillXPs.get(0).setTextColor(lesson.getBestResult() > 0 ? lesson.getVocabularyMaxXP() > 0 ? getResources().getColor(R.color.vocabularyIconCircle) : getResources().getColor(R.color.ux_general_dark_text) : lesson.getVocabularyMaxXP() > 0 ? getResources().getColor(R.color.vocabularyIconCircle) : getResources().getColor(R.color.ux_general_dark_text));
            skillXPs.get(1).setText(lesson.getBestResult() > 0 ? getResources().getString(R.string.lesson_detail_earned_skills_xp, lesson.getSpeakingXP(), lesson.getSpeakingMaxXP()) : getResources().getString(R.string.lesson_detail_obtainable_skills_xp, lesson.getSpeakingMaxXP()));
            skillXPs.get(1).setTextColor(lesson.getBestResult() > 0 ? lesson.getSpeakingMaxXP() > 0 ? getResources().getColor(R.color.speakingIconCircle) : getResources().getColor(R.color.ux_general_dark_text) : lesson.getSpeakingMaxXP() > 0 ? getResources().getColor(R.color.speakingIconCircle) : getResources().getColor(R.color.ux_general_dark_text));
            skillXPs.get(2).setText(lesson.getBestResult() > 0 ? getResources().getString(R.string.lesson_detail_earned_skills_xp, lesson.getListeningXP(), lesson.getListeningMaxXP()) : getResources().getString(R.string.lesson_detail_obtainable_skills_xp, lesson.getListeningMaxXP()));
            skillXPs.get(2).setTextColor(lesson.getBestResult() > 0 ? lesson.getListeningMaxXP() > 0 ? getResources().getColor(R.color.listeningIconCircle) : getResources().getColor(R.color.ux_general_dark_text) : lesson.getListeningMaxXP() > 0 ? getResources().getColor(R.color.listeningIconCircle) : getResources().getColor(R.color.ux_general_dark_text));
            skillXPs.get(3).setText(lesson.getBestResult() > 0 ? getResources().getString(R.string.lesson_detail_earned_skills_xp, lesson.getWritingXP(), lesson.getWritingMaxXP()) : getResources().getString(R.string.lesson_detail_obtainable_skills_xp, lesson.getWritingMaxXP()));
            skillXPs.get(3).setTextColor(lesson.getBestResult() > 0 ? lesson.getWritingMaxXP() > 0 ? getResources().getColor(R.color.writingIconCircle) : getResources().getColor(R.color.ux_general_dark_text) : lesson.getWritingMaxXP() > 0 ? getResources().getColor(R.color.writingIconCircle) : getResources().getColor(R.color.ux_general_dark_text));
            skillXPs.get(4).setText(lesson.getBestResult() > 0 ? getResources().getString(R.string.lesson_detail_earned_skills_xp, lesson.getReadingXP(), lesson.getReadingMaxXP()) : getResources().getString(R.string.lesson_detail_obtainable_skills_xp, lesson.getReadingMaxXP()));
            skillXPs.get(4).setTextColor(lesson.getBestResult() > 0 ? lesson.getReadingMaxXP() > 0 ? getResources().getColor(R.color.readingIconCircle) : getResources().getColor(R.color.ux_general_dark_text) : lesson.getReadingMaxXP() > 0 ? getResources().getColor(R.color.readingIconCircle) : getResources().getColor(R.color.ux_general_dark_text));

            // Animation starts only after all five labels hold their new text and colour.
            startAnimations();
        }
    }

    private void startAnimations() {
        // One alpha fade-in per XP label, in list order.
        List<ObjectAnimator> xps = new ArrayList<>();
        for(TextView icon : skillXPs) {
            xps.add(AnimationHelper.buildAlphaFadeInAnimation(icon, ANIM_DURATION));
        }

        // With no labels bound the set is skipped, since there is nothing to play.
        if(xps.size() > 0) {
            AnimatorSet xpsAnimatorSet = new AnimatorSet();
            xpsAnimatorSet.playTogether(xps.toArray(new ObjectAnimator[xps.size()]));
            // Setting the duration on the set applies it to every child animator as well.
            xpsAnimatorSet.setDuration(ANIM_DURATION);
            xpsAnimatorSet.start();
        }
    }

    @AfterViews
    protected void init() {
        // Assigns each skill icon its drawable by list position; this expects all five icons to
        // have been found.
        icons.get(0).bind(R.drawable.uj_aktiv_szokincs);
        icons.get(1).bind(R.drawable.beszed);
        icons.get(2).bind(R.drawable.beszedertes);
        icons.get(3).bind(R.drawable.iras);
        icons.get(4).bind(R.drawable.olvasas);

        // The title reads as earned skills for a completed lesson and as obtainable skills
        // otherwise; it is fixed at view creation and does not change on later bind() calls.
        lessonSkillsTitle.setText(lessonCompleted ? getResources().getString(R.string.lesson_detail_earned_skills) : getResources().getString(R.string.lesson_detail_obtainable_skills));
    }

    public void resetValues() {
        // Hides every XP label; bind() must run again to refill them.
        for(TextView skillXP : skillXPs) {
            skillXP.setVisibility(View.GONE);
        }
    }

    public void bind(LessonInfoDTO lesson) {
        // Single public entry for showing a lesson's values; it does nothing while the fragment is
        // detached.
        setProgressionValues(lesson);
    }
}
