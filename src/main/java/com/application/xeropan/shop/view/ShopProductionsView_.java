/*
 * A ShopProductionsView that inflates view_shop_productions into itself once, then looks up the
 * free-trial hint, the root layout and up to four product cards and hands control to init(). Each
 * constructor registers this object as a listener on its own notifier. onFinishInflate inflates
 * the layout and fires that notifier, which calls onViewChanged to assign the fields. The static
 * build methods pair construction with onFinishInflate, so views made in code end in the same
 * state as views inflated from XML.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopProductionsView_ extends ShopProductionsView implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate and bind at most once, even if both build() and the framework
     * call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShopProductionsView_(Context context) {
        super(context);
        init_();
    }

    public ShopProductionsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShopProductionsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ShopProductionsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // The notifier is swapped in only around registration, so this listener lands on this
        // view's own notifier rather than whichever one is active; the previous one is restored
        // right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ShopProductionsView build(Context context) {

        ShopProductionsView_ instance = new ShopProductionsView_(context);
        // Constructors inflate nothing, so without this call the child views and cards would stay
        // unbound.
        instance.onFinishInflate();
        return instance;
    }

    public static ShopProductionsView build(Context context, AttributeSet attrs) {

        ShopProductionsView_ instance = new ShopProductionsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ShopProductionsView build(Context context, AttributeSet attrs, int defStyleAttr) {

        ShopProductionsView_ instance = new ShopProductionsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ShopProductionsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        ShopProductionsView_ instance = new ShopProductionsView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_shop_productions, this);
            // Runs onViewChanged synchronously, so the fields are set and init() has run before
            // super.onFinishInflate.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.freeTrialCancelHint = (TextView) hasViews.internalFindViewById(R.id.freeTrialCancelHint);
        this.root = (ConstraintLayout) hasViews.internalFindViewById(R.id.root);
        // Cards missing from the layout are skipped, so the list holds zero to four entries in
        // cardOne to cardFour order; if cardThree is absent the list is [cardOne, cardTwo,
        // cardFour].
        ArrayList<ShopProductCardView> newCardsList = new ArrayList<>();
        ShopProductCardView cardView1 = (ShopProductCardView) hasViews.internalFindViewById(R.id.cardOne);
        ShopProductCardView cardView2 = (ShopProductCardView) hasViews.internalFindViewById(R.id.cardTwo);
        ShopProductCardView cardView3 = (ShopProductCardView) hasViews.internalFindViewById(R.id.cardThree);
        ShopProductCardView cardView4 = (ShopProductCardView) hasViews.internalFindViewById(R.id.cardFour);
        if (cardView1 != null) {
            newCardsList.add(cardView1);
        }
        if (cardView2 != null) {
            newCardsList.add(cardView2);
        }
        if (cardView3 != null) {
            newCardsList.add(cardView3);
        }
        if (cardView4 != null) {
            newCardsList.add(cardView4);
        }
        this.cards = newCardsList;
        // init() runs only after root, the hint and cards have been assigned.
        init();

    }

}
