/*
 * Lists fill-the-gap answers as TestType5ListItem rows. It counts how many rows are selected
 * against a fixed number of valid answers and remembers which row was selected last. selectTag
 * changes only the model and the counters; rows show the new state only after they are bound
 * again.
 */
package com.application.xeropan.tests.adapters;

import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.models.tests.FillTheGapItem;
import com.application.xeropan.tests.view.TestType5ListItem;
import com.application.xeropan.tests.view.TestType5ListItem_;
import com.application.xeropan.views.ViewWrapper;

import java.util.List;

public class TestType21Adapter extends RecyclerView.Adapter<ViewWrapper<TestType5ListItem>> {

    private List<FillTheGapItem> dataSet;
    /**
     * Position of the latest selected answer; -1 means none.
     */
    private int highlightedAnswer = -1;
    private int selectedItems = 0;
    private int validItemsCount = 0;

    public TestType21Adapter(List<FillTheGapItem> dataSet, int validItemsCount) {
        this.validItemsCount = validItemsCount;
        this.dataSet = dataSet;
    }

    /**
     * Selecting counts up only while the count is below validItemsCount, deselecting always counts
     * down, and only a selection moves the highlight. With validItemsCount 2, selecting 4 and then
     * 7 leaves selectedItems at 2 and highlightedAnswer at 7.
     */
    public void selectTag(int postition, boolean isSelect) {
        if (isSelect) {
            if (selectedItems < validItemsCount) {
                selectedItems++;
            }
        } else {
            selectedItems--;
        }

        Log.d("SELECT_TAG", "Index: " + postition + ", isSelect: " + isSelect);
        if (isSelect) {
            highlightedAnswer = postition;
        }
        dataSet.get(postition).setSelected(isSelect);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<TestType5ListItem> holder, final int position) {
        TestType5ListItem item = holder.getView();

        FillTheGapItem fillTheGapItem = dataSet.get(position);

        // The highlight is drawn only on the latest selected row, and only once the selected count
        // equals validItemsCount; with 1 of 2 selected, no row is highlighted.
        item.bind(fillTheGapItem.getAnswer(), fillTheGapItem.isSelected(), position == highlightedAnswer && validItemsCount == selectedItems);
    }

    @Override
    public ViewWrapper<TestType5ListItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        TestType5ListItem view = TestType5ListItem_.build(parent.getContext());
        return new ViewWrapper<>(view);
    }

    public List<FillTheGapItem> getDataSet() {
        return this.dataSet;
    }

    public Integer getHighlightedItem() {
        return this.highlightedAnswer;
    }

    public FillTheGapItem getItem(int index) {
        return this.dataSet.get(index);
    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    public void setHighlightedAnswer(int highlightedAnswer) {
        this.highlightedAnswer = highlightedAnswer;
    }

}
