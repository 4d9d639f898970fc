/*
 * Hosts four product cards and binds a list of BillingVMs to them in order, hiding any card that
 * has no matching item. init gives each card its index, so the first card becomes the highlighted
 * one, plus a click callback that reaches the listener only after a bind. cardsAlreadyInitialized
 * makes the first bind after creation or reset fade the cards in, and later binds update them
 * without animation. reset puts every card back into loading and clears that flag.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.UiUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_shop_productions)
public class ShopProductionsView extends FrameLayout {

    /**
     * The order of these ids fixes each card's position, so cardOne is the highlighted card.
     */
    @ViewsById({R.id.cardOne, R.id.cardTwo, R.id.cardThree, R.id.cardFour})
    protected List<ShopProductCardView> cards;

    @ViewById protected ConstraintLayout root;
    @ViewById protected TextView freeTrialCancelHint;

    /**
     * False until the first bindIt after creation or reset; it decides both the fade-in and
     * whether clicks are forwarded.
     */
    private boolean cardsAlreadyInitialized = false;
    private ShopProductionListener shopProductionListener;
    /**
     * Last visibility applied to the hint, so repeated calls with the same value do nothing.
     */
    private boolean freeTrialCancelHintVisible = false;

    public ShopProductionsView(Context context) {
        super(context);
    }

    public ShopProductionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopProductionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShopProductionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void clear() {
        shopProductionListener = null;
    }

    public void setShopProductionListener(ShopProductionListener shopProductionListener) {
        this.shopProductionListener = shopProductionListener;
    }

    /**
     * A list with fewer than four items hides the extra cards: two items bind cardOne and cardTwo
     * and set cardThree and cardFour to GONE. Items beyond the fourth are ignored, and a null list
     * changes nothing.
     */
    public void bindIt(@Nullable List<BillingVM> billingVMs) {
        if (billingVMs != null && cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                try {
                    ShopProductCardView card = cards.get(i);
                    BillingVM billingVM = billingVMs.get(i);
                    card.bind(billingVM, !cardsAlreadyInitialized);
                } catch (IndexOutOfBoundsException e) {
                    cards.get(i).setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            // Set after the loop, so every card in this pass got the same animation flag.
            cardsAlreadyInitialized = true;
        }
    }

    @AfterViews
    protected void init() {
        // Runs once the views are bound, giving each card its real index instead of the default 0.
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).initializeCard(i, ((position, billingVM) -> {
                // Clicks that arrive before the first bind, or after a reset, are dropped.
                if (shopProductionListener != null && cardsAlreadyInitialized) {
                    shopProductionListener.productionClicked(position, billingVM);
                }
            }));
            cards.get(i).setVisibility(View.VISIBLE);
        }
    }

    public void reset() {
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                cards.get(i).reset();
            }
        }
        cardsAlreadyInitialized = false;
    }

    public interface ShopProductionListener {
        void productionClicked(int position, BillingVM billingVM);
    }

    /**
     * Only the card at the highlighted position receives the original-price text.
     */
    public void setDiscountedProductPrice(String discountedTextWithPriceIt){
        if(cards != null){
            for(ShopProductCardView card: cards){
                if(card.getPosition() == ShopProductCardView.HIGHLIGHTED_CARD_POSITION){
                    card.setDiscountedPriceIt(discountedTextWithPriceIt);
                }
            }
        }
    }

    /**
     * When price communication is shown, the bottom margin gets the dimension correction;
     * otherwise it is set to 0. Only the bottom margin is given a value.
     */
    public void setExtraBottomMargin(boolean showPriceCommunication){
        if(root != null){
            UiUtils.setMargin(root, null, null, null, showPriceCommunication
                    ? Math.round(getResources().getDimension(R.dimen.shop_price_communication_bottom_margin_correction))
                    : 0);
        }
    }

    public void setFreeTrialCancelHintVisibility(boolean visible){
        // Only a change from the stored state touches the view.
        if(freeTrialCancelHint != null && ((!freeTrialCancelHintVisible && visible) || (freeTrialCancelHintVisible && !visible))){
            freeTrialCancelHint.setVisibility(visible ? VISIBLE: GONE);
            freeTrialCancelHintVisible = visible;
        }
    }
}
