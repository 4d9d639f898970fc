package com.application.xeropan.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.views.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are single item views; subclasses build and bind them.
 */
public abstract class RecyclerViewAdapterBase<T, V extends View> extends RecyclerView.Adapter<ViewWrapper<V>> {

    protected List<T> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int size() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the items and redraws the list.
     */
    public void setItems(List<T> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        onChange();
    }

    public void add(T item) {
        items.add(item);
        onChange();
    }

    public void addAll(List<? extends T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        onChange();
    }

    public void remove(T item) {
        items.remove(item);
        onChange();
    }

    public void clear() {
        items.clear();
        onChange();
    }

    /**
     * Called after the items changed; notifies the list.
     */
    protected void onChange() {
        notifyDataSetChanged();
    }

    @Override
    public final ViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(onCreateItemView(parent, viewType));
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);
}
