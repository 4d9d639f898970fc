/*
 * Draws a drawable resource inline with text at a fixed width and height. The image is shifted
 * vertically using font metrics and optional padding, and the line reserves its width plus a right
 * margin.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * Draws image aligned vertically centered to a text
 */
public class CenteredImageSpan extends ImageSpan {

    protected int height;
    protected int extraLineSpace;

    /**
     * Weak cache of the drawable; once it is cleared, getCachedDrawable fetches a new one through
     * ImageSpan.getDrawable.
     */
    private WeakReference<Drawable> mDrawableRef;
    private int width;
    private int bottomPadding;
    private int rightMargin;

    public CenteredImageSpan(Context context, int drawableRes, int defaultHeight) {
        super(context, drawableRes);

        height = defaultHeight;
        // This constructor makes the image square, with no right margin.
        width = defaultHeight;
    }

    public CenteredImageSpan(Context context, int drawableRes, int height, int width, int rightMargin) {
        super(context, drawableRes);
        this.height = height;
        this.width = width;
        this.rightMargin = rightMargin;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        int height = this.height;
        int fontAscent = paint.getFontMetricsInt().ascent;
        int fontDescent = paint.getFontMetricsInt().descent;
        // Example: bottom 100, image height 40, ascent -30, descent 8 gives (40 - 8 - 30) / 2 = 1,
        // so transY = 100 - 40 + 1 = 61, less extraLineSpace and bottomPadding.
        int transY = bottom - b.getBounds().bottom + (height - fontDescent + fontAscent) / 2 - extraLineSpace - bottomPadding;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    protected Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<Drawable>(d);
        }

        // Bounds are reset on every fetch, so draw and getSize use the configured size rather than
        // the drawable's intrinsic one.
        d.setBounds(0, 0, width, height);

        return d;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();

            // Line metrics are copied from the paint, so the image does not change the line
            // height.
            fm.ascent = metricsInt.ascent;
            fm.descent = metricsInt.descent;
            fm.top = metricsInt.top;
            fm.bottom = metricsInt.bottom;
        }

        // The advance width is the image width plus rightMargin, because the bounds were set to
        // start at 0.
        return rect.right + rightMargin;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void setExtraLineSpace(int extraLineSpace) {
        this.extraLineSpace = extraLineSpace;
    }
}
