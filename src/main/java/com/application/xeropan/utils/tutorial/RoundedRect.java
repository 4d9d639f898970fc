/*
 * A rounded-rectangle hole used as the tutorial's focused area. At construction the target's
 * rectangle is grown outward by each side's padding and stored, and that stored rectangle is what
 * gets drawn and hit-tested. reCalculateAll rebuilds it from the target's current position.
 */
package com.application.xeropan.utils.tutorial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

public class RoundedRect extends Shape {
    /**
     * Corner radius used by the constructors that take no radius.
     */
    private static final int DEFAULT_RADIUS = 10;
    private int radius;
    RectF adjustedRect;

    public RoundedRect(Target target) {
        this(target, 0);
    }

    public RoundedRect(Target target, int padding) {
        super(target, padding);
        this.radius = DEFAULT_RADIUS;
        calculateAdjustedRect();
    }

    public RoundedRect(Target target, int padding, int radius) {
        super(target, padding);
        this.radius = radius;
        calculateAdjustedRect();
    }

    public RoundedRect(Target viewTarget, int leftPadding, int topPadding, int rightPadding, int bottomPadding, int radius) {
        super(viewTarget, leftPadding, topPadding, rightPadding, bottomPadding);
        this.radius = radius;
        calculateAdjustedRect();
    }

    private void calculateAdjustedRect() {
        // Example: a target rectangle (100, 200, 300, 260) with paddings 7, 50, 7, 7 becomes (93,
        // 150, 307, 267). That is 214 wide and 117 high, so getHeight returns 117.
        RectF adjustedRect = new RectF();
        adjustedRect.set(target.getRect());
        adjustedRect.left -= leftPadding;
        adjustedRect.top -= topPadding;
        adjustedRect.right += rightPadding;
        adjustedRect.bottom += bottomPadding;
        this.adjustedRect = adjustedRect;

    }

    @Override
    public void draw(Canvas canvas, Paint eraser, int padding) {
        canvas.drawRoundRect(adjustedRect, radius, radius, eraser);
    }

    @Override
    public int getHeight() {
        return (int) adjustedRect.height();
    }

    @Override
    public Point getPoint() {
        return target.getPoint();
    }

    @Override
    public boolean isTouchOnFocus(double x, double y) {
        // Edge points follow RectF.contains, which includes the left and top edges and excludes
        // the right and bottom ones.
        return adjustedRect.contains((float) x, (float) y);
    }

    @Override
    public void reCalculateAll() {
        calculateAdjustedRect();
    }
}
