/*
 * Shows one expression as a card at every position of a list of strings. Each getView call builds
 * a fresh ExpressionDetailsView for the stored expression, with audio loaded and the play control
 * visible, and records it in cards so that clear can release them all. The position, the string
 * items and the recycled view are not used to build the card.
 */
package com.application.xeropan.tests.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.ExpressionDetailsView;

import java.util.ArrayList;
import java.util.List;

public class TestType10Adapter extends ArrayAdapter<String> {
    Context context;
    ExpressionDTO expressionDTO;
    int page;
    /**
     * Holds every card that getView has built, in build order; clear empties the list and then
     * sets it to null.
     */
    List<ExpressionDetailsView> cards = new ArrayList<ExpressionDetailsView>();

    public TestType10Adapter(Context context, int resource, List<String> objects, ExpressionDTO expressionDTO, int page) {
        super(context, resource, objects);
        this.context = context;
        this.page = page;
        this.expressionDTO = expressionDTO;
    }

    @Override
    public void clear() {
        context = null;
        expressionDTO = null;
        if (cards != null) {
            for (ExpressionDetailsView edv : cards) {
                edv.clear();
            }
            cards.clear();
            cards = null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = ExpressionDetailsView.buildForCard(context, expressionDTO);
        ((ExpressionDetailsView) view).loadAudio();
        ((ExpressionDetailsView) view).setPlayVisibility(true);
        // The card is 65% of the screen width, so a 1000px-wide screen gives 650px; its height
        // follows the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (UiUtils.getWidth(context) * 0.65), FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        cards.add((ExpressionDetailsView) view);
        return view;
    }

    public List<ExpressionDetailsView> getExpressionViewList() {
        return cards;
    }
}
