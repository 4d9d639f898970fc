package com.application.xeropan.presentation;

import android.content.Context;

/**
 * The platform list divider between the items of a RecyclerView.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
