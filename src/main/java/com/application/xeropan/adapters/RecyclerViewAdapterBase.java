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
     * add, addAll, remove and clear change the items and call onChange, but do not notify the
     * list: the caller notifies afterwards.
     */
    public void add(T item) {
        items.add(item);
        onChange();
    }

    public void add(int index, T item) {
        items.add(index, item);
        onChange();
    }

    public void addAll(List<? extends T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        onChange();
    }

    public T remove(int position) {
        T removed = items.remove(position);
        onChange();
        return removed;
    }

    public void clear() {
        items.clear();
        onChange();
    }

    /**
     * Hook for subclasses, called after the items changed.
     */
    protected void onChange() {
    }

    @Override
    public final ViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(onCreateItemView(parent, viewType));
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);
}
