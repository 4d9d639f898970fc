/*
 * Wires up CoinView by inflating the view_coin layout into it and binding coinText. Every
 * constructor calls init_, which only registers this view as the listener on its own notifier. The
 * first onFinishInflate inflates the layout and notifies that listener, so onViewChanged binds
 * coinText and then calls the superclass init. The build factories call onFinishInflate directly
 * for views made in code; when the view comes from XML the framework makes that call.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CoinView_
    extends CoinView
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate so later calls skip inflation and binding and only reach
     * the superclass.
     */
    private boolean alreadyInflated_ = false;

    public CoinView_(Context context) {
        super(context);
        init_();
    }

    public static CoinView build(Context context) {
        CoinView_ instance = new CoinView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier swap directs the registration at this view's notifier; putting the previous
        // one back keeps any outer registration intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_coin, this);
            // Triggers onViewChanged, which is where coinText gets its value.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        // Unchecked cast; null when no view with this id is in the tree.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        coinText = (TextView) hasViews.internalFindViewById(R.id.coinText);
        // Runs after coinText is assigned, so init sees the bound view, or null when the layout
        // lacks that id.
        init();
    }

    public static CoinView build(Context context, AttributeSet attrs) {
        CoinView_ instance = new CoinView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CoinView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CoinView_ instance = new CoinView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CoinView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CoinView_ instance = new CoinView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public CoinView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CoinView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CoinView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

}
