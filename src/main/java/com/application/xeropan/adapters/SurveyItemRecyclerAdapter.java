/*
 * Shows survey options in a RecyclerView, building one option view per row and binding that row's
 * option container into it. Only the final row receives the editable flag set through
 * setIsAvailableEdit, and every other row is bound as not editable. setAllFalse clears the checked
 * state on every option but does not itself refresh the list.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.SurveyOptionContainer;
import com.application.xeropan.views.SurveyOptionListItemView;
import com.application.xeropan.views.SurveyOptionListItemView_;
import com.application.xeropan.views.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SurveyItemRecyclerAdapter extends RecyclerViewAdapterBase<SurveyOptionContainer,SurveyOptionListItemView> {
    @RootContext
    Context context;
    private boolean isAvailableEdit;

    public SurveyItemRecyclerAdapter() { }

    public void setIsAvailableEdit(boolean isAvailableEdit) {
        this.isAvailableEdit = isAvailableEdit;
    }

    public void setAllFalse(){
        for(SurveyOptionContainer survey:items){
            survey.setIsChecked(false);
        }
    }

    @Override
    public void onViewRecycled(ViewWrapper<SurveyOptionListItemView> holder) {

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a recycled view is only
        // reused for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<SurveyOptionListItemView> wrapper, int position) {
        SurveyOptionListItemView v = wrapper.getView();
        SurveyOptionContainer surveyOptionContainer = items.get(position);
        // The last row is getItemCount() - 1; with 4 options, only position 3 is bound with
        // isAvailableEdit.
        if (getItemCount() - 1 == position){
            v.bind(surveyOptionContainer, isAvailableEdit);
        }else{
            v.bind(surveyOptionContainer, false);
        }
    }

    @Override
    protected SurveyOptionListItemView onCreateItemView(ViewGroup parent, int viewType) {
        return SurveyOptionListItemView_.build(parent.getContext());
    }
}
