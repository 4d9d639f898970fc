/*
 * Builds one LessonCrossReferenceItemView per CrossReferenceItemVM on the injected root context.
 * Every row is bound together with the same click listener.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.views.LessonCrossReferenceItemView;
import com.application.xeropan.views.LessonCrossReferenceItemView_;
import com.application.xeropan.views.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The lessons referenced from an evaluation (grammar and the like); a tap goes to the listener.
 */
@EBean
public class LessonCrossReferenceRecyclerAdapter extends RecyclerViewAdapterBase<CrossReferenceItemVM, LessonCrossReferenceItemView> {

    @RootContext
    Context context;

    private View.OnClickListener clickListener;

    /**
     * The listener is read at bind time, so a new listener reaches only rows bound afterwards,
     * until the list is notified and rebinds.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<LessonCrossReferenceItemView> holder, int position) {
        holder.getView().bind(items.get(position), clickListener);
    }

    @Override
    protected LessonCrossReferenceItemView onCreateItemView(ViewGroup parent, int viewType) {
        return LessonCrossReferenceItemView_.build(context);
    }
}
