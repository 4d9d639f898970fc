package com.application.xeropan.utils.tutorial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * A hole cut into the tutorial mask around a target, with optional padding on each side.
 */
public abstract class Shape {

    protected Target target;
    protected int leftPadding;
    protected int topPadding;
    protected int rightPadding;
    protected int bottomPadding;

    public Shape(Target target) {
        this(target, 0);
    }

    public Shape(Target target, int padding) {
        this(target, padding, padding, padding, padding);
    }

    public Shape(Target target, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        this.target = target;
        this.leftPadding = leftPadding;
        this.topPadding = topPadding;
        this.rightPadding = rightPadding;
        this.bottomPadding = bottomPadding;
    }

    public abstract void draw(Canvas canvas, Paint eraser, int padding);

    public abstract int getHeight();

    public abstract Point getPoint();

    public abstract boolean isTouchOnFocus(double x, double y);

    /**
     * Measures the target again (after its layout changed).
     */
    public abstract void reCalculateAll();
}
