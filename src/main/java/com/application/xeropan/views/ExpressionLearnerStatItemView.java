/*
 * Shows one statistic: a title, a colour-coded indicator and a counter. The counter area first
 * shows a spinning progress view and then counts up to a number. initiate runs first: it sets the
 * colours, the title sizing and the loading state for a Mode. bind comes later; it hides the
 * spinner and animates the counter from 0 to the given value. Both are marked to run on the UI
 * thread, and they use child fields filled from the layout named in the class annotation.
 */
package com.application.xeropan.views;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_expression_learner_stat_item)
public class ExpressionLearnerStatItemView extends LinearLayout {

    /**
     * Selects the colour and background of an item; only RED and GREEN show the separator line.
     */
    public enum Mode {
        BLUE,
        GREEN,
        RED
    }

    @ViewById
    AutoResizeTextView title;

    @ViewById
    LinearLayout lineIndicator, lineSeperator;

    @ViewById
    TextView counter;

    @ViewById
    CircularProgressView progressView;

    public ExpressionLearnerStatItemView(Context context) {
        super(context);
    }

    public ExpressionLearnerStatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionLearnerStatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @UiThread
    public void initiate(Mode mode, String titleString) {
        // Limits the title's automatic text sizing to the range between the nano and medium
        // dimensions before the title text is set.
        title.setMaxTextSize(getResources().getDimension(R.dimen.text_medium));
        title.setMinTextSize(getResources().getDimension(R.dimen.text_nano));
        title.resizeText();
        title.setText(titleString);
        // The counter is set to "0" but made invisible further down, and the spinning progress
        // view stands in for it until bind.
        counter.setText("0");
        progressView.setVisibility(VISIBLE);

        // The blue colour and background are defaults that stay in force for BLUE, which reaches
        // the default branch of the switch.
        int color = R.color.expressionLearnerCounter;
        int background = R.drawable.expression_blue_background;
        switch (mode) {
            case RED:
                color = R.color.passiveExpressionsColor;
                background = R.drawable.expression_red_background;
                lineSeperator.setVisibility(VISIBLE);
                break;
            case GREEN:
                color = R.color.activeExpressionsColor;
                background = R.drawable.expression_green_background;
                lineSeperator.setVisibility(VISIBLE);
                break;
            default:
                lineSeperator.setVisibility(GONE);
                break;
        }

        // One colour tints the title, the counter and the spinner, so all three match the mode.
        title.setTextColor(getResources().getColor(color));
        counter.setTextColor(getResources().getColor(color));
        counter.setVisibility(View.INVISIBLE);
        progressView.setColor(getResources().getColor(color));
        progressView.startAnimation();
        lineIndicator.setBackground(getResources().getDrawable(background));
    }

    @AfterViews
    void init() {

    }

    @UiThread
    public void bind(int numExpression) {
        // Replaces the loading state set by initiate with the counter, and makes the counter's
        // background transparent before the count-up starts.
        counter.setVisibility(VISIBLE);
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        counter.setBackgroundColor(Color.TRANSPARENT);
        counterAnimation(counter, numExpression);
    }

    /**
     * Animates the view's text from 0 to numExpression over 1000 ms, and counts down if the value
     * is negative. For 50 at fraction 0.5, the evaluator gives round(0 + 50 * 0.5) = 25, so the
     * listener shows "25".
     */
    public void counterAnimation(final TextView view, final int numExpression) {
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, numExpression);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        // The evaluator rounds each interpolated value to a whole Integer, so the text never shows
        // fractions.
        animator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round((startValue + (endValue - startValue) * fraction));
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

}
