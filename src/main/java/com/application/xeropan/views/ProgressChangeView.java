/*
 * Shows a level, its points and an animated progress bar for a points change. bind writes the
 * texts, derives before and after percentages with calculatePercents, then picks an animation:
 * when points were added, the gained share grows as secondary progress; otherwise the bar is set
 * or animated to the starting value. customizeProgress tints the bar's layers and sets the
 * animation length, and reanimate replays the full animation from zero. calculatePercents reads
 * the model stored by bind, so bind must come first.
 */
package com.application.xeropan.views;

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
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.models.ProgressChangeVM;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_progress_change)
public class ProgressChangeView extends LinearLayout {

    @ViewById
    TextView plusPoint;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    AutofitTextView levelPoints, level;
    @ViewById
    LinearLayout levelContainer;

    protected int displayWidth;
    /**
     * Animation length in milliseconds for both animations; customizeProgress replaces it.
     */
    private int progressDuration = 500;
    int max = 0;
    /**
     * Bar positions in percent of the level's point range, written by calculatePercents; they keep
     * earlier values when the range is zero.
     */
    int beforePoints, beforeProgressPercent, currentProgressPercent;
    private ProgressChangeVM progressChangeVM;

    public ProgressChangeView(Context context) {
        super(context);
    }

    public ProgressChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressChangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Changes margins only when the view's layout params support them; other views are left as
     * they are. requestLayout makes the new margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @UiThread
    void animateProgressBar(int pp, int cpp) {
        // Animates primary and secondary progress up from 0 at the same time, to pp and cpp
        // respectively.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofInt(progressBar, "progress", 0, pp),
                ObjectAnimator.ofInt(progressBar, "secondaryProgress", 0, cpp)
        );
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(progressDuration);
        animatorSet.start();
    }

    @UiThread
    void animateSecondaryProgressBar(int pp, int cpp) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Primary progress jumps to the starting percent and only the secondary bar animates from
        // there to cpp, so the gained part is what moves.
        progressBar.setProgress(pp);
        animatorSet.playTogether(
                ObjectAnimator.ofInt(progressBar, "secondaryProgress", pp, cpp)
        );
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(progressDuration);
        animatorSet.start();
    }


    public void bind(ProgressChangeVM progressChangeVM, boolean backToQueue, boolean measured) {
        this.progressChangeVM = progressChangeVM;

        // plusPoint visibility is set only here and below; with zero or negative gain, the text is
        // hidden only when measured is false.
        if (progressChangeVM.getPlusPoint() > 0) {
            beforePoints = progressChangeVM.getAchievedPoint() - progressChangeVM.getPlusPoint();
            plusPoint.setText(getResources().getString(R.string.plus_point, String.valueOf(progressChangeVM.getPlusPoint())));
            plusPoint.setVisibility(View.VISIBLE);
        }
        levelPoints.setText(getResources().getString(R.string.points, String.valueOf(progressChangeVM.getAchievedPoint()), String.valueOf(progressChangeVM.getMaxPoint())));
        calculatePercents();
        // A title, when present, replaces the numbered level text.
        if (progressChangeVM.getTitle() == null) {
            level.setText(getResources().getString(R.string.level, String.valueOf(progressChangeVM.getLevel())));
        } else {
            level.setText(progressChangeVM.getTitle());
        }

        // measured skips all progress updates; the texts and percentages are still refreshed
        // above.
        if (!measured) {
            if (progressChangeVM.getPlusPoint() > 0) {
                animatePlusPoints();
            } else {
                // Without backToQueue the bar is set at once with no animation; with it, both bars
                // animate from 0 to the starting percent.
                if (!backToQueue) {
                    progressBar.setProgress(beforeProgressPercent);
                } else {
                    setProgressBar(beforeProgressPercent, beforeProgressPercent);
                }
                if (progressChangeVM.getPlusPoint() <= 0) {
                    plusPoint.setVisibility(View.GONE);
                }
            }
        }
    }

    public void hidePlusPoints() {
        plusPoint.setVisibility(View.GONE);
    }


    private void animatePlusPoints() {
        animateSecondaryProgressBar(beforeProgressPercent, currentProgressPercent);
    }

    private void setProgressBar(int pp, int cpp) {
        animateProgressBar(pp, cpp);
    }

    public void calculatePercents() {
        Log.d("PROGRESS_CALCULATION", progressChangeVM.toString());
        // The local range shadows the max field; a zero range returns early to skip a division by
        // zero, leaving both percents unchanged.
        int max = progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint();
        if(max == 0) {
            return;
        }
        // Negative gains count as zero when finding the starting point. Example: min 100, max 200,
        // achieved 150, plus 20 gives a range of 100 and a start of 30, so 30%, then 30 + 20 = 50%
        // after.
        float beforePoint = (float) (progressChangeVM.getAchievedPoint() - Math.max(0, progressChangeVM.getPlusPoint()) - progressChangeVM.getMinPoint());
        // Clamped at 0 when achieved points fall below the minimum; the float result is truncated
        // toward zero.
        beforeProgressPercent = (int) Math.max(0, beforePoint / (progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint()) * 100);
        // A negative gain lowers this below the starting percent: with the numbers above but plus
        // -10, the start is 50% and the result is 40%.
        currentProgressPercent = beforeProgressPercent + (int) (progressChangeVM.getPlusPoint() * 100.0F / (progressChangeVM.getMaxPoint() - progressChangeVM.getMinPoint()));
    }

    public void customizeProgress(int featureProgress, int baseProgress, int progressDuration) {
        // Expects the progress drawable to be a LayerDrawable with at least three layers; the
        // first is left untinted.
        LayerDrawable ld = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable clip1 = ld.getDrawable(0);
        Drawable clip2 = ld.getDrawable(1);
        Drawable clip3 = ld.getDrawable(2);
        // SRC_IN keeps each layer's shape and alpha but paints it in the given color; both colors
        // are resource ids resolved through the context.
        clip2.setColorFilter(ContextCompat.getColor(getContext(), baseProgress), PorterDuff.Mode.SRC_IN);
        clip3.setColorFilter(ContextCompat.getColor(getContext(), featureProgress), PorterDuff.Mode.SRC_IN);
        this.progressDuration = progressDuration;
    }

    /**
     * Recomputes from the stored model and animates both bars from 0, so it needs a prior bind.
     */
    public void reanimate() {
        calculatePercents();
        setProgressBar(beforeProgressPercent, currentProgressPercent);
    }

    /**
     * Adds a small right margin to the bar and the level container; either is skipped if its
     * layout params carry no margins.
     */
    public void setAllMargins() {
        setMargins(progressBar, 0, 0, (int) (getResources().getDimension(R.dimen.gap_s_small)), 0);
        setMargins(levelContainer, 0, 0, (int) (getResources().getDimension(R.dimen.gap_s_small)), 0);
    }
}
