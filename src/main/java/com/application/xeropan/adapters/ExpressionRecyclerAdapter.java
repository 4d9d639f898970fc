/*
 * Lists expressions in list order and groups them by first letter. A row whose expression starts
 * with a different letter from the row before uses a header view showing that letter, and the rest
 * use plain rows. When isShowSpinner is set, getItemCount adds one spinner row at index
 * items.size(). Paging works through fetchNewData, the subclass's addNewItems and a pending flag
 * that only setNewDataInProgress clears. setIsNewItems(false) also turns the spinner off.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.interfaces.ExpressionListItemCallback;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.views.ExpressionListHeaderView;
import com.application.xeropan.views.ExpressionListHeaderView_;
import com.application.xeropan.views.ExpressionListItemBaseView;
import com.application.xeropan.views.ExpressionListItemView;
import com.application.xeropan.views.ExpressionListItemView_;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.ViewWrapper;

import java.util.List;

public abstract class ExpressionRecyclerAdapter extends RecyclerViewAdapterBase<ExpressionDTO, ExpressionListItemBaseView> {

    /**
     * Page size, public, static and mutable, so changing it affects every instance. For example,
     * 32 items give page 32 / 15 = 2, and fewer than 15 items never fetch.
     */
    public static int cardsPerService = 15;
    Context context;
    private final ExpressionListItemCallback   callback;
    private boolean fadeAnim;
    private boolean isNewItems          = false;
    private boolean newDataInProgress   = false;
    private boolean isShowSpinner       = false;
    private ObservableScrollView.OnBottomReachedListener onBottomReachedListener;

    public ExpressionRecyclerAdapter(Context context, ExpressionListItemCallback callback){
        this.context = context;
        this.callback = callback;
    }

    public abstract void addNewItems(int page);

    public void fetchNewData() {
        if(newDataInProgress || !isNewItems || items.size()/cardsPerService == 0)
            return;
        // The guard has already returned when the flag was true, so this flip always sets it to
        // true.
        newDataInProgress = !newDataInProgress;
        addNewItems(items.size()/cardsPerService);
    }

    @Override
    public int getItemCount() {
        // The spinner row is not in items, so it is the only position equal to items.size().
        if(isShowSpinner)
            return super.getItemCount() + 1;
        else
            return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The spinner position reports type 2, which onCreateItemView builds as a plain item view.
        if(position == items.size())
            return 2;

        if(position != 0) {
            // First letters are compared after lower-casing. For example, "ant" followed by
            // "Apple" gives type 1, while "ant" followed by "bear" gives a type 0 header.
            String prevLetter = items.get(position - 1).getExpression().toLowerCase();
            String currLetter = items.get(position).getExpression().toLowerCase();
            if (!currLetter.substring(0, 1).equals(prevLetter.substring(0, 1)))
                return 0;
            return 1;
        }
        return 0;

    }

    /**
     * Linear scan that returns the first match, or -1 when no item has that id.
     */
    public int getPositionByExpressionId(int expressionId){
        for(int i = 0; i < items.size(); i++){
            if(items.get(i).getId() == expressionId)
                return i;
        }
        return -1;
    }

    public void setIsNewItems(boolean isNewItems){
        this.isNewItems = isNewItems;
        if(!isNewItems)
            hideSpinner();
    }


    @Override
    public void onBindViewHolder(ViewWrapper<ExpressionListItemBaseView> holder, int position) {
        ExpressionListItemBaseView expressionListItemBaseView = holder.getView();
        // This branch is the spinner row. getItemViewType returns 2 here, so the else branch binds
        // a plain item view with a null expression.
        if(position == super.getItemCount()) {
            if(getItemViewType(position) == 0)
                ((ExpressionListHeaderView) expressionListItemBaseView).bind(position, null, "", fadeAnim, callback);
            else
                ((ExpressionListItemView) expressionListItemBaseView).bind(position, null, false, fadeAnim, callback);
        } else {
            boolean shouldName = false;
            ExpressionDTO expt = items.get(position);
            // The header or plain choice repeats getItemViewType's rule, so each cast matches the
            // view that was created for that type.
            if(position != 0) {
                String prevLetter = items.get(position - 1).getExpression().toLowerCase();
                String currLetter = items.get(position).getExpression().toLowerCase();
                if (!currLetter.substring(0, 1).equals(prevLetter.substring(0, 1)))
                    shouldName = true;

                if (shouldName)
                    ((ExpressionListHeaderView) expressionListItemBaseView).bind(position, expt, currLetter.substring(0, 1), fadeAnim, callback);
                else
                    ((ExpressionListItemView) expressionListItemBaseView).bind(position, expt, false, fadeAnim, callback);
            } else
                ((ExpressionListHeaderView) expressionListItemBaseView).bind(position, expt, items.get(position).getExpression().substring(0, 1), fadeAnim, callback);
        }
        if(onBottomReachedListener != null && position == size() - 1) {
            this.onBottomReachedListener.onBottomReached();
        }

    }

    /**
     * Type 1 rows and the type 2 spinner both use the plain item view. Each row is as wide as the
     * list.
     */
    @Override
    protected ExpressionListItemBaseView onCreateItemView(ViewGroup parent, int viewType) {

        ExpressionListItemBaseView view;
        switch(viewType){
            case 0:
                view = ExpressionListHeaderView_.build(parent.getContext());
                break;
            default:
                view = ExpressionListItemView_.build(parent.getContext());
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void hideSpinner() {
        setShowSpinner(false);
    }

    public void notifyItem() {
        // Uses getItemCount, so while the spinner is shown this refreshes the spinner row rather
        // than the last expression.
        this.notifyItemChanged(getItemCount() - 1);
    }


    /**
     * Returns the adapter's own list. Changes made by the caller show up without any notify call.
     */
    public List<ExpressionDTO> provideItems(){
        return items;
    }

    public void setFadeAnim(boolean fadeAnim) {
        this.fadeAnim = fadeAnim;
    }


    public void setNewDataInProgress(boolean newDataInProgress) {
        this.newDataInProgress = newDataInProgress;
    }

    public void setOnBottomReachedListener(ObservableScrollView.OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }



    public void setShowSpinner(boolean showSpinner) {
        // Only flips the flag. The caller must notify the adapter before the spinner row appears
        // or disappears.
        isShowSpinner = showSpinner;
    }
}
