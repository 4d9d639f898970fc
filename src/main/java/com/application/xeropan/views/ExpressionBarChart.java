/*
 * Draws an expression learner's progress in two ways from one ExpressionLearnerDTO. A progress bar
 * shows learned expressions against all of them, and an animated ring shows the passive and active
 * counts. reset empties both the bar's progress and the ring.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The expression learner's chart of learned expressions.
 */
@EViewGroup(R.layout.view_expression_bar_chart)
public class ExpressionBarChart extends LinearLayout {

    @ViewById
    TextView allExpressionsCounter;
    @ViewById
    ProgressBar allExpressionsProgressBar;
    @ViewById
    AnimatedCircularBarChart circularBarChart;

    public ExpressionBarChart(Context context) {
        super(context);
    }

    public ExpressionBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpressionBarChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shows how many of all expressions are learned: the ring splits the learned ones into passive
     * and active, the bar shows learned out of all.
     */
    public void bind(ExpressionLearnerDTO expressionLearner) {
        // The learned count is the sum of the two counts. With 30 passive and 20 active out of
        // 200, learned is 50 and the bar is a quarter full.
        int learned = expressionLearner.getPassiveExpressionCount() + expressionLearner.getActiveExpressionCount();
        // The counter shows the total of all expressions, not the learned number.
        allExpressionsCounter.setText(String.valueOf(expressionLearner.getAllExpressionCount()));
        // ProgressBar clamps progress to its max, so the max is set first. Otherwise a new learned
        // count larger than the old max would be cut down to it.
        allExpressionsProgressBar.setMax(expressionLearner.getAllExpressionCount());
        allExpressionsProgressBar.setProgress(learned);
        // The ring gets the passive and active counts separately, not their sum.
        circularBarChart.setProgressWithAnimation(expressionLearner.getPassiveExpressionCount(), expressionLearner.getActiveExpressionCount());
    }

    public void reset() {
        // Only the progress goes back to 0. The counter text and the bar's max keep their last
        // values.
        allExpressionsProgressBar.setProgress(0);
        circularBarChart.reset();
    }
}
