/*
 * Abstract base for the rows of the compare table. It only forwards the four FrameLayout
 * constructors, so subclasses such as CompareTableItemHeaderView can be handled as one type. Its
 * @EViewGroup names no layout, so each subclass supplies its own.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * A row of the compare table; the header and the item rows extend it.
 */
@EViewGroup
public abstract class CompareTableItemBaseView extends FrameLayout {

    public CompareTableItemBaseView(Context context) {
        super(context);
    }

    public CompareTableItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompareTableItemBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompareTableItemBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
