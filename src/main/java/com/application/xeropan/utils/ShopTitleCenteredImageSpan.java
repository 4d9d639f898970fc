/*
 * An ImageSpan that centres its drawable on the vertical middle of the surrounding text instead of
 * resting it on the baseline. getSize widens the line metrics to fit the image, and draw places it
 * at that same centre.
 */
package com.application.xeropan.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ShopTitleCenteredImageSpan extends ImageSpan {

    public ShopTitleCenteredImageSpan(Drawable drawable){
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Baseline plus descent gives the text bottom; subtract half the text height and then half
        // the image height. With y 100, ascent -20, descent 5 and an image 16 high, this is 100 +
        // 5 - 12 - 8 = 85.
        int centeredY = y + metrics.descent - ((metrics.descent - metrics.ascent)/2) - ((b.getBounds().bottom -b.getBounds().top)/2);
        canvas.translate(x, centeredY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable b = getDrawable();
        Rect bounds = b.getBounds();

        // fm is null when only the width is wanted; otherwise the line metrics are replaced. With
        // ascent -20 and descent 5, h is 25 and s is -8, so an image 16 high sets top and ascent
        // to -16 and descent and bottom to 0.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int h = pfm.descent - pfm.ascent;
            int s = pfm.ascent + h/2;
            int ih = bounds.bottom - bounds.top;
            int top = s - ih/2;
            int bottom = s + ih/2;
            fm.top = top;
            fm.ascent = top;
            fm.descent = bottom;
            fm.bottom = bottom;
        }

        // The width is bounds.right, which equals the drawable width only when its bounds start at
        // x 0.
        return bounds.right;
    }
}
