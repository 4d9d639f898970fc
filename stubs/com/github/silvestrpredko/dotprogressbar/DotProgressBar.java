// Replacement for DotProgressBar (com.github.silvestrpredko), which Maven does not serve: a row of dots in which the highlighted dot moves along while the view is shown.
package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotProgressBar extends View {

    private static final long STEP_MILLIS = 300L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotAmount = 3;
    private int startColor = 0xFF9E9E9E;
    private int endColor = 0xFF424242;
    private int activeDot;
    private boolean stepping;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            stepping = false;
            if (dotAmount > 0) {
                activeDot = (activeDot + 1) % dotAmount;
                invalidate();
            }
        }
    };

    public DotProgressBar(Context context) {
        super(context);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Colour of the dots at rest. */
    public void setStartColor(int color) {
        startColor = color;
        invalidate();
    }

    /** Colour of the highlighted dot. */
    public void setEndColor(int color) {
        endColor = color;
        invalidate();
    }

    /** 0 shows nothing. */
    public void setDotAmount(int amount) {
        dotAmount = Math.max(0, amount);
        activeDot = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        stepping = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (dotAmount == 0 || width <= 0 || height <= 0) {
            return;
        }
        float slot = (float) width / dotAmount;
        float radius = Math.min(slot, height) / 4f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < dotAmount; i++) {
            boolean active = i == activeDot;
            // The highlighted dot switches colour and size at once, while the library's bar blends
            // the dots between the start and end colour as it animates.
            paint.setColor(active ? endColor : startColor);
            canvas.drawCircle(getPaddingLeft() + slot * (i + 0.5f), cy, active ? radius * 1.5f : radius, paint);
        }
        if (!stepping && getVisibility() == VISIBLE && isAttachedToWindow()) {
            stepping = true;
            postDelayed(step, STEP_MILLIS);
        }
    }
}
