/*
 * Draws a ring chart of two shares: a grey passive arc and a blue active arc, both starting at the
 * top and running clockwise, with a white arc drawn under the active one to separate it from the
 * passive. The counters are percentages of a full ring, and onDraw() turns each into a sweep
 * angle. setProgressWithAnimation() converts the two counts and animates the counters through
 * ObjectAnimator, which finds the setters by property name, so those setters trigger the redraws.
 * onMeasure() makes the view square and sizes the rectangle that onDraw() draws in.
 */
package com.application.xeropan.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Keep;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

public class AnimatedCircularBarChart extends View {

    /**
     * Percent of the full ring, where 100 means a complete circle; set by the animator, the
     * setters or reset().
     */
    private float activeExpressionsCounter = 0;
    private float passiveExpressionsCounter = 0;
    private RectF rectF;
    private float strokeWidth;
    private Paint backgroundPaint;
    private Paint passiveExpressionsChart;
    private Paint activeExpressionsChart;
    private Paint gap;
    /**
     * Android arcs measure 0° at three o'clock and sweep clockwise, so -90 starts the arcs at
     * twelve o'clock.
     */
    private static final int START_ANGLE = -90;
    private static final int ANIM_DURATION = 1000;
    private static final float START_ANGLE_DIFFERENCE_FOR_GAP = 2f;
    /**
     * The gap starts 2° before the active arc and sweeps 4° more, so it sticks out 2° past each
     * end of the active arc.
     */
    private static final float PLUS_ANGLE_FOR_GAP = START_ANGLE_DIFFERENCE_FOR_GAP * 2;
    /**
     * Makes the gap stroke 5 wider than the arcs so it covers their full stroke width.
     */
    private static final float PLUS_STROKE_FOR_GAP = 5f;
    /**
     * The stroke width is this fraction of UiUtils.getWidth(); for example 1080 × 0.0277 ≈ 29.9.
     */
    private static final float STROKE_SCALE = 0.0277f;
    private static final int MAX_PROGRESS = 100;

    public AnimatedCircularBarChart(Context context) {
        super(context);
        init(context);
    }

    public AnimatedCircularBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimatedCircularBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AnimatedCircularBarChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Scales only the alpha channel: alpha 255 with factor 0.5 rounds 127.5 to 128, and factor 0
     * gives a fully transparent colour with the same RGB.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected void init(Context context) {
        strokeWidth = calculateStrokeWidth(context);
        rectF = new RectF();
        int darkGreyColor = context.getResources().getColor(R.color.ux_expression_learner_tab_bar_dark_gray);
        int blueColor = context.getResources().getColor(R.color.ux_expression_learner_tab_bar_blue);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Factor 0 makes the background ring transparent, so drawOval() paints nothing visible.
        backgroundPaint.setColor(adjustAlpha(darkGreyColor, 0));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        passiveExpressionsChart = new Paint(Paint.ANTI_ALIAS_FLAG);
        passiveExpressionsChart.setColor(darkGreyColor);
        passiveExpressionsChart.setStyle(Paint.Style.STROKE);
        passiveExpressionsChart.setStrokeWidth(strokeWidth);
        activeExpressionsChart = new Paint(Paint.ANTI_ALIAS_FLAG);
        activeExpressionsChart.setColor(blueColor);
        activeExpressionsChart.setStyle(Paint.Style.STROKE);
        activeExpressionsChart.setStrokeWidth(strokeWidth);
        gap = new Paint(Paint.ANTI_ALIAS_FLAG);
        gap.setColor(Color.WHITE);
        gap.setStyle(Paint.Style.STROKE);
        gap.setStrokeWidth(strokeWidth + PLUS_STROKE_FOR_GAP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(rectF, backgroundPaint);
        // For example, a counter of 25 sweeps 25 × 360 / 100 = 90°.
        float passiveSweepAngle = passiveExpressionsCounter * 360 / MAX_PROGRESS;
        float activeSweepAngle = activeExpressionsCounter * 360 / MAX_PROGRESS;
        // A zero active sweep also zeroes the gap, so no white sliver shows when there is no
        // active arc.
        float gapSweepAngle = activeSweepAngle != 0 ? activeSweepAngle + PLUS_ANGLE_FOR_GAP : 0;
        canvas.drawArc(rectF, START_ANGLE, passiveSweepAngle, false, passiveExpressionsChart);
        // Order matters: the gap is painted over the passive arc and the active arc over the gap.
        // With active 30, the active arc runs from -90° to 18° and the white arc from -92° to 20°,
        // leaving 2° of white at each end.
        canvas.drawArc(rectF, START_ANGLE - START_ANGLE_DIFFERENCE_FOR_GAP, gapSweepAngle, false, gap);
        canvas.drawArc(rectF, START_ANGLE, activeSweepAngle, false, activeExpressionsChart);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Only the width is used and heightMeasureSpec is ignored, so the view is always square.
        setMeasuredDimension(viewWidth, viewWidth);
        // The stroke is centred on the oval's edge, so insetting by half the stroke keeps it
        // inside the view bounds.
        rectF.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, viewWidth - strokeWidth / 2, viewWidth - strokeWidth / 2);
    }

    public void reset() {
        passiveExpressionsCounter = 0;
        activeExpressionsCounter = 0;
        invalidate();
    }

    @Keep
    public void setPassiveExpressionsCounterWithoutInvalidate(float counter) {
        // No invalidate here: when this counter is animated together with the active counter, the
        // active setter's invalidate redraws both.
        this.passiveExpressionsCounter = counter;
    }

    @Keep
    public void setPassiveExpressionsCounterWithInvalidate(float counter) {
        this.passiveExpressionsCounter = counter;
        invalidate();
    }

    @Keep
    public void setActiveExpressionsCounter(float counter) {
        this.activeExpressionsCounter = counter;
        invalidate();
    }

    /**
     * Both counts zero fills the grey ring; only active fills the blue ring; only passive fills
     * the grey ring; both grow the grey ring to full and the blue arc to the active share. For 3
     * passive and 1 active, the total is 4 and the active share is 1/4 × 100 = 25, so blue ends at
     * 90° over a full grey ring.
     */
    public void setProgressWithAnimation(int passiveExpressions, int activeExpressions) {
        final float BASE = 100;
        int totalExpressions = passiveExpressions + activeExpressions;
        Float passiveExpressionPercentage = calculateExpressionsPercentage(totalExpressions, passiveExpressions);
        Float activeExpressionPercentage = calculateExpressionsPercentage(totalExpressions, activeExpressions);
        ObjectAnimator objectAnimator = null;
        if (activeExpressions == 0 && passiveExpressions == 0) {
            objectAnimator = ObjectAnimator.ofFloat(this, "passiveExpressionsCounterWithInvalidate", BASE);
        } else if (activeExpressions != 0 && passiveExpressions != 0) {
            PropertyValuesHolder activeExpression = PropertyValuesHolder.ofFloat("activeExpressionsCounter", activeExpressionPercentage);
            // Animated in one animator so a single invalidate per frame, from the active setter,
            // redraws both counters.
            PropertyValuesHolder passiveExpression = PropertyValuesHolder.ofFloat("passiveExpressionsCounterWithoutInvalidate", BASE);
            objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, passiveExpression, activeExpression);
        } else if (passiveExpressions == 0) {
            objectAnimator = ObjectAnimator.ofFloat(this, "activeExpressionsCounter", BASE);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(this, "passiveExpressionsCounterWithInvalidate", BASE);
        }
        // One second with deceleration: the change is fast at first and slows toward the target.
        objectAnimator.setDuration(ANIM_DURATION);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

/**
 * Share of the total scaled to MAX_PROGRESS. With a total of 0 the float division yields NaN
 * instead of throwing, and only the branch where both counts are nonzero uses the result.
 */
private float calculateExpressionsPercentage(int totalExpressions, int expressions) {
    return ((float) expressions / (float) totalExpressions) * MAX_PROGRESS;
}

private float calculateStrokeWidth(Context context) {
    return UiUtils.getWidth(context) * STROKE_SCALE;
}

}
