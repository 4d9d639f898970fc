/*
 * Shows progress inside a level: a points counter, a plus-points label and a ProgressBar whose
 * primary layer marks the points held before a gain and whose secondary layer marks the points
 * after it. bind stores the ProgressChangeVM, fills the texts, and calls calculatePercents to turn
 * points into bar units out of 1000. Unless reset is set, it then either sets the bar or animates
 * it. customizeProgress recolours the bar and sets the animation length, so it must come before
 * bind to affect that bind's animation. showTitle, showXp and showLevelUpLabel read the stored
 * model, so bind has to run first. NewProgressChangeView_ moves the @UiThread methods onto the
 * main thread.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.utils.CounterAnimationHelper;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_new_progress_change)
public class NewProgressChangeView extends LinearLayout  {

    @ViewById TextView plusPoint;
    @ViewById TextView levelPoints;
    @ViewById TextView levelMaxPoints;
    @ViewById AppCompatTextView level;
    @ViewById AppCompatTextView skillPoints;
    @ViewById ProgressBar progressBar;
    @ViewById LinearLayout pointContainer;
    @ViewById RelativeLayout levelContainer;
    @ViewById TextView levelUpText;

    /**
     * Used only by animateProgressBar when fastDuration is true; animateSecondaryProgressBar
     * always uses progressDuration.
     */
    private final int FAST_PROGRESS_DURATION = 300;

    private ProgressChangeVM progressChangeVM;

    /**
     * bind sets this to the points before the gain when there are plus points, and to 0 otherwise.
     */
    int beforePoints;
    /**
     * Bar units out of 1000 for the points before the gain; set by calculatePercents.
     */
    int beforeProgressPercent;
    /**
     * Bar units out of 1000 for the points after the gain; this is beforeProgressPercent plus the
     * gain's share.
     */
    int currentProgressPercent;
    /**
     * Milliseconds for the counter and bar animations; starts at 1500 and is replaced by
     * customizeProgress.
     */
    private int progressDuration = 1500;
    boolean fastDuration;
    int max = 0;

    /**
     * bind sets this only when there are plus points. LEVEL_UP is set when the old level is
     * nonzero, and RANK_UP replaces it when an old rank exists. Otherwise it keeps whatever value
     * it already had.
     */
    OldLevelUpView.EvolutionType evolutionType = OldLevelUpView.EvolutionType.NONE;

    /**
     * The secondary layer grows from the old share to the new one while levelPoints counts from
     * beforePoints up to the achieved points. Both run over progressDuration, so they finish
     * together.
     */
    private void animatePlusPoints() {
        animateSecondaryProgressBar(beforeProgressPercent, currentProgressPercent);

        CounterAnimationHelper.animateCounterFromTo(levelPoints, progressDuration, beforePoints, progressChangeVM.getAchievedPoint());
    }
    @UiThread
    void animateProgressBar(int beforeProgressPercent, int currentProgressPercent) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofInt(progressBar, "progress", 0, beforeProgressPercent),
                ObjectAnimator.ofInt(progressBar, "secondaryProgress", 0, currentProgressPercent));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(fastDuration ? FAST_PROGRESS_DURATION : progressDuration);
        set.start();
    }

    @UiThread
    void animateSecondaryProgressBar(int beforeProgressPercent, int currentProgressPercent) {
        Log.d("animateSecondary", beforeProgressPercent + "% => " + currentProgressPercent+"% ("+ progressDuration + "ms)");
        AnimatorSet set = new AnimatorSet();
        // The primary layer jumps straight to the old share, so only the secondary layer moves,
        // and the gap between the two shows the gain.
        progressBar.setProgress(beforeProgressPercent);
        set.playTogether(ObjectAnimator.ofInt(progressBar, "secondaryProgress", beforeProgressPercent, currentProgressPercent));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(progressDuration);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * animated only matters when there are no plus points. maxLevelPoint is not read here.
     * isLastCardInList skips all animation and leaves the bar as it was.
     */
    public void bind(ProgressChangeVM progressChangeVM, boolean animated, boolean reset, int maxLevelPoint, boolean isLastCardInList) {
        this.progressChangeVM = progressChangeVM;

        // A maximum of 1000 matches calculatePercents, which scales whole percents by 10.
        progressBar.setMax(1000);

        beforePoints = 0;

        if (progressChangeVM.getPlusPoint() > 0) {
            // Example: achieved 120 with plus 20 gives beforePoints 100, and the counter later
            // animates from 100 to 120.
            beforePoints = progressChangeVM.getAchievedPoint() - progressChangeVM.getPlusPoint();

            plusPoint.setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVM.getPlusPoint())));
            plusPoint.setVisibility(View.VISIBLE);
        }
        // When beforePoints is 0, because there was no gain or the gain equals all achieved
        // points, the counter shows the achieved points at once. Example: achieved 20, plus 20
        // shows 20.
        levelPoints.setText(String.valueOf(beforePoints > 0 ? beforePoints : progressChangeVM.getAchievedPoint()));
        levelMaxPoints.setText(String.valueOf(progressChangeVM.getMaxPoint()));
        levelPoints.requestLayout();
        calculatePercents();

        // Returning here leaves the texts and percents updated, but the bar and evolutionType are
        // not touched.
        if (reset) {
            return;
        }
        if (progressChangeVM.getPlusPoint() > 0) {

            if (progressChangeVM.getLevelDTO() != null && progressChangeVM.getLevelDTO().getOldLevel() != 0) {
                evolutionType = OldLevelUpView.EvolutionType.LEVEL_UP;
            }
            // Checked after the level test, so a rank change wins over a level change when both
            // are present.
            if (progressChangeVM.getLevelDTO() != null && progressChangeVM.getLevelDTO().getOldRank() != null) {
                evolutionType = OldLevelUpView.EvolutionType.RANK_UP;
            }
            if (!isLastCardInList) {
                animatePlusPoints();
            }
        } else {
            // Without animation only the primary layer is set; the secondary layer keeps its last
            // value.
            if (!animated) {
                progressBar.setProgress(beforeProgressPercent);
            } else if (!isLastCardInList) {
                // Passing the old share for both targets animates both layers from 0 to the same
                // point, so no gain segment appears.
                animateProgressBar(beforeProgressPercent, beforeProgressPercent);
            }
            if (progressChangeVM.getPlusPoint() <= 0) {
                plusPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example with min 100, max 200, achieved 160 and plus 20: the old share is
     * (160-20-100)*100/100 = 40, truncated to int and then times 10 = 400. The gain share is
     * 20*100/100 = 20, times 10 = 200. current is then 600. Truncating before multiplying means
     * values move in steps of 10. Shares below 0 are clamped to 0 for the old share only.
     */
    public void calculatePercents() {
        // Percents are multiplied by 10 to fit the progress bar max of 1000.
        beforeProgressPercent = (int) Math.max(0,
                ((float) (progressChangeVM.getAchievedPoint() - progressChangeVM.getPlusPoint() - progressChangeVM.getMinPoint()) * 100) / (progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint())) * 10;
        int progressPercent = (int) (((float) (progressChangeVM.getPlusPoint()) * 100) / (progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint())) * 10;
        currentProgressPercent = beforeProgressPercent + progressPercent;
        // Above level 1 with nothing to show, the primary layer is set to 30 of 1000 so the bar is
        // not empty; currentProgressPercent stays 0.
        if(progressChangeVM.getLevel() > 1 && currentProgressPercent == 0) {
            beforeProgressPercent = 30;
        }
        Log.d("PROGRESS_CALCULATION", progressChangeVM.toString());
        Log.d("PROGRESS_CALCULATION", beforeProgressPercent + " => " + currentProgressPercent);
    }

    /**
     * background and progress are colour resource ids. The progress drawable must be a
     * LayerDrawable with at least three layers, or the cast or getDrawable fails. Layer 1
     * (secondary) and the plus label take the progress colour, layer 2 (primary) takes the
     * background colour, and layer 0 is left unchanged.
     */
    public void customizeProgress(int background, int progress, int duration) {
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable progressBarBackground = layerDrawable.getDrawable(0);
        Drawable progressSecondaryDrawable = layerDrawable.getDrawable(1);
        Drawable progressDrawable = layerDrawable.getDrawable(2);

        progressSecondaryDrawable.setColorFilter(ContextCompat.getColor(getContext(), progress), PorterDuff.Mode.SRC_IN);
        progressDrawable.setColorFilter(ContextCompat.getColor(getContext(), background), PorterDuff.Mode.SRC_IN);

        plusPoint.setTextColor(ContextCompat.getColor(getContext(), progress));

        Drawable levelUpDrawable = getResources().getDrawable(R.drawable.skill_levelup_label_bg);
        levelUpDrawable.setColorFilter(ContextCompat.getColor(getContext(), progress), PorterDuff.Mode.SRC_IN);
        levelUpText.setBackground(levelUpDrawable);

        // Takes effect for animations started after this call; earlier ones keep their duration.
        progressDuration = duration;
    }

    public void hidePlusPoints() {
        plusPoint.setVisibility(View.GONE);
        pointContainer.setVisibility(View.GONE);
    }

    public void showLevelUpLabel() {
        // The label appears only when pre-evaluation skills exist and their level is below the
        // model's level. Its blink animation starts after a 3000 ms offset.
        if(progressChangeVM.getUserSkillsBeforeEvaluation() != null && progressChangeVM.getUserSkillsBeforeEvaluation().getLevel() < progressChangeVM.getLevel()) {
            levelUpText.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slow_blink);
            animation.setStartOffset(3000);
            levelUpText.startAnimation(animation);
        }
    }

    public void showTitle() {
        // A non-null title replaces the formatted level label.
        if(progressChangeVM.getTitle() == null) {
            level.setText(getResources().getString(R.string.level, String.valueOf(progressChangeVM.getLevel())));
        } else {
            level.setText(progressChangeVM.getTitle());
        }
        // Shows achieved and max points through the R.string.points format.
        skillPoints.setText(getResources().getString(R.string.points, String.valueOf(progressChangeVM.getAchievedPoint()), String.valueOf(progressChangeVM.getMaxPoint())));
        levelContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same header as showTitle, but it shows the achieved points as XP and hides the point counter
     * row.
     */
    public void showXp() {
        if(progressChangeVM.getTitle() == null) {
            level.setText(getResources().getString(R.string.level, String.valueOf(progressChangeVM.getLevel())));
        } else {
            level.setText(progressChangeVM.getTitle());
        }
        skillPoints.setText(getResources().getString(R.string.ProgressChangeView_XP, String.valueOf(progressChangeVM.getAchievedPoint())));
        levelContainer.setVisibility(View.VISIBLE);
        pointContainer.setVisibility(View.GONE);
    }

    public NewProgressChangeView(Context context) {
        super(context);
    }

    public NewProgressChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NewProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TextView getPlusPoint() {
        return plusPoint;
    }

    public ProgressBar getProgressBar(){
        return progressBar;
    }

    /**
     * Only animateProgressBar reads this flag.
     */
    public void setFastDuration(boolean fastDuration) {
        this.fastDuration = fastDuration;
    }
}
