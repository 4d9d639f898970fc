/*
 * Extends ShopProductCardView and connects it to its layout. Each constructor fetches the
 * SalesFlowManager instance while this view's own notifier is current. onFinishInflate inflates
 * the card layout once, then onViewChanged fills every view field and the click listener. The
 * static build methods construct and inflate in one step. Until onFinishInflate runs, all view
 * fields stay null, and the null checks in ShopProductCardView depend on that.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.shop.logic.SalesFlowManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopProductCardView_
    extends ShopProductCardView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShopProductCardView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Construction and inflation happen in one call, so the returned card already has its views
     * bound.
     */
    public static ShopProductCardView build(Context context) {
        ShopProductCardView_ instance = new ShopProductCardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this view's notifier current only while the listener registers, then restores the
        // previous notifier so that an enclosing view keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        salesFlowManager = SalesFlowManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_shop_procuct_card, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs after the views are bound, so anything reacting to onFinishInflate sees them.
        super.onFinishInflate();
    }

    public static ShopProductCardView build(Context context, AttributeSet attrs) {
        ShopProductCardView_ instance = new ShopProductCardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ShopProductCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ShopProductCardView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ShopProductCardView_ instance = new ShopProductCardView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ShopProductCardView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ShopProductCardView_ instance = new ShopProductCardView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ShopProductCardView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ShopProductCardView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id after inflation; an id not found in the layout leaves its
        // field null.
        cardRoot = hasViews.internalFindViewById(R.id.cardRoot);
        header = hasViews.internalFindViewById(R.id.header);
        cardHeaderLabel = hasViews.internalFindViewById(R.id.cardHeaderLabel);
        originalPriceContainer = hasViews.internalFindViewById(R.id.originalPriceContainer);
        originalPrice = hasViews.internalFindViewById(R.id.originalPrice);
        loading = hasViews.internalFindViewById(R.id.loading);
        price = hasViews.internalFindViewById(R.id.price);
        footer = hasViews.internalFindViewById(R.id.footer);
        monthCounter = hasViews.internalFindViewById(R.id.monthCounter);
        monthLabel = hasViews.internalFindViewById(R.id.monthLabel);
        annualLabel = hasViews.internalFindViewById(R.id.annualLabel);
        cardDiscountLabel = hasViews.internalFindViewById(R.id.cardDiscountLabel);
        // Root clicks go to onCardClick, which forwards them only when a callback and a BillingVM
        // are set.
        if (cardRoot != null) {
            cardRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopProductCardView_.this.onCardClick();
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type only fails when it is assigned to its
        // field.
        return (T) findViewById(id);
    }

}
