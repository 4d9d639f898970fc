package com.application.xeropan.tests.presenter;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow sized like the dragged view, with the finger anchored at its centre.
 */
public class TestCorrectionShadowBuilder extends View.DragShadowBuilder {

    private View view;
    private int width;
    private int height;

    public TestCorrectionShadowBuilder(View v){
        super(v);
        view = v;
    }

    // Sends the drag shadow dimensions and touch point back to the system.
    @Override
    public void onProvideShadowMetrics (Point size, Point touch){
        // The shadow has the same size as the original View
        width = getView().getWidth();
        height = getView().getHeight();

        // Example: a 201 x 80 view gives a 201 x 80 shadow, and integer division puts the touch
        // point at (100, 40).
        size.set(width, height);

        // Sets the touch point's position to be in the middle of the drag shadow
        touch.set(width / 2, height / 2);
    }

    // Draws the drag shadow in the Canvas that the system constructs
    // from the dimensions passed in onProvideShadowMetrics().
    @Override
    public void onDrawShadow(Canvas canvas) {
        view.draw(canvas);
    }

}
