/*
 * Generated subclass of BuyButtonView that inflates view_buy_button on the first onFinishInflate
 * call, assigns the five child fields by id, and then runs the parent's init hook. The
 * constructors register the instance with a private notifier, and it is that notifier that links
 * inflation to the lookup. There is one build method for each constructor, including the
 * four-argument one, so views created in code are inflated and initialised the same way.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BuyButtonView_ extends BuyButtonView
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True after the first inflation, so later onFinishInflate calls skip straight to the parent's
     * version.
     */
    private boolean alreadyInflated_ = false;

    public BuyButtonView_(Context context) {
        super(context);
        this.init_();
    }

    public static BuyButtonView build(Context context) {
        BuyButtonView_ instance = new BuyButtonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier swap makes this instance the listener on its own notifier and leaves the
        // previously current notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_buy_button, this);
            // Triggers onViewChanged below, which in turn calls init.
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        this.buyAllContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.buyAllContainer);
        this.discount = (TextView) hasViews.internalFindViewById(R.id.discount);
        this.coinValue = (TextView) hasViews.internalFindViewById(R.id.coinValue);
        this.text = (TextView) hasViews.internalFindViewById(R.id.text);
        this.coinContainer = (LinearLayout) hasViews.internalFindViewById(R.id.coinContainer);
        // Runs the @AfterViews method only once all fields are set, because the auto-size setup
        // uses text.
        this.init();
    }

    public static BuyButtonView build(Context context, AttributeSet attrs) {
        BuyButtonView_ instance = new BuyButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public BuyButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init_();
    }

    public static BuyButtonView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BuyButtonView_ instance = new BuyButtonView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Passes a default style resource through to the four-argument parent constructor, then
     * inflates and initialises like the other build methods.
     */
    public static BuyButtonView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BuyButtonView_ instance = new BuyButtonView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public BuyButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init_();
    }

    public BuyButtonView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init_();
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }
}
