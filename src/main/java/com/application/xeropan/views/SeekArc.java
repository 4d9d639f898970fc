/*
 * Draws a progress ring as two stroked arcs over the same rectangle: first the full circle in the
 * main paint, then the done part on top of it in the progress paint, so the progress colour covers
 * the main colour where they overlap. setProgress clamps and stores the value, refreshes the
 * optional text and asks for a redraw. onDraw reads only the stored progress and the two paints.
 * All three constructors run the same init, so the stroke width, caps and default colours are set
 * however the view is made.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A ring that fills clockwise from the top with a progress of 0 to 100; the part left is drawn in
 * the main colour, the part done in the progress colour. A text view, if given, shows the progress
 * in percent.
 */
public class SeekArc extends View {

    /**
     * Full scale of the ring: a progress of 25 sweeps 360 * 25 / 100 = 90 degrees.
     */
    private static final int MAX = 100;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset on every draw instead of being made anew in onDraw.
     */
    private final RectF arcRect = new RectF();
    private TextView textView;
    private int progress;

    public SeekArc(Context context) {
        super(context);
        init();
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Four density-independent pixels turned into pixels: on a display of density 2 the stroke
        // is 8 px wide.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{arcPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // Round caps give the progress arc rounded ends, which reach half a stroke past where
            // the sweep ends.
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        arcPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.DKGRAY);
    }

    /**
     * Both are colour values, not resource ids.
     */
    public void setProgressColor(int mainColor, int onProgressColor) {
        arcPaint.setColor(mainColor);
        progressPaint.setColor(onProgressColor);
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        updateText();
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // For example 150 is stored as 100 and -5 as 0, so the sweep in onDraw never exceeds a
        // full circle.
        this.progress = Math.max(0, Math.min(MAX, progress));
        updateText();
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    private void updateText() {
        if (textView != null) {
            // A progress of 42 shows "42%".
            textView.setText(progress + "%");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke, because a stroke is centred on its path; without this inset the outer
        // half of the ring would be cut off at the padding edges. Only the main paint's width is
        // read, since init gives both paints the same width.
        float inset = arcPaint.getStrokeWidth() / 2;
        arcRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // The background ring is drawn first so that the progress arc drawn next lies over it.
        canvas.drawArc(arcRect, 0, 360, false, arcPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise: a progress of 50 ends at the
        // bottom.
        canvas.drawArc(arcRect, -90, 360f * progress / MAX, false, progressPaint);
    }
}
