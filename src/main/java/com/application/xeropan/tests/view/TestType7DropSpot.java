package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A place an item can be dragged to on the page; it is booked while it holds an item.
 */
public class TestType7DropSpot extends LinearLayout {

    private boolean booked;

    public TestType7DropSpot(Context context) {
        super(context);
    }

    public TestType7DropSpot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isBooked() {
        return booked;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }
}
