// Replacement for MPAndroidChart's PieChart, which Maven does not serve: draws the data set's slices as a pie or a ring, with an optional growing animation; no texts.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Description description = new Description();
    private final Legend legend = new Legend();

    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawEntryLabels = true;
    private boolean touchEnabled = true;
    private float holeRadiusPercent = 50f;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    /** How much of the full sweep is drawn, 0..1; animateY grows it. */
    private float phase = 1f;
    private OnChartValueSelectedListener selectionListener;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Slices are always drawn by their share of the total; values are not shown. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * The flag is only stored and no entry labels are drawn, while MPAndroidChart draws them
     * unless this is turned off.
     */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** The hole's radius in percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /** Extra space around the chart, in dp; negative values let it grow. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        float density = getResources().getDisplayMetrics().density;
        offsetLeft = left * density;
        offsetTop = top * density;
        offsetRight = right * density;
        offsetBottom = bottom * density;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Touch is never handled, so the listener and the touch flag are stored but never used;
     * MPAndroidChart highlights and rotates slices on touch and reports selections to this
     * listener.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Grows the slices from nothing to their full sweep. */
    public void animateY(int durationMillis) {
        // ValueAnimator's default interpolator accelerates and then decelerates, while
        // MPAndroidChart's animateY with no easing given grows the slices linearly.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry entry : entries) {
            total += Math.abs(entry.getValue());
        }
        if (total <= 0f) {
            return;
        }
        float left = getPaddingLeft() + offsetLeft;
        float top = getPaddingTop() + offsetTop;
        float right = getWidth() - getPaddingRight() - offsetRight;
        float bottom = getHeight() - getPaddingBottom() - offsetBottom;
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float ringWidth = drawHole ? radius * (1f - holeRadiusPercent / 100f) : radius;
        if (ringWidth <= 0f) {
            return;
        }
        // A ring is a stroke along the circle halfway between the hole and the rim.
        float drawRadius = radius - ringWidth / 2f;
        oval.set(cx - drawRadius, cy - drawRadius, cx + drawRadius, cy + drawRadius);
        // The hole stays transparent because only a ring is stroked, where MPAndroidChart paints a
        // filled hole, white by default, over the slices.
        paint.setStyle(drawHole ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(ringWidth);
        float gapDegrees = entries.size() > 1 && drawRadius > 0f
                ? (float) Math.toDegrees(set.getSliceSpace() * getResources().getDisplayMetrics().density / radius) : 0f;
        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f * phase;
            float drawn = Math.max(0f, sweep - gapDegrees);
            if (drawn > 0f) {
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, start + gapDegrees / 2f, drawn, !drawHole, paint);
            }
            start += sweep;
        }
    }
}
