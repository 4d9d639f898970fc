/*
 * Shows a result's XP change on a progress bar scaled from 0 to 1000, together with a plus-XP
 * label and the total XP. bind stores the view model and turns its points into before and after
 * bar positions. It then decides between level-up and rank-up, broadcasts the result as an
 * EvolutionEvent, animates the bar and shows the total. The views must be bound before bind is
 * called, since it uses them without checks.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.EvolutionEvent;
import com.application.xeropan.models.ProgressChangeVM;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_ux_progress_change)
public class UxProgressChangeView extends LinearLayout {


    /**
     * Bar positions come from calculatePercents on the 0-1000 scale.
     */
    int beforeProgressPercent;
    int beforePoints;
    int currentProgressPercent;
    boolean fastDuration;
    /**
     * In milliseconds, this is always used by animateEvaluationProgressBar, and by
     * animateProgressBar when fastDuration is set. Otherwise animateProgressBar uses
     * progressDuration of 1500.
     */
    private final int FAST_PROGRESS_DURATION = 300;
    @ViewById
    ProgressBar progressBar;

    @ViewById
    TextView xpText;

    @ViewById
    TextView plusXpText;
    private ProgressChangeVM progressChangeVM;
    private int progressDuration = 1500;

    public UxProgressChangeView(Context context) {
        super(context);
    }

    private void animateXp() {
        xpText.setVisibility(VISIBLE);
        xpText.setText(getResources().getString(R.string.xp_format, String.valueOf(progressChangeVM.getAchievedPoint())));
    }

    @UiThread
    void animateEvaluationProgressBar(int startPoints, int endPoints) {
        AnimatorSet progressAnimatorSet = new AnimatorSet();

        // The primary bar jumps to the old position and only the secondary bar grows, so the
        // gained XP shows as a band; for example, 300 to 500 over 300 ms.
        progressBar.setProgress(startPoints);
        progressAnimatorSet.playTogether(
                ObjectAnimator.ofInt(progressBar, "secondaryProgress",
                        startPoints, endPoints)
        );

        progressAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimatorSet.setDuration(FAST_PROGRESS_DURATION);

        progressAnimatorSet.addListener(new Animator.AnimatorListener() {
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

        progressAnimatorSet.start();
    }

    /**
     * Only bind changes this, and it doesn't reset it, so the last type chosen is kept.
     */
    OldLevelUpView.EvolutionType evolutionType = OldLevelUpView.EvolutionType.NONE;


    @UiThread
    void animateProgressBar(int startPoints, int endPoints) {
        AnimatorSet progressAnimatorSet = new AnimatorSet();
        // Both bars grow from 0. bind passes an end of 0, so only the primary bar fills, up to the
        // old position.
        progressAnimatorSet.playTogether(
                ObjectAnimator.ofInt(progressBar, "progress",
                        0, startPoints),
                ObjectAnimator.ofInt(progressBar, "secondaryProgress",
                        0, endPoints)
        );

        progressAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimatorSet.setDuration(fastDuration ? FAST_PROGRESS_DURATION : progressDuration);

        progressAnimatorSet.start();
    }




    public UxProgressChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UxProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UxProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(ProgressChangeVM progressVM, boolean animate) {
        progressChangeVM = progressVM;
        // The maximum must match the 0-1000 scale that calculatePercents writes.
        progressBar.setMax(1000);
        calculatePercents();
        if (progressVM.getPlusPoint() > 0) {
            plusXpText.setText(getResources().getString(R.string.ux_profile_result_plus_xp, progressVM.getPlusPoint()));
            plusXpText.setVisibility(VISIBLE);
        }
        // Rank-up is checked last, so it wins when both an old level and an old rank are present.
        // With no plus points the type stays unchanged.
        if (progressVM.getPlusPoint() > 0) {
            if(progressVM.getLevelDTO() != null && progressVM.getLevelDTO().getOldLevel() != 0) {
                evolutionType = OldLevelUpView.EvolutionType.LEVEL_UP;
            }
            if(progressVM.getLevelDTO() != null && progressVM.getLevelDTO().getOldRank() != null) {
                evolutionType = OldLevelUpView.EvolutionType.RANK_UP;
            }
        }
        // The event is sent on every bind, including when the type is NONE.
        ServiceBus.triggerEvent(new EvolutionEvent(evolutionType));
        if (animate) {
            // Setting the secondary bar to the old position up front keeps it from showing a stale
            // value before the animation starts.
            progressBar.setSecondaryProgress(beforeProgressPercent);
            animateEvaluationProgressBar(beforeProgressPercent, currentProgressPercent);
        } else {
            animateProgressBar(beforeProgressPercent, 0);
        }
        animateXp();
    }


    // Percents are kept on the progress bar's 0-1000 scale (whole percent times 10).
    public void calculatePercents() {
        Log.d("PROGRESS_CALCULATION", progressChangeVM.toString());
        float maxMin = progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint();

        // For example, min 100, max 200, achieved 150 and plus 20 give maxMin 100, so before is
        // (150-20-100)*100/100 = 30, stored as 300. Current is then 300 + 20*10 = 500. Each part
        // is cut to a whole percent before the times 10, and only the before value is clamped at
        // 0.
        beforeProgressPercent = (int) Math.max(0.0F,
                (progressChangeVM.getAchievedPoint() - progressChangeVM.getPlusPoint() - progressChangeVM.getMinPoint())
                        * 100.0F / maxMin) * 10;
        currentProgressPercent = beforeProgressPercent + (int) (progressChangeVM.getPlusPoint() * 100.0F / maxMin) * 10;
    }

    public TextView getCurrentXP() {
        return xpText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }


    /**
     * This is read only when animateProgressBar runs, so it must be set before bind.
     */
    public void setFastDuration(boolean fastDuration) {
        this.fastDuration = fastDuration;
    }



}
