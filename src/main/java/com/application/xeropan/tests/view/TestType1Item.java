package com.application.xeropan.tests.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.models.tests.TestOptionsDTO;

/**
 * One word of a TestType1 pair: a text in a box, with the option it shows and its order (the
 * pairs are orders 2n and 2n+1).
 */
public class TestType1Item extends LinearLayout {

    public int order;
    private final TestOptionsDTO model;
    private final TextView textView;

    public TestType1Item(Context context, TestOptionsDTO testOption) {
        super(context);
        this.model = testOption;
        this.order = testOption != null ? testOption.getOrder() : 0;
        textView = new TextView(context);
        addView(textView);
    }

    public TextView getTextView() {
        return textView;
    }

    public TestOptionsDTO getModel() {
        return model;
    }

    public int getOrder() {
        return order;
    }
}
