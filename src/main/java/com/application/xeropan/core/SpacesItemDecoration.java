/*
 * Gives each RecyclerView item a gap of space pixels on its left, right and bottom, and a top gap
 * only on the item at position 0.
 */
package com.application.xeropan.core;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// set margin to recyclerview
public class SpacesItemDecoration extends RecyclerView.ItemDecoration{

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Because every item has a bottom gap, the top gap is needed only on the first item;
        // adding it to all items would put two gaps between neighbouring rows.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        // Add top margin only for the first item
        if(parent.getChildPosition(view) == 0)
            outRect.top = space;
    }
}
