/*
 * A full-size overlay that paints a solid mask over its container and erases holes for a target
 * shape and any extra shapes, so only those areas show the content beneath. Builder configures a
 * fresh instance and then adds it to the container. Drawing happens in a private bitmap sized from
 * the last measure pass. Every touch is consumed, and a release inside the target shape fires the
 * click listener at most once.
 */
package com.application.xeropan.utils.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.application.xeropan.R;

import java.util.ArrayList;
import java.util.List;

public class MaskedTutorialView extends FrameLayout {

    public interface TargetClickListener {
        void onTargetAreaClicked();
    }

    private Shape targetShape;
    private Target targetView;
    private TargetClickListener targetClickListener;
    private List<Shape> extraShapesToClear;
    private Paint eraser;
    private Canvas canvas;
    private Bitmap bitmap;
    private int maskColor;
    private boolean isClickedPerformed;

    private int width, height;

    public MaskedTutorialView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MaskedTutorialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaskedTutorialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MaskedTutorialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // FrameLayout skips onDraw by default, and the mask is painted entirely in onDraw.
        setWillNotDraw(false);
        eraser = new Paint();
        eraser.setColor(0xFFFFFFFF);
        // CLEAR makes covered pixels fully transparent whatever the paint color is, which is what
        // cuts the holes; anti-aliasing smooths the rounded edges.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setFlags(Paint.ANTI_ALIAS_FLAG);
        extraShapesToClear = new ArrayList<>();

        // Default mask color, replaced whenever the Builder's setMaskColor is called.
        maskColor = getResources().getColor(R.color.tutorial_black_mask);
    }

    /**
     * Each setter applies to the same view instance immediately; show attaches that instance to
     * the container and returns it.
     */
    public static class Builder {

        private MaskedTutorialView maskedTutorialView;
        private ViewGroup container;

        public Builder(Context context, ViewGroup container) {
            this.container = container;
            maskedTutorialView = new MaskedTutorialView(context);
        }

        public MaskedTutorialView show() {
            maskedTutorialView.show(container);
            return maskedTutorialView;
        }

        public Builder setExtraShapesToClear(List<Shape> shapesList) {
            maskedTutorialView.setExtraShapesToClear(shapesList);
            return this;
        }

        //Color of the whole mask
        public Builder setMaskColor(int color) {
            maskedTutorialView.setMaskColor(color);
            return this;
        }

        public Builder setTargetClickListener(TargetClickListener listener) {
            maskedTutorialView.setTargetClickListener(listener);
            return this;
        }

        public Builder setTargetShape(Shape target) {
            maskedTutorialView.setTargetShape(target);
            return this;
        }

        public Builder setTargetView(Target viewtarget) {
            maskedTutorialView.setTargetView(viewtarget);
            return this;
        }

    }

    private void setExtraShapesToClear(List<Shape> shapesList) {
        // Appends rather than replaces, so repeated calls accumulate shapes.
        extraShapesToClear.addAll(shapesList);
    }

    public void dismiss() {
        this.setVisibility(View.GONE);
        // With the listener dropped, a later release can no longer call back after dismissal.
        targetClickListener = null;
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void setMaskColor(int color) {
        maskColor = color;
    }

    private void show(ViewGroup viewGroup) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With a null container the view is built but never attached, so nothing appears.
        if (viewGroup != null) {
            viewGroup.addView(this, layoutParams);
        }
    }

    private void setTargetClickListener(TargetClickListener listener) {
        this.targetClickListener = listener;
    }

    private void setTargetShape(Shape targetShape) {
        this.targetShape = targetShape;

    }

    private void setTargetView(Target targetview) {
        this.targetView = targetview;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is sized from the width and height recorded in onMeasure, so drawing relies
        // on an earlier measure pass. The bitmap is reused on later draws and fully repainted each
        // time.
        super.onDraw(canvas);


        // Create a new offscreen bitmap and canvas if needed
        if (bitmap == null || canvas == null) {
            // Recycle the old bitmap
            if (bitmap != null) {
                bitmap.recycle();
            }
            // Create a new bitmap
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // rebind it to a new canvas
            this.canvas = new Canvas(bitmap);
        }

        // Reset our canvas to transparent pixels
        this.canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

        // Fill everything with the mask color
        this.canvas.drawColor(maskColor);

        // draw our target/focus as a transparent bit
        targetShape.draw(this.canvas, eraser, 0);

        // Extra shapes are erased after the fill, like the target. Erasing before the fill would
        // be painted over.
        for (Shape shapes : extraShapesToClear) {
            shapes.draw(this.canvas, eraser, 0);
        }

        // Draw our canvas bitmap in our own canvas.
        if (canvas != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept for onDraw, which sizes the offscreen bitmap from them.
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // This check runs for every event but matters only on ACTION_UP, so a tap counts where the
        // finger lifts, not where it went down.
        boolean isTouchOnFocus = targetShape.isTouchOnFocus(x, y);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // User performs the click on the focused area
            if (isTouchOnFocus) {
                //calling the listener and preventing multiple listener calls
                if (targetClickListener != null && !isClickedPerformed) {
                    // Set before calling out and never cleared here, so repeated taps reach the
                    // listener at most once per view.
                    isClickedPerformed = true;
                    targetClickListener.onTargetAreaClicked();
                }
            }
        }
        // Returning true consumes every touch. That includes ACTION_DOWN, which must be accepted
        // for the later ACTION_UP to arrive, and it stops touches reaching views under the
        // overlay.
        return true;
    }
}
