/*
 * Builds one DailyLessonListItemView per lesson on the root context that AndroidAnnotations
 * injects. Each view is bound with its position, its lesson and a flag that tells it whether it is
 * the only entry.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.views.DailyLessonListItemView;
import com.application.xeropan.views.DailyLessonListItemView_;
import com.application.xeropan.views.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The list of daily lessons; a single lesson is centred.
 */
@EBean
public class DailyLessonRecyclerAdapter extends RecyclerViewAdapterBase<LessonDTO, DailyLessonListItemView> {

    @RootContext
    Context context;

    @Override
    public void onBindViewHolder(ViewWrapper<DailyLessonListItemView> holder, int position) {
        // The last argument is true only when the list holds exactly one lesson. For example, one
        // lesson gives true for row 0, while two lessons give false for both rows.
        holder.getView().bind(position, items.get(position), items.size() == 1);
    }

    @Override
    protected DailyLessonListItemView onCreateItemView(ViewGroup parent, int viewType) {
        return DailyLessonListItemView_.build(context);
    }
}
