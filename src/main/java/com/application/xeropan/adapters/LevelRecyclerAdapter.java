/*
 * Lists level items and caches one scaled icon bitmap per island id. The cache fills whenever the
 * data changes and is emptied by clear(), so rows of the same island share one bitmap. Each row
 * also learns whether to show its level code and whether it is last, and it animates only while
 * attached.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.fallback.models.MapFallbackItemVM;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.LevelListItemView;
import com.application.xeropan.views.LevelListItemView_;
import com.application.xeropan.views.ViewWrapper;

import java.util.HashMap;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class LevelRecyclerAdapter extends RecyclerViewAdapterBase<MapFallbackItemVM, LevelListItemView> {
    @RootContext
    Context context;
    /**
     * Keyed by island id; entries outlive data changes until clear or clearIcons runs.
     */
    HashMap<Integer, Bitmap> icons = new HashMap<>();

    @Override
    public void clear() {
        super.clear();
        clearIcons();
    }

    @Override
    public void onViewRecycled(ViewWrapper<LevelListItemView> holder) {
    }

    @Override
    protected void onChange() {
        super.onChange();
        // Only island ids without a bitmap yet are scaled, so repeated changes reuse earlier
        // bitmaps.
        for (MapFallbackItemVM mivm : items) {
            if (icons.get(mivm.getIslandId()) == null) {
                icons.put(mivm.getIslandId(), UiUtils.getScaledDrawable(context.getResources(), mivm.getImageResourceId(), R.dimen.tutorial_flow_lesson_list_item_container));
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewWrapper<LevelListItemView> viewHolder, int position) {
        LevelListItemView view = viewHolder.getView();
        MapFallbackItemVM item = items.get(position);
        // nextItem is null on the last row, which makes shouldShowLevelCode return true there.
        MapFallbackItemVM nextItem = position + 1 < size() ? items.get(position + 1) : null;
        view.bind(position, item,getItemCount(), icons.get(item.getIslandId()), shouldShowLevelCode(item, nextItem), position == size() - 1);
    }

    @Override
    protected LevelListItemView onCreateItemView(ViewGroup parent, int viewType) {
        return LevelListItemView_.build(parent.getContext());
    }

    @Override
    public void onViewAttachedToWindow(ViewWrapper<LevelListItemView> holder) {
        super.onViewAttachedToWindow(holder);
        holder.getView().anim();
    }

    @Override
    public void onViewDetachedFromWindow(ViewWrapper<LevelListItemView> holder) {
        super.onViewDetachedFromWindow(holder);
        holder.getView().clearAnim();
    }

    /**
     * The code shows on the last item of each run of equal codes: codes A, A, B give false, true,
     * true.
     */
    private boolean shouldShowLevelCode(MapFallbackItemVM item, MapFallbackItemVM nextItem) {
        if (nextItem == null) {
            return true;
        }

        if (item.getLevelCodeRes() == nextItem.getLevelCodeRes()) {
            return false;
        }

        return true;
    }

    public void clearIcons() {
        icons.clear();
    }

    /**
     * Every position is its own view type, so a row view is never reused at another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
