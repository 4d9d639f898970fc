package com.application.xeropan.tests.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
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
        // The word keeps the item's padding on both sides, so the width the page measures and keeps
        // for the item still holds the word once the check pads one side of each half of a pair.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.TestType1_Item_Padding);
        textView.setPadding(padding, 0, padding, 0);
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
