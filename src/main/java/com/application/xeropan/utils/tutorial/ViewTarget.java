/*
 * Adapts a View to Target by reporting its position in window coordinates, computed fresh on each
 * call. The optional correctionYValue shifts the rectangle vertically and defaults to 0.
 */
package com.application.xeropan.utils.tutorial;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewTarget implements Target {

    private View view;
    private int correctionYValue;

    public ViewTarget(View view) {
        this.view = view;
    }

    @Override
    public Point getPoint() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Centre point with integer division: location (40, 100) and size 81 by 30 give (80, 115).
        return new Point(location[0] + 1 * view.getWidth() / 2, location[1] + 1 * view.getHeight() / 2);
    }

    @Override
    public Rect getRect() {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        return new Rect(location[0],
                location[1] + correctionYValue,
                location[0] + view.getWidth(), location[1] + view.getHeight() + correctionYValue);
    }

    public ViewTarget(View view, int correctionYValue) {
        this.view = view;
        this.correctionYValue = correctionYValue;
    }

    @Override
    public View getView() {
        return view;
    }

}
