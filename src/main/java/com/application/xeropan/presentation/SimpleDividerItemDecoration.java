/*
 * Draws a line drawable just below each visible RecyclerView child, painted over the items after
 * they render. Each line runs from sidePadding to the parent's width minus its right padding minus
 * sidePadding, and is as tall as the drawable's intrinsic height.
 */
package com.application.xeropan.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    /**
     * Inset in pixels applied at both ends of each line; it stays 0 when the one-argument
     * constructor is used.
     */
    private int sidePadding;
    public SimpleDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.line);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // The cast requires every child to carry RecyclerView.LayoutParams, which holds for
            // views laid out by a RecyclerView.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts below the child's bottom edge plus its bottom margin; for example, a
            // bottom of 200 and a margin of 8 give a top of 208.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(sidePadding, top, right - sidePadding, bottom);
            mDivider.draw(c);
        }
    }

    public SimpleDividerItemDecoration(Context context, int sidePadding) {
        mDivider = context.getResources().getDrawable(R.drawable.line);
        this.sidePadding = sidePadding;
    }
}
