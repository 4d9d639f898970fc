/*
 * Base for lists with an optional header row ahead of the items. When hasHeader is set, adapter
 * row 0 is the header and row n shows item n - 1. Row counts, view types, getItem and refresh
 * apply that one-row shift, while add, remove and addAll work on raw item indexes and send no
 * change notification, so the caller must notify.
 */
package com.application.xeropan.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.views.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewAdapterWithHeader<IM, HVH extends View, IVH extends View> extends RecyclerView.Adapter {
    protected List<IM> items = new ArrayList<>();
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;
    protected boolean hasHeader;

    public RecyclerViewAdapterWithHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void add(IM item) {
        items.add(item);
    }

    public void addAll(List<? extends IM> items) {
        this.items.addAll(items);
    }

    public abstract void onBindHeaderViewHolder(HVH view);

    public abstract void onBindItemViewHolder(IVH view, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Item rows receive the adapter position, not the item index, so with a header the
        // subclass has to subtract one or go through getItem.
        if (isHasHeader() && position == 0) {
            onBindHeaderViewHolder(((ViewWrapper<HVH>) viewHolder).getView());
        } else {
            onBindItemViewHolder(((ViewWrapper<IVH>) viewHolder).getView(), position);
        }
    }

    public abstract HVH onCreateHeaderView(ViewGroup parent, int viewType);

    public abstract IVH onCreateItemView(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header holders are built only for type 0, which getItemViewType returns only for row 0
        // while a header is present.
        if (isHeaderViewType(viewType)) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    /**
     * Here position indexes items directly. With a header, the row passed to notifyItemChanged
     * is shifted by one.
     */
    public void refresh(int position, IM item) {
        items.set(position, item);

        notifyItemChanged(isHasHeader() ? position + 1 : position);
    }

    /**
     * Items keep their indexes while their rows move up by one; without a header, nothing happens.
     */
    public void removeHeader() {
        if (hasHeader) {
            setHasHeader(false);
            notifyItemRemoved(0);
        }
    }

    public void add(int index, IM item) {
        items.add(index, item);
    }

    public void addAll(int index, List<? extends IM> items) {
        this.items.addAll(index, items);
    }

    private ViewWrapper<HVH> onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(onCreateHeaderView(parent, viewType));
    }

    private ViewWrapper<IVH> onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(onCreateItemView(parent, viewType));
    }

    public void clear() {
        items.clear();
    }

    /**
     * Takes an adapter row: with a header, row 3 reads items.get(2), and row 0 would ask for index
     * -1.
     */
    public IM getItem(int position) {
        return items.get(isHasHeader() ? position - 1 : position);
    }

    /**
     * The count includes the header row, so it exceeds size() by one while a header is shown.
     */
    @Override
    public int getItemCount() {
        return isHasHeader() ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHasHeader() && position == 0 ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    public List<IM> getItems() {
        return items;
    }

    public boolean isHasHeader() {
        return hasHeader;
    }

    public boolean isHeaderViewType(int viewType) {
        return viewType == HEADER_VIEW_TYPE;
    }

    public void remove(int index) {
        items.remove(index);
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public int size() {
        return items.size();
    }

}
