/*
 * Shows one lesson progress bar that counts steps toward max. `refresh`, run once views are bound,
 * puts a new horizontal ProgressBar into root; `setMax` sets how many steps there are; and `next`
 * advances one step with an animation, reporting whether the end is reached. Progress is kept in
 * units of `maxMultiplier` per step so the animation moves smoothly between whole steps.
 */
package com.application.xeropan.views.ProgressBar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_current_progress)
public class CurrentProgressView extends LinearLayout {

    @ViewById
    LinearLayout root;

    private int maxMultiplier = 100;
    private int max = 0;
    /**
     * Counts steps taken, not a percentage; `next` keeps it at most max.
     */
    private int percent = 0;

    /**
     * Set by `refresh`, so it is null until views are bound and replaced by each later `refresh`;
     * `setMax`, `max`, `next` and `toCompleted` all need it.
     */
    ProgressBar progress;

    public CurrentProgressView(Context context) {
        super(context);
    }

    public CurrentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrentProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void init() {
        refresh();
    }

    public void max() {
        progress.setProgress(max * maxMultiplier);
        progress.setSecondaryProgress(max * maxMultiplier);
    }

    /**
     * Returns false while steps remain. On reaching max it animates the secondary progress to
     * full, clamps percent to max, fills the primary progress when that animation ends or is
     * cancelled, and returns true. Example with max 3: the first two calls animate 0→100 and
     * 100→200 and return false; the third animates secondary 200→300 and returns true.
     */
    public boolean next() {

        percent += 1;

        ObjectAnimator animation;

        boolean result = true;
        if (percent < max) {
            animation = ObjectAnimator.ofInt(progress, "progress", maxMultiplier * (percent - 1), maxMultiplier * (percent));
            result = false;
        } else {
            animation = ObjectAnimator.ofInt(progress, "secondaryProgress", maxMultiplier * (percent - 1), maxMultiplier * (max));
            percent = max;
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    progress.setProgress(max * maxMultiplier);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    progress.setProgress(max * maxMultiplier);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        animation.setDuration(1000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        return result;
    }

    public void refresh() {

        // Removes the previous bar, so any progress shown is lost; percent is not reset.
        root.removeAllViews();

        ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_lesson));

        progress = bar;

        bar.setMax(max * maxMultiplier);

        root.addView(bar);
    }

    public void setMax(int max) {
        this.max = max;
        progress.setMax(max * maxMultiplier);
    }

    public int getPercent() {
        return percent;
    }

    /**
     * Uses the argument rather than the max field, and leaves percent and the bar's max unchanged.
     */
    public void toCompleted(int max) {
        progress.setProgress(max * maxMultiplier);
    }
}
