/*
 * Pages through expression cards, showing one full-size details view for each expression in the
 * list passed to the constructor. Each bind fills the view from the expression at that position
 * and gives the card equal start and end margins of the _24sdp dimension. getItemIndexByExpression
 * lets a caller find the page of an expression by matching its id.
 */
package com.application.xeropan.adapters;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.views.ExpressionDetailsView;
import com.application.xeropan.views.ExpressionDetailsView_;
import com.application.xeropan.views.ViewWrapper;

import java.util.List;

public class WordCardPagerAdapter extends RecyclerViewAdapterBase<ExpressionDTO,ExpressionDetailsView> {

    public WordCardPagerAdapter(List<ExpressionDTO> items) {
        this.items = items;
    }

    /**
     * Searches the list in order by id and returns the first matching index, or -1 when nothing
     * matches. Any exception in the loop, such as a null dto or a null list, is printed, and the
     * method still returns whatever index was found before the exception, usually -1.
     */
    public int getItemIndexByExpression(ExpressionDTO dto) {
        int finding = -1;

        try {
            for (int i = 0; i < items.size(); i++) {
                if (dto.getId() == items.get(i).getId()) {
                    finding = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finding;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ExpressionDetailsView> holder, int position) {
        holder.getView().buildForPopupActivity(holder.getView().getContext(),items.get(position));
        // getDimension returns pixels as a float, and the cast truncates that value to whole
        // pixels.
        int marginSize = (int) holder.getView().getContext().getResources().getDimension(R.dimen._24sdp);
        holder.getView().setStartMarginForCard(marginSize);
        holder.getView().setEndMarginForCard(marginSize);
    }

    @Override
    protected ExpressionDetailsView onCreateItemView(ViewGroup parent, int viewType) {
        ExpressionDetailsView expressionDetailsView = ExpressionDetailsView_.build(parent.getContext());
        // MATCH_PARENT on both axes makes each card fill the whole page.
        expressionDetailsView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT));
        return expressionDetailsView;
    }
}
