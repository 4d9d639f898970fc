/*
 * Shows five skill icons, each paired with a progress bar and filled from a list of
 * ProgressChangeVM results, in one of two modes. bind serves a profile screen with still bars that
 * show titles. bindForEvaluation animates the bars and shows XP and level-up labels. Both modes
 * map the results into fixed slots and then resize the icons to the screen width. The view fields
 * are filled by the SkillLevelsView_ subclass when its layout is inflated, so the bind methods
 * need an inflated instance of that subclass.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.CircleIcon;
import com.application.xeropan.views.NewProgressChangeView;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_skill_levels)
public class SkillLevelsView extends FrameLayout {

    /**
     * Filled in the order vocabulary, speaking, listening, writing, reading. The bind methods
     * index the list by that order and need all five entries.
     */
    @ViewsById({R.id.vocabularyIcon, R.id.speakingIcon, R.id.listeningIcon, R.id.writingIcon, R.id.readingIcon})
    protected List<CircleIcon> icons;

    @ViewById
    protected TextView myResultTitle;

    /**
     * The same view object is also held in progresses at index 1.
     */
    @ViewById
    protected NewProgressChangeView speakingProgress;

    /**
     * Uses the same slot order as icons, so icons.get(i) and progresses.get(i) describe one skill.
     */
    @ViewsById({R.id.vocabularyProgress, R.id.speakingProgress, R.id.listeningProgress, R.id.writingProgress, R.id.readingProgress})
    protected List<NewProgressChangeView> progresses;

    @ViewById
    protected TextView myResultXpExplanation;

    public SkillLevelsView(Context context) {
        super(context);
    }

    public SkillLevelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkillLevelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SkillLevelsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Makes each skill icon a square sized from the screen width minus the side gaps.
    private void sizeViewToScreen() {
        float gap = getResources().getDimension(R.dimen.gap_normal);
        // Example: with a 1080 px screen and a 16 px gap, width is 1048 and size is (int) 187.14 =
        // 187, so the five icons take 935 of those 1048 px.
        final float width = (UiUtils.getWidth(getContext()) - 2 * gap);
        int size = (int) (width / 5.6);
        for (CircleIcon icon : icons) {
            icon.getLayoutParams().width = size;
            icon.getLayoutParams().height = size;
            // Changing the existing LayoutParams fields in place does not start a new layout pass
            // by itself, so requestLayout is needed.
            icon.requestLayout();
        }
    }

    /**
     * myResults only switches the title text; when it is false, the title keeps whatever text it
     * already has. Profile bars are bound without animation.
     */
    public void bind(List<ProgressChangeVM> results, boolean myResults) {
        if (myResults) {
            myResultTitle.setText(getContext().getResources().getString(R.string.FriendProfile_Skill_Title));
        }
        bindProgressesForProfile(results, false);
    }

    /**
     * Evaluation mode always animates the bars and passes mainActivityVisible through to each
     * bar's bind.
     */
    public void bindForEvaluation(List<ProgressChangeVM> results, boolean mainActivityVisible){
        bindProgressesForEvaluation(results, true, mainActivityVisible);
    }

    /**
     * Both explanation methods do nothing when the view is absent from the layout. Setting the
     * text also makes the view visible.
     */
    public void setMyResultExplanation(String explanation) {
        if (myResultXpExplanation != null) {
            myResultXpExplanation.setText(explanation);
            myResultXpExplanation.setVisibility(VISIBLE);
        }
    }

    public void setMyResultXpExplanationVisible(boolean visibility) {
        if (myResultXpExplanation != null) {
            myResultXpExplanation.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * results needs at least five entries, read as 0 writing, 1 reading, 2 speaking, 3 listening
     * and 4 vocabulary, and mapped into the slot order of icons and progresses. A shorter list, or
     * fewer than five icons or bars, throws IndexOutOfBoundsException.
     */
    protected void bindProgressesForProfile(List<ProgressChangeVM> results, boolean animateProgresses) {
        // The skill's level becomes the icon's label through String.valueOf. Each slot pairs its
        // own drawable, circle type and colour resource.
        icons.get(0).bind(R.drawable.uj_aktiv_szokincs, true, CircleIcon.CircleType.VOCABULARY, String.valueOf(results.get(4).getLevel()));
        progresses.get(0).customizeProgress(R.color.vocabularyIconCircle, R.color.vocabularyIconCircle, 3000);
        // Profile bars get a fixed false as the last argument, then show a title and hide the plus
        // points.
        progresses.get(0).bind(results.get(4), animateProgresses, false, 0, false);
        progresses.get(0).showTitle();
        progresses.get(0).hidePlusPoints();

        icons.get(1).bind(R.drawable.beszed, true, CircleIcon.CircleType.SPEAKING, String.valueOf(results.get(2).getLevel()));
        progresses.get(1).customizeProgress(R.color.speakingIconCircle, R.color.speakingIconCircle, 3000);
        progresses.get(1).bind(results.get(2), animateProgresses, false, 0, false);
        progresses.get(1).showTitle();
        progresses.get(1).hidePlusPoints();

        icons.get(2).bind(R.drawable.beszedertes, true, CircleIcon.CircleType.LISTENING, String.valueOf(results.get(3).getLevel()));
        progresses.get(2).customizeProgress(R.color.listeningIconCircle, R.color.listeningIconCircle, 3000);
        progresses.get(2).bind(results.get(3), animateProgresses, false, 0, false);
        progresses.get(2).showTitle();
        progresses.get(2).hidePlusPoints();

        icons.get(3).bind(R.drawable.iras, true, CircleIcon.CircleType.WRITING, String.valueOf(results.get(0).getLevel()));
        progresses.get(3).customizeProgress(R.color.writingIconCircle, R.color.writingIconCircle, 3000);
        progresses.get(3).bind(results.get(0), animateProgresses, false, 0, false);
        progresses.get(3).showTitle();
        progresses.get(3).hidePlusPoints();

        icons.get(4).bind(R.drawable.olvasas, true, CircleIcon.CircleType.READING, String.valueOf(results.get(1).getLevel()));
        progresses.get(4).customizeProgress(R.color.readingIconCircle, R.color.readingIconCircle, 3000);
        progresses.get(4).bind(results.get(1), animateProgresses, false, 0, false);
        progresses.get(4).showTitle();
        progresses.get(4).hidePlusPoints();

        sizeViewToScreen();
    }

    /**
     * Uses the same result-to-slot mapping and the same size requirements as
     * bindProgressesForProfile; only the bar setup differs.
     */
    protected void bindProgressesForEvaluation(List<ProgressChangeVM> results, boolean animateProgresses, boolean mainActivityVisible) {
        icons.get(0).bind(R.drawable.uj_aktiv_szokincs, true, CircleIcon.CircleType.VOCABULARY, String.valueOf(results.get(4).getLevel()));
        progresses.get(0).customizeProgress(R.color.vocabularyIconCircle, R.color.vocabularyIconCircle, 3000);
        // mainActivityVisible takes the place of the false that profile mode passes here, and each
        // bar then shows XP and a level-up label instead of a title.
        progresses.get(0).bind(results.get(4), animateProgresses, false, 0, mainActivityVisible);
        progresses.get(0).showXp();
        progresses.get(0).showLevelUpLabel();

        icons.get(1).bind(R.drawable.beszed, true, CircleIcon.CircleType.SPEAKING, String.valueOf(results.get(2).getLevel()));
        progresses.get(1).customizeProgress(R.color.speakingIconCircle, R.color.speakingIconCircle, 3000);
        progresses.get(1).bind(results.get(2), animateProgresses, false, 0, mainActivityVisible);
        progresses.get(1).showXp();
        progresses.get(1).showLevelUpLabel();

        icons.get(2).bind(R.drawable.beszedertes, true, CircleIcon.CircleType.LISTENING, String.valueOf(results.get(3).getLevel()));
        progresses.get(2).customizeProgress(R.color.listeningIconCircle, R.color.listeningIconCircle, 3000);
        progresses.get(2).bind(results.get(3), animateProgresses, false, 0, mainActivityVisible);
        progresses.get(2).showXp();
        progresses.get(2).showLevelUpLabel();

        icons.get(3).bind(R.drawable.iras, true, CircleIcon.CircleType.WRITING, String.valueOf(results.get(0).getLevel()));
        progresses.get(3).customizeProgress(R.color.writingIconCircle, R.color.writingIconCircle, 3000);
        progresses.get(3).bind(results.get(0), animateProgresses, false, 0, mainActivityVisible);
        progresses.get(3).showXp();
        progresses.get(3).showLevelUpLabel();

        icons.get(4).bind(R.drawable.olvasas, true, CircleIcon.CircleType.READING, String.valueOf(results.get(1).getLevel()));
        progresses.get(4).customizeProgress(R.color.readingIconCircle, R.color.readingIconCircle, 3000);
        progresses.get(4).bind(results.get(1), animateProgresses, false, 0, mainActivityVisible);
        progresses.get(4).showXp();
        progresses.get(4).showLevelUpLabel();

        sizeViewToScreen();
    }
}
