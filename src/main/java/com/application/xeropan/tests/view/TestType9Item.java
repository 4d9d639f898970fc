package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;

import com.andexert.library.RippleView;

/**
 * One of the four answer buttons of TestType9; its text view is a child that the page looks up itself.
 */
public class TestType9Item extends RippleView {

    /**
     * The item's index among the page's options, set by the page.
     */
    private int itemId;

    public TestType9Item(Context context) {
        super(context);
    }

    public TestType9Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
