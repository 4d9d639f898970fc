/*
 * Shows a lesson's expressions in a vertical RecyclerView and opens a card pager when one is
 * tapped. bind may be called before the views exist; the data is then only stored, and init
 * applies it once the adapter is attached, with isSetupComplete preventing a second bind. Skeleton
 * rows can be requested in advance with fillWithMockExpressions. Tooltip callbacks from the
 * adapter toggle the divider of the row below. A pager-closed event on the ServiceBus, which the
 * fragment listens to from onCreate until onDestroy, redraws the list.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.activities.WordCardPagerActivity_;
import com.application.xeropan.adapters.WordRecyclerAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.WordCardPagerClosedEvent;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationViewFragment;
import com.application.xeropan.interfaces.ExpressionItemTooltipListener;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.utils.expressions.ExpressionDataHolder;
import com.application.xeropan.views.ExpressionListItemView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_lesson_details_expressions)
public class LessonDetailsExpressionsFragment extends EvaluationViewFragment implements
        ExpressionItemTooltipListener {

    protected WordRecyclerAdapter expressionsAdapter;

    @ViewById
    View expressionDivider;

    @ViewById
    protected RecyclerView expressionsRecycleView;

    @ViewById
    protected RelativeLayout root;

    // Savers
    private boolean isSampleTest;
    /**
     * True once bind has run with the views ready, even if the list was empty; init then skips its
     * catch-up bind.
     */
    private boolean isSetupComplete = false;
    /**
     * The same list object the caller passed to bind; destroy clears it in place.
     */
    private List<ExpressionDTO> expressions;
    /**
     * Read only in init, so skeleton rows are added only when this is set before the view is
     * built.
     */
    private boolean fillWithMockItems;

    private ExpressionListItemView getExpressionItemView(View view) {
        if (view instanceof ExpressionListItemView) {
            return (ExpressionListItemView) view;
        } else {
            return null;
        }
    }

    private void hideDivider() {
        if (isAdded()) {
            expressionDivider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This method set the divider visibility to visible or invisible on the given position.
     *
     * @param position      The item position.
     * @param isDividerVisible          The visibility of the divider.
     */
    private void setItemDividerVisibility(int position, boolean isDividerVisible)
    {
        // findViewByPosition returns null for a row that is not currently laid out, and
        // getExpressionItemView maps null to null, so off-screen rows are skipped silently.
        ExpressionDTO itemofdivider = expressionsAdapter.getItem(position);
        if ( itemofdivider != null ){
            View view = expressionsRecycleView.getLayoutManager().findViewByPosition(position);
            ExpressionListItemView cardItemView = getExpressionItemView(view);
            if (cardItemView != null) {
                cardItemView.setDividerVisibility(isDividerVisible);
            }
        }
    }

    public void bind(List<ExpressionDTO> expressions, boolean isSampleTest) {
        // An early call happens when nullCheck flags the recycler view or the adapter is still
        // null. Only the arguments are kept, and isSetupComplete stays false so that init retries
        // the bind.
        if (nullCheck(expressionsRecycleView) || expressionsAdapter == null) {
            this.expressions = expressions;
            this.isSampleTest = isSampleTest;
            return;
        }

        // A null or empty list leaves the adapter contents and the stored fields unchanged, yet
        // still marks setup as complete.
        if (expressions != null && expressions.size() != 0) {
            this.expressions = expressions;
            this.isSampleTest = isSampleTest;

            expressionsAdapter.setSampleTest(isSampleTest);
            // Each expression with an audio URL has its player reset to normal speed before the
            // rows are shown.
            for (ExpressionDTO expressionDTO : expressions) {
                if (expressionDTO.getAudio() != null && expressionDTO.getAudio().getUrl() != null) {
                    getXActivity().audioManager.resetAudioItemMediaPlayerToNormaSpeed(expressionDTO.getAudio().getUrl());
                }
            }
            expressionsAdapter.clear();
            expressionsAdapter.addItems(expressions);
            expressionsAdapter.notifyDataSetChanged();

            if (isSampleTest) {
                hideDivider();
            }
        }

        isSetupComplete = true;

    }

    public void clear() {
        if (expressionsAdapter != null) {
            expressionsAdapter.clear();
            expressionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Disposes the adapter and empties the stored list, which is also the caller's own list.
     */
    public void destroy() {
        if (expressionsAdapter != null) {
            expressionsAdapter.dispose();
            expressionsAdapter = null;
        }
        if (expressions != null) {
            expressions.clear();
            expressions = null;
        }
        if (root != null) {
            root.removeAllViews();
        }
    }

    @AfterViews
    protected void init() {
        // A tap stores the full list in ExpressionDataHolder and opens the pager at the tapped
        // expression, but only while the activity is started.
        expressionsAdapter = new WordRecyclerAdapter(getContext(), wordClickedModel -> {
            if (getXActivity().isStarted()) {
                ExpressionDataHolder.setExpressions(expressions);
                WordCardPagerActivity_.intent(getContext()).expressionDTO(wordClickedModel).start();
            }
        });

        expressionsAdapter.setTooltipListener(this);
        // Stable ids must be set before setAdapter, because RecyclerView rejects the change once
        // the adapter has observers.
        expressionsAdapter.setHasStableIds(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        expressionsRecycleView.setLayoutManager(linearLayoutManager);
        expressionsRecycleView.setNestedScrollingEnabled(false);
        // With no item animator, notifyDataSetChanged redraws the list without animating.
        expressionsRecycleView.setItemAnimator(null);
        expressionsRecycleView.setAdapter(expressionsAdapter);

        if (fillWithMockItems) {
            // Adds four placeholder rows; a later bind with a non-empty list clears them.
            expressionsAdapter.addItems(ExpressionDTO.createSkeletonExpressions(4));
            expressionsAdapter.notifyDataSetChanged();
        }

        if (!isSetupComplete) {
            bind(this.expressions, this.isSampleTest);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        ServiceBus.unregister(this);
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onWordCardPagerActivityDestroyedEvent(WordCardPagerClosedEvent wordCardPagerClosedEvent) {
        if (this.expressionsAdapter != null) {
            this.expressionsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void prepareTooltip() {
        if (expressionsAdapter != null) {
            this.expressionsAdapter.showTooltipOnlyOnce();
        }
    }

    /**
     * Empties the list and sets the skeleton flag; the placeholders themselves are added only when
     * init runs again.
     */
    public void reset() {
        if (expressionsAdapter != null) {
            expressionsAdapter.clear();
            fillWithMockExpressions();
            expressionsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void tooltipOkButtonClicked(int position) {
        // Example: an OK on the tooltip of row 2 hides the divider of row 3, but only if 3 is
        // below the stored expressions count, so nothing happens for the last row.
        int nextItemPosition = position+1;

        if ( (this.expressions != null) && (nextItemPosition < this.expressions.size()) ){
            setItemDividerVisibility(nextItemPosition,false);
        }
    }

    @Override
    public void tooltipOnScreen(int position) {
        // Shows the next row's divider while the tooltip is on screen, with the same bounds check
        // against the stored list.
        int nextItemPosition = position + 1;

        if ( (this.expressions != null) && (nextItemPosition < this.expressions.size()) ){
            setItemDividerVisibility(nextItemPosition,true);
        }
    }

    public void fillWithMockExpressions() {
        fillWithMockItems = true;
    }
}
