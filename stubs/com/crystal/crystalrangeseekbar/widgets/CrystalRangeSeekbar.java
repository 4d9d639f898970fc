// Stand-in for CrystalRangeSeekbar (com.crystal.crystalrangeseekbar), which Maven does not serve: draws the bar, its highlighted part and the left thumb from the values its subclass supplies; no dragging.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Has no touch handling and draws no right thumb, so the bar never moves, unlike the library's
 * bar, whose two thumbs can be dragged.
 */
public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minValue;
    private float maxValue;
    private float startValue;
    private int barColor;
    private int barHighlightColor;
    private int leftThumbColor;
    private Drawable leftDrawable;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute array is empty, so no XML attribute is read and each hook below returns
        // its fixed default; the library reads its own styleable attributes here.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[0]);
        try {
            minValue = getMinValue(a);
            maxValue = getMaxValue(a);
            startValue = getMinStartValue(a);
            barColor = getBarColor(a);
            barHighlightColor = getBarHighlightColor(a);
            leftThumbColor = getLeftThumbColor(a);
            leftDrawable = getLeftDrawable(a);
        } finally {
            a.recycle();
        }
    }

    protected float getMinValue(TypedArray a) {
        return 0f;
    }

    protected float getMaxValue(TypedArray a) {
        return 100f;
    }

    protected float getMinStartValue(TypedArray a) {
        return getMinValue(a);
    }

    protected int getBarColor(TypedArray a) {
        return Color.GRAY;
    }

    protected int getBarHighlightColor(TypedArray a) {
        return Color.BLACK;
    }

    protected int getLeftThumbColor(TypedArray a) {
        return Color.BLACK;
    }

    protected int getLeftThumbColorPressed(TypedArray a) {
        return Color.DKGRAY;
    }

    protected Drawable getLeftDrawable(TypedArray a) {
        return null;
    }

    protected Drawable getLeftDrawablePressed(TypedArray a) {
        return null;
    }

    public float getThumbWidth() {
        return leftDrawable != null ? leftDrawable.getIntrinsicWidth() : 48f;
    }

    public float getThumbHeight() {
        return leftDrawable != null ? leftDrawable.getIntrinsicHeight() : 48f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float thumbWidth = getThumbWidth();
        float thumbHeight = getThumbHeight();
        float left = getPaddingLeft() + thumbWidth / 2f;
        float right = getWidth() - getPaddingRight() - thumbWidth / 2f;
        if (right <= left || maxValue <= minValue) {
            return;
        }
        float cy = getHeight() / 2f;
        float fraction = Math.max(0f, Math.min(1f, (startValue - minValue) / (maxValue - minValue)));
        float thumbX = left + (right - left) * fraction;
        paint.setStrokeWidth(Math.max(2f, thumbHeight / 6f));
        paint.setColor(barColor);
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(barHighlightColor);
        canvas.drawLine(left, cy, thumbX, cy, paint);
        if (leftDrawable != null) {
            leftDrawable.setBounds(Math.round(thumbX - thumbWidth / 2f), Math.round(cy - thumbHeight / 2f),
                    Math.round(thumbX + thumbWidth / 2f), Math.round(cy + thumbHeight / 2f));
            leftDrawable.draw(canvas);
        } else {
            paint.setColor(leftThumbColor);
            canvas.drawCircle(thumbX, cy, Math.min(thumbWidth, thumbHeight) / 2f, paint);
        }
    }
}
