package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;

import com.andexert.library.RippleView;

/**
 * One of the four pictures of TestType14: it knows whether it is the right answer and whether the user chose it.
 */
public class TestType14Item extends RippleView {

    /**
     * The item's index among the page's options, set by the page.
     */
    private int itemId;

    private boolean correct;
    private boolean chosen;

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public TestType14Item(Context context) {
        super(context);
    }

    public TestType14Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
