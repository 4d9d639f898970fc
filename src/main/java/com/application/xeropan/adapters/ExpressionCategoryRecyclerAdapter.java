/*
 * Shows expression categories as ExpressionCategoryListItemView cells built on the injected root
 * context. addAllWithFadeAnim stores an adapter-wide fade flag that every later bind passes on to
 * its view. Before new data arrives, prepareViewHoldersToRefresh resets the views currently
 * attached to a layout manager.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.views.ExpressionCategoryListItemView;
import com.application.xeropan.views.ExpressionCategoryListItemView_;
import com.application.xeropan.views.ViewWrapper;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The grid of expression categories of the expression learner.
 */
@EBean
public class ExpressionCategoryRecyclerAdapter extends RecyclerViewAdapterBase<ExpressionCategoryDTO, ExpressionCategoryListItemView> {

    @RootContext
    Context context;

    private boolean fadeAnimation;

    /**
     * Adds the categories; with the flag, each item fades its icon in when bound.
     */
    public void addAllWithFadeAnim(List<ExpressionCategoryDTO> categories, boolean fadeAnimation) {
        // The flag stays set for all later binds, including rebinds of items added earlier, until
        // the next call changes it. addAll does not notify the list, so the caller must.
        this.fadeAnimation = fadeAnimation;
        addAll(categories);
    }

    /**
     * Puts the laid-out category views back into their loading state before new data arrives.
     */
    public void prepareViewHoldersToRefresh(RecyclerView.LayoutManager layoutManager) {
        // Without a layout manager there are no laid-out views to reset.
        if (layoutManager == null) {
            return;
        }
        // Only children attached to the layout manager right now are visited. Recycled views get
        // their state from the next bind instead.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child instanceof ExpressionCategoryListItemView) {
                ((ExpressionCategoryListItemView) child).prepareToRefresh();
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ExpressionCategoryListItemView> holder, int position) {
        holder.getView().bind(position, items.get(position), fadeAnimation);
    }

    @Override
    protected ExpressionCategoryListItemView onCreateItemView(ViewGroup parent, int viewType) {
        return ExpressionCategoryListItemView_.build(context);
    }
}
