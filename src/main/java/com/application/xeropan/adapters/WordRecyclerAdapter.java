/*
 * Lists expressions in a RecyclerView backed by its own collection list, which getItemCount,
 * getItem and onBindViewHolder all read. Callers fill the list with addItem or addItems, remove
 * entries with removeItem, and empty it with clear or dispose. Only clear and removeItem notify
 * the RecyclerView, so a caller that adds items must send the notification itself. Each row is
 * bound with its position, the expression, the tooltip flag and listener, the sample-test flag and
 * the callback given at construction.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.interfaces.ExpressionItemTooltipListener;
import com.application.xeropan.interfaces.ExpressionListItemCallback;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.views.ExpressionListItemView;
import com.application.xeropan.views.ExpressionListItemView_;
import com.application.xeropan.views.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class WordRecyclerAdapter extends RecyclerViewAdapterBase<ExpressionDTO,ExpressionListItemView> {
    private List<ExpressionDTO> collection = new ArrayList<>();
    private boolean enableTooltip = true;
    private Context context;
    private boolean isSampleTest;
    private ExpressionItemTooltipListener listener;
    private final ExpressionListItemCallback callback;

    public WordRecyclerAdapter(Context context,ExpressionListItemCallback expressionListItemCallback) {
        this.context = context;
        callback = expressionListItemCallback;
    }

    /**
     * position must lie between 0 and the current size, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void addItem(int position,ExpressionDTO wordDTO){
        if (collection != null){
            collection.add(position,wordDTO);
        }
    }

    public void addItems(List<ExpressionDTO> dtoList){
        if (collection != null){
            collection.addAll(dtoList);
        }
    }

    public void clear(){
        if(collection != null) {
            collection.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * After dispose the list is empty and both context and listener are null, while the final
     * callback stays set.
     */
    public void dispose(){
        clear();
        context = null;
        listener = null;
    }

    @Override
    public int getItemCount() {
        return collection != null ? collection.size() : 0;
    }

    public void removeItem(int index){
        // The size check only guards against an empty list; an index outside the list still throws
        // from ArrayList.remove.
        if(collection != null && collection.size()>0) {
            collection.remove(index);
            notifyItemRemoved(index);
        }
    }

    public ExpressionDTO getItem(int index){
        return collection != null ? collection.get(index) : null;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ExpressionListItemView> holder, int position) {
        ExpressionDTO dto = collection.get(position);
        holder.getView().bind(position, dto, true, false, enableTooltip, listener,isSampleTest,callback);

    }

    @Override
    protected ExpressionListItemView onCreateItemView(ViewGroup parent, int viewType
    ) {
        return ExpressionListItemView_.build(parent.getContext());
    }

    public Context getContext() {
        return context;
    }

    public boolean isSampleTest() {
        return isSampleTest;
    }

    public List<ExpressionDTO> provideItems(){
        return items;
    }

    public void setSampleTest(boolean sampleTest) {
        this.isSampleTest = sampleTest;
    }

    public void setTooltipListener(ExpressionItemTooltipListener listener){
        this.listener = listener;
    }

    /**
     * Once this is called, every later bind passes false for the tooltip flag, and nothing here
     * sets it back to true.
     */
    public void showTooltipOnlyOnce(){
        enableTooltip = false;
    }
}
