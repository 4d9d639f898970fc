/*
 * Draws a segmented lesson progress bar. `init` turns a map of section keys to step counts into
 * numbered indicator circles placed on vertical guidelines spread across the screen width, with
 * one horizontal ProgressBar between each neighbouring pair of guidelines. `init` also flattens
 * the map into `progressionStepMap`, which gives the section for each global step number. `next`,
 * `onAdaptiveTestingTurnedOff` and `onAdaptiveTestingTurnedOn` move `currentStep` and convert it
 * into a section plus a step count within that section, then `updatePosition` animates that
 * section's bar and earns the following indicator once the bar is full. `init` must run before any
 * of these, since they read the lists it fills.
 */
package com.application.xeropan.views.ProgressBar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_content_progress_bar)
public class ContentProgressBarView extends LinearLayout {

    /**
     * Each step is worth this many progress units, so bars animate smoothly between whole steps;
     * it is static and not final, so one value is shared by every instance.
     */
    protected static Integer PROGRESS_BAR_MULTIPLIER = 100;

    @ViewById
    ConstraintLayout root;

    @ViewById
    Guideline startGuideline;

    @ViewById
    Guideline endGuideline;

    /**
     * Holds the start guideline, the built ones, then the end guideline, in screen order;
     * `guidelinePairs` holds each neighbouring pair, and bar i spans pair i.
     */
    List<Guideline> guidelineList = new ArrayList<Guideline>();

    List<Pair<Guideline, Guideline>> guidelinePairs = new ArrayList<Pair<Guideline, Guideline>>();

    /**
     * Indicators and bars are indexed by section: bar i runs from indicator i to indicator i + 1,
     * which is why `updatePosition` earns indicator page + 1.
     */
    List<ProgressBarIndicatorView> indicators = new ArrayList<ProgressBarIndicatorView>();

    List<ProgressBar> progressBars = new ArrayList<ProgressBar>();

    private int progressBarIndicatorWidth;

    public ContentProgressBarView(Context context) {
        super(context);
    }

    public ContentProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void buildSteps() {

    }

    /**
     * Adds a vertical guideline to root at width pixels from its start; the generated id is what
     * lets a ConstraintSet connect bars and indicators to it.
     */
    private Guideline buildGuideLine(int i, int width) {

        Guideline guideline = new Guideline(getContext());
        guideline.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.orientation = ConstraintLayout.LayoutParams.VERTICAL;
        guideline.setLayoutParams(params);
        guideline.setGuidelineBegin(width);

        root.addView(guideline);

        return guideline;
    }

    /**
     * Only the bookkeeping collections are reset; children already added to root stay. stepMap is
     * the caller's map, not a copy, so it is replaced rather than emptied.
     */
    private void clear() {
        indicators.clear();
        progressBars.clear();
        guidelineList.clear();
        guidelinePairs.clear();
        stepMap = new LinkedHashMap<>();
        progressionStepMap.clear();
    }

    /**
     * Labels are 1-based, so index 0 shows "1", and the last index shows the grey finish icon
     * instead of a number. Example: nbSteps 3 gives "1", "2" and a finish icon.
     */
    protected ProgressBarIndicatorView getIndicator(int i, int nbSteps) {
        ProgressBarIndicatorView indicatorView = ProgressBarIndicatorView_.build(getContext());

        indicatorView.setText(String.valueOf(i + 1), ProgressBarIndicatorView.HexaColor.GREY);

        if (i == nbSteps - 1) {
            indicatorView.setFinish(ProgressBarIndicatorView.HexaColor.GREY);
        }

        return indicatorView;
    }

    /**
     * Maps a section key to its number of steps; `init` reads it back by bar index and the step
     * methods sum it over keys 0 up to page, so it is expected to be keyed 0, 1, 2 in order.
     */
    private LinkedHashMap<Integer, Integer> stepMap = new LinkedHashMap<>();

    /**
     * Maps a global step number, starting at 1, to the section key it falls in; a section with 0
     * steps still takes one slot. Example: {0=3, 1=0, 2=2} gives {1=0, 2=0, 3=0, 4=1, 5=2, 6=2}.
     */
    private LinkedHashMap<Integer, Integer> progressionStepMap = new LinkedHashMap<>();

    /**
     * Global step reached so far; 0 means no step has been taken, since `progressionStepMap`
     * starts at 1.
     */
    private int currentStep = 0;

    private int currentSectionProgression = 0;

    public void init(LinkedHashMap<Integer, Integer> stepMap) {
        // `clear` runs first so a repeated `init` starts from empty lists; views added by an
        // earlier `init` stay in root.
        clear();

        this.stepMap = stepMap;

        this.progressBarIndicatorWidth = (int) getResources().getDimension(R.dimen.content_progressbar_indicator);

        int progressionIndex = 1;
        for (Integer key : stepMap.keySet()) {
            // A zero count still gets one entry so the section keeps a place in the step sequence.
            if (stepMap.get(key) == 0) {
                progressionStepMap.put(progressionIndex, key);
                progressionIndex++;
            } else {
                for (int i = 0; i < stepMap.get(key); i++) {
                    progressionStepMap.put(progressionIndex, key);
                    progressionIndex++;
                }
            }
        }

        Log.d("progressionStepMap", stepMap.toString());
        Log.d("progressionStepMap", progressionStepMap.toString());

        margin = (int) getContext().getResources().getDimension(R.dimen.content_progressbar_margin);
        int steps = stepMap.size();

        // Example: width 1080, margin 40 and 4 sections give a gap of (1080 - 80) / 3 = 333, so
        // the two built guidelines sit at 373 and 706.
        int gapWidth = getGapBetweenIndicators(UiUtils.getWidth(getContext()), margin, steps);

        // With n sections (n at least 2) there are n guidelines and n - 1 bars; with a single
        // section the two fixed guidelines still give two indicators and one bar.
        guidelineList.add(startGuideline);

        for (int i = 1; i < steps - 1; i++) {
            int guidelineWidth = margin + gapWidth * i;
            guidelineList.add(buildGuideLine(i, guidelineWidth));
        }

        guidelineList.add(endGuideline);

        for (int i = 0; i < guidelineList.size() - 1; i++) {
            Pair pair = new Pair(guidelineList.get(i), guidelineList.get(i + 1));
            guidelinePairs.add(pair);
        }

        for (int i = 0; i < guidelinePairs.size(); i++) {

            Pair<Guideline, Guideline> gl = guidelinePairs.get(i);
            ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(0, (int) getContext().getResources().getDimension(R.dimen.content_progressbar_progression_height));
            progressBar.setLayoutParams(progressBarParams);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_lesson));
            // Max is the section's step count times the multiplier, looked up by bar index i; a
            // section with 0 steps gets a bar with max 0.
            progressBar.setMax(stepMap.get(i) * PROGRESS_BAR_MULTIPLIER);
            progressBar.setId(View.generateViewId());

            root.addView(progressBar);
            progressBars.add(progressBar);

            ConstraintSet con = new ConstraintSet();
            // Cloned after `addView` so the set includes the new bar and keeps every constraint
            // applied so far, because `applyTo` rewrites root's constraints from it.
            con.clone(root);

            final boolean is_first = i == 0 ? true : false;
            final boolean is_last = i == guidelinePairs.size() - 1 ? true : false;

            // The indicator on the start guideline extends a full width to its right and the one
            // on the end guideline a full width to its left, while inner ones are centred on
            // theirs. Outer bar ends are therefore inset by 0.9 of the indicator width and inner
            // ends by 0.45, just under a full and a half width.
            final int sideMargin = is_first ? ((int) (progressBarIndicatorWidth * 0.9F)) : ((int) (progressBarIndicatorWidth * 0.45F));
            final int sideMarginLast = is_last ? ((int) (progressBarIndicatorWidth * 0.9F)) : ((int) (progressBarIndicatorWidth * 0.45F));

            con.connect(progressBar.getId(), ConstraintSet.START, gl.first.getId(), ConstraintSet.START, sideMargin);
            con.connect(progressBar.getId(), ConstraintSet.END, gl.second.getId(), ConstraintSet.END, sideMarginLast);
            con.connect(progressBar.getId(), ConstraintSet.TOP, root.getId(), ConstraintSet.TOP, 0);
            con.connect(progressBar.getId(), ConstraintSet.BOTTOM, root.getId(), ConstraintSet.BOTTOM, 0);
            con.applyTo(root);

            // Each bar fades in over 500 ms.
            progressBar.setAlpha(0f);
            progressBar.animate().alpha(1f).setDuration(500).start();
        }

        for (int i = 0; i < guidelineList.size(); i++) {

            ProgressBarIndicatorView indicatorView = getIndicator(i, steps);

            indicatorView.setId(View.generateViewId());
            root.addView(indicatorView);
            indicators.add(indicatorView);
            // Keeps the circle drawn over the bar ends it overlaps.
            indicatorView.bringToFront();
            ConstraintSet con = new ConstraintSet();
            con.clone(root);

            final boolean first = i == 0 ? true : false;
            final boolean last = i == guidelineList.size() - 1 ? true : false;

            // The first indicator is start-aligned to its guideline and the last end-aligned;
            // inner ones get both edges tied to the same guideline, which centres them on it.
            if (!last) {
                con.connect(indicatorView.getId(), ConstraintSet.START, guidelineList.get(i).getId(), ConstraintSet.START, 0);
            }

            if (!first) {
                con.connect(indicatorView.getId(), ConstraintSet.END, guidelineList.get(i).getId(), ConstraintSet.END, 0);
            }

            con.connect(indicatorView.getId(), ConstraintSet.TOP, root.getId(), ConstraintSet.TOP, 0);
            con.connect(indicatorView.getId(), ConstraintSet.BOTTOM, root.getId(), ConstraintSet.BOTTOM, 0);
            con.applyTo(root);

            indicatorView.setAlpha(0f);
            indicatorView.animate().alpha(1f).setDuration(500).start();
        }
    }

    private int margin = 0;

    /**
     * Stops once currentStep + 1 reaches the map size, so `currentStep` never goes past size - 1
     * here.
     */
    public void next() {

        if (currentStep + 1 >= progressionStepMap.size()) {
            return;
        }

        currentStep++;
        int page = progressionStepMap.get(currentStep);
        // Local progress is `currentStep` minus the step counts of all sections before page.
        // Example with {0=3, 1=0, 2=2}: `currentStep` 3 gives page 0 and local 3, so bar 0 fills
        // to 300 of 300 and indicator 1 is earned.
        int localProgress = 0;

        for (int i = 0; i < page; i++) {
            localProgress = localProgress + stepMap.get(i);
        }

        localProgress = currentStep - localProgress;

        updatePosition(page, localProgress);
    }

    /**
     * Jumps forward by uncompleted steps. Any exception, such as a null from the map being unboxed
     * when the jump passes the last step, is printed and skipped, and `currentStep` only changes
     * after `updatePosition` returns.
     */
    public void onAdaptiveTestingTurnedOff(int uncompleted) {
        try {

            int page = progressionStepMap.get(currentStep + uncompleted);
            int localProgress = 0;

            for (int i = 0; i < page; i++) {
                localProgress = localProgress + stepMap.get(i);
            }

            localProgress = currentStep + uncompleted - localProgress;

            updatePosition(page, localProgress);

            currentStep = currentStep + uncompleted;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves back by completed steps, on the bar of the section the step lands in. Bars of later
     * sections up to the one currentStep is in before the move are emptied.
     */
    public void onAdaptiveTestingTurnedOn(int completed) {
        // Exceptions are printed; `currentStep` only moves once every bar update has been started,
        // though bars updated before a failure keep their new targets.
        try {

            int fromPage = progressionStepMap.get(currentStep);
            // Clamped to 1, the lowest key `progressionStepMap` has, so moving back past the start
            // lands in the first section.
            int page = progressionStepMap.get(Math.max(1, currentStep - completed));
            int localProgress = 0;

            for (int i = 0; i < page; i++) {
                localProgress = localProgress + stepMap.get(i);
            }

            localProgress = (currentStep - completed) - localProgress;

            for (int i = page + 1; i <= fromPage; i++) {
                updatePosition(i, 0);
            }

            updatePosition(page, localProgress);

            currentStep = currentStep - completed;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only resets the counter and earns the first indicator; bar progress is left as it is, and
     * `init` must have run so indicators has an entry.
     */
    public void startFromZero() {
        currentStep = 0;
        indicators.get(0).earn();
    }

    /**
     * Splits the width inside both margins into steps - 1 equal gaps, truncated by integer
     * division; one section gets the whole inner width.
     */
    private int getGapBetweenIndicators(int width, int margin, int steps) {
        if (steps > 1) {
            return (width - (margin * 2)) / (steps - 1); // this is the gap between 2 elements, careful!
        } else {
            return width - (margin * 2); // this is the gap between 2 elements, careful!
        }
    }

    /**
     * Animates bar page from its current progress to numerator * 100 over 700 ms with
     * deceleration; page indexes `progressBars` and numerator counts steps within that section.
     */
    public void updatePosition(final int page, int numerator) {

        final int newProgress = PROGRESS_BAR_MULTIPLIER * numerator;

        // Reads `progressBars.get(page)` before animating, so an out-of-range page throws here and
        // the bar is left untouched.
        Log.d("progressionStepMap", "step: " + currentStep + ", page: " + page + ": " + numerator + " / " + progressBars.get(page).getMax());

        ValueAnimator animator = ValueAnimator.ofInt(progressBars.get(page).getProgress(), newProgress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                progressBars.get(page).setProgress(progress);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an exact match with the bar's max earns the next indicator, whether the
                // animation ends or is cancelled, so partial progress never marks it.
                if (newProgress == progressBars.get(page).getMax()) {
                    indicators.get(page + 1).earn();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (newProgress == progressBars.get(page).getMax()) {
                    indicators.get(page + 1).earn();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.setDuration(700);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.start();
    }
}
