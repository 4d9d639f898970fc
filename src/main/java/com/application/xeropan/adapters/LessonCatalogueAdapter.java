/*
 * Shows one catalogue category per row: every row is created as a category item view, and each
 * bind gives that view its category, the shared provider, its row position and the total row
 * count.
 */
package com.application.xeropan.adapters;

import android.view.ViewGroup;

import com.application.xeropan.lesson_catalogue.LessonCatalogueCategoryBasicItem;
import com.application.xeropan.lesson_catalogue.LessonCatalogueCategoryItem;
import com.application.xeropan.lesson_catalogue.LessonCatalogueCategoryItem_;
import com.application.xeropan.lesson_catalogue.LessonCatalogueProvider;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.views.ViewWrapper;

import java.util.List;

public class LessonCatalogueAdapter extends RecyclerViewAdapterBase<LessonCatalogueCategoryDTO, LessonCatalogueCategoryBasicItem> {

    private LessonCatalogueProvider lessonCatalogueProvider;

    public LessonCatalogueAdapter(LessonCatalogueProvider lessonCatalogueProvider) {
        this.lessonCatalogueProvider = lessonCatalogueProvider;
    }

    /**
     * The cast holds because onCreateItemView only ever builds a LessonCatalogueCategoryItem.
     * Position and getItemCount together tell the view where it sits in the list.
     */
    @Override
    public void onBindViewHolder(ViewWrapper<LessonCatalogueCategoryBasicItem> viewHolder, int position) {
        ((LessonCatalogueCategoryItem) viewHolder.getView()).bind(items.get(position), lessonCatalogueProvider, position, getItemCount());
    }

    @Override
    protected LessonCatalogueCategoryBasicItem onCreateItemView(ViewGroup parent, int viewType) {
        return LessonCatalogueCategoryItem_.build(parent.getContext());
    }

    /**
     * Returns the live backing list, not a copy, so any edit made through it changes the adapter's
     * data directly.
     */
    public List<LessonCatalogueCategoryDTO> getItems() {
        return items;
    }
}
