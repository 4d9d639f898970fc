/*
 * A view that draws one Bitmap at its top-left corner with anti-aliasing, bitmap filtering and
 * dithering. setImage swaps the bitmap and requests a redraw; clear recycles the bitmap and drops
 * the reference.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BlurView extends View {

    private Bitmap image;
    private Paint bitmapPaint;

    public BlurView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.postConstruct();
    }

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.postConstruct();
    }

    public BlurView(Context context) {
        this(context, null);
        this.postConstruct();
    }

    private void postConstruct() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    /**
     * The bitmap is recycled, so callers must not draw it anywhere else afterward. No redraw is
     * requested, so the screen updates only on the next draw.
     */
    public void clear() {
        if(this.image != null) {
            this.image.recycle();
            this.image = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.image != null) {
            // Drawn unscaled at (0, 0), so the bitmap's own size decides how much of the view it
            // covers.
            canvas.drawBitmap(this.image, 0, 0, bitmapPaint);
        }
    }

    public void setImage(Bitmap newImage) {
        this.image = newImage;
        this.invalidate();
    }
}
