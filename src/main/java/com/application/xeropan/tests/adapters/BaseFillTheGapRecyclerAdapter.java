/*
 * A RecyclerView adapter over a list of word strings, with one fixed selected word chosen at
 * construction. Each row is a TestType5ListItem built in onCreateViewHolder and filled in
 * onBindViewHolder, which marks it selected when its word equals that value. Subclasses inherit
 * the list handling and binding.
 */
package com.application.xeropan.tests.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.tests.view.TestType5ListItem;
import com.application.xeropan.tests.view.TestType5ListItem_;
import com.application.xeropan.views.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of words a fill-the-gap choosing test offers for the active gap. The word that already
 * fills the gap (the selected value the script reports) is shown selected.
 */
public abstract class BaseFillTheGapRecyclerAdapter extends RecyclerView.Adapter<ViewWrapper<TestType5ListItem>> {

    protected final Context context;
    /**
     * Fixed for the adapter's lifetime; a different selection needs a new adapter.
     */
    protected final String selectedValue;
    protected final List<String> items = new ArrayList<>();

    public BaseFillTheGapRecyclerAdapter(Context context, String selectedValue) {
        this.context = context;
        this.selectedValue = selectedValue;
    }

    /**
     * Appends and does not replace, so call clear first to swap the words; a null list makes
     * ArrayList.addAll throw.
     */
    public void addAll(List<String> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getItemCount() - 1.
     */
    public String getItem(int position) {
        return items.get(position);
    }

    /**
     * Null-safe on both sides, so a null selected value selects nothing. Matching is exact and
     * case-sensitive; if the list holds the same word twice, both rows show as selected.
     */
    protected boolean isSelected(String item) {
        return selectedValue != null && item != null && item.equals(selectedValue);
    }

    @Override
    public ViewWrapper<TestType5ListItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built with the parent's context, so the row takes the RecyclerView's theme.
        return new ViewWrapper<>(TestType5ListItem_.build(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewWrapper<TestType5ListItem> holder, int position) {
        String item = items.get(position);
        boolean selected = isSelected(item);
        // The same selected flag goes into both of bind's boolean parameters.
        holder.getView().bind(item, selected, selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
