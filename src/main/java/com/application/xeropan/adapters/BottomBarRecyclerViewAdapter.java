/*
 * Each bottom-bar cell is built with the generated BottomSheetItemView_ factory on the context
 * given at construction. Each cell is bound to the BottomBarVM at its position. The item list and
 * its size come from RecyclerViewAdapterBase, and callers notify the list after changing it.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.BottomBarVM;
import com.application.xeropan.views.BottomSheetItemView;
import com.application.xeropan.views.BottomSheetItemView_;
import com.application.xeropan.views.ViewWrapper;

/**
 * The cells of the lesson's bottom bar.
 */
public class BottomBarRecyclerViewAdapter extends RecyclerViewAdapterBase<BottomBarVM, BottomSheetItemView> {

    private final Context context;

    public BottomBarRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<BottomSheetItemView> holder, int position) {
        // The position indexes items directly, so it must be below the base class's getItemCount.
        holder.getView().bind(items.get(position));
    }

    @Override
    protected BottomSheetItemView onCreateItemView(ViewGroup parent, int viewType) {
        return BottomSheetItemView_.build(context);
    }
}
