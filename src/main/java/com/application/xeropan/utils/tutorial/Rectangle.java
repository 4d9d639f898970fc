/*
 * Holds the target's bounds widened by Shape's four paddings and uses them for drawing, height and
 * hit tests. The bounds are computed in the constructor and again only on reCalculateAll.
 */
package com.application.xeropan.utils.tutorial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * A rectangular hole around the target, grown by the padding.
 */
public class Rectangle extends Shape {

    private Rect adjustedRect;

    public Rectangle(Target target, int padding) {
        super(target, padding);
        calculateAdjustedRect();
    }

    private void calculateAdjustedRect() {
        // The padding is applied to a copy, so the target's own Rect is not changed. For example,
        // bounds of 10,20,110,70 with padding 8 become 2,12,118,78.
        Rect rect = new Rect(target.getRect());
        rect.left -= leftPadding;
        rect.top -= topPadding;
        rect.right += rightPadding;
        rect.bottom += bottomPadding;
        adjustedRect = rect;
    }

    @Override
    public void draw(Canvas canvas, Paint eraser, int padding) {
        canvas.drawRect(adjustedRect, eraser);
    }

    @Override
    public int getHeight() {
        return adjustedRect.height();
    }

    @Override
    public Point getPoint() {
        return target.getPoint();
    }

    @Override
    public boolean isTouchOnFocus(double x, double y) {
        // Touch coordinates are truncated to whole pixels before the test.
        return adjustedRect.contains((int) x, (int) y);
    }

    @Override
    public void reCalculateAll() {
        calculateAdjustedRect();
    }
}
