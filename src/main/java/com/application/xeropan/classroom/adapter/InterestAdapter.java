package com.application.xeropan.classroom.adapter;

import android.view.ViewGroup;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.views.InterestItemView;
import com.application.xeropan.views.InterestItemView_;
import com.application.xeropan.views.ViewWrapper;

/**
 * Grid of expression categories as topic tiles; a tile shows its category's checked flag. Taps are
 * handled by the list's item click listener, which toggles the flag and notifies the item.
 */
public class InterestAdapter extends RecyclerViewAdapterBase<ExpressionCategoryDTO, InterestItemView> {

    @Override
    protected InterestItemView onCreateItemView(ViewGroup parent, int viewType) {
        return InterestItemView_.build(parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewWrapper<InterestItemView> viewHolder, int position) {
        viewHolder.getView().bind(getItem(position), null);
    }
}
