package com.application.xeropan.presentation;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a gap between the daily tasks of the task list; the first task has none above it.
 */
public class DailyTaskDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final float SPACE_DP = 8f;

    private final int space;

    public DailyTaskDividerItemDecoration(Context context) {
        this.space = Math.round(SPACE_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
