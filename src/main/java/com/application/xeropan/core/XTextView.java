/*
 * Subclass of AppCompatTextView that adds no behavior; each of its three constructors passes its
 * arguments straight to the matching super constructor.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view (as the layouts name it).
 */
public class XTextView extends AppCompatTextView {

    public XTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form, so the XML attributes reach the parent
     * unchanged.
     */
    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
