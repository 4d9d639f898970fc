/*
 * refreshData replaces the items with the given lessons and notifies the list. Each lesson is
 * bound as a LessonListItemView in grammar-lessons mode, placed on the lesson list, with flags
 * that mark the first and last rows. The views are built on the injected root context.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.LessonListActivity;
import com.application.xeropan.interfaces.ILessonAdapter;
import com.application.xeropan.models.PositionInfo;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.views.LessonListItemView;
import com.application.xeropan.views.LessonListItemView_;
import com.application.xeropan.views.ViewWrapper;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The grammar lessons of one level, as one list.
 */
@EBean
public class GrammarRecyclerAdapter extends RecyclerViewAdapterBase<LessonDTO, LessonListItemView> implements ILessonAdapter<LessonDTO> {

    @RootContext
    Context context;

    @Override
    public void refreshData(List<LessonDTO> model) {
        // The backing list is cleared directly, so onChange runs only once, through addAll. A null
        // model leaves the list empty because addAll skips null.
        items.clear();
        addAll(model);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewWrapper<LessonListItemView> holder, int position) {
        LessonDTO lesson = items.get(position);
        // With a single lesson, both first and last are true for row 0. Both flags are passed
        // twice to PositionInfo, one after the other.
        boolean first = position == 0;
        boolean last = position == items.size() - 1;
        // The lesson is marked as having an earlier result whenever getOldResult is not -1.
        holder.getView().bind(new PositionInfo(position, first, last, first, last), lesson,
                LessonListActivity.Mode.GRAMMAR_LESSONS, false, lesson.getOldResult() != -1,
                LessonRecyclerAdapter.ItemLocation.ON_LESSON_LIST);
    }

    @Override
    protected LessonListItemView onCreateItemView(ViewGroup parent, int viewType) {
        return LessonListItemView_.build(context);
    }
}
