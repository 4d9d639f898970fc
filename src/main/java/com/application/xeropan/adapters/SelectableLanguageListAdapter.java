/*
 * Lists selectable languages, giving each row view the interactor when it is built, and the model
 * plus the stored Resources when it is bound.
 */
package com.application.xeropan.adapters;

import android.content.res.Resources;
import android.view.ViewGroup;

import com.application.xeropan.models.SelectableLanguageModel;
import com.application.xeropan.views.SelectableLanguageItemView;
import com.application.xeropan.views.SelectableLanguageItemView_;
import com.application.xeropan.views.ViewWrapper;

public class SelectableLanguageListAdapter extends RecyclerViewAdapterBase<SelectableLanguageModel,SelectableLanguageItemView> {

    public interface SelectableLanguageInteractor{
        void onLanguageSelected(SelectableLanguageModel selectableLanguageModel);
    }

    /**
     * Passed to every item view at creation, so rows hold the callback that receives a selected
     * language.
     */
    private SelectableLanguageInteractor interactor;
    /**
     * Stays null under the one-argument constructor until setResources runs; bind passes whatever
     * is stored.
     */
    private Resources resources;

    public SelectableLanguageListAdapter(SelectableLanguageInteractor interactor){
        this.interactor = interactor;
    }

    public SelectableLanguageListAdapter(SelectableLanguageInteractor interactor, Resources resources){
        this.interactor = interactor;
        this.resources = resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<SelectableLanguageItemView> viewHolder, int position) {
        SelectableLanguageModel selectableLanguageModel = getItem(position);
        // A row whose item is null is left unbound and keeps whatever the view last showed.
        if (selectableLanguageModel != null){
            viewHolder.getView().bind(selectableLanguageModel,resources);
        }
    }

    @Override
    protected SelectableLanguageItemView onCreateItemView(ViewGroup parent, int viewType) {
        return SelectableLanguageItemView_.build(parent.getContext(),interactor);
    }
}
