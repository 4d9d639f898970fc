package com.application.xeropan.presentation;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;

/**
 * Keeps a gap between the daily tasks of the task list; the first task has none above it.
 */
public class DailyTaskDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public DailyTaskDividerItemDecoration(Context context) {
        this.space = Math.round(context.getResources().getDimension(R.dimen._8sdp));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
