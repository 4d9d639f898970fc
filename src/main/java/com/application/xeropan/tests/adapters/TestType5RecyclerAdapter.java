package com.application.xeropan.tests.adapters;

import android.content.Context;

/**
 * The word list of TestType5 and TestType23: every word of the active gap, the one in the gap
 * selected.
 */
public class TestType5RecyclerAdapter extends BaseFillTheGapRecyclerAdapter {

    public TestType5RecyclerAdapter(Context context, String selectedValue) {
        super(context, selectedValue);
    }
}
