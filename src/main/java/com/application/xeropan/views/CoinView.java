/*
 * Shows a coin count. After the layout's views are bound, init writes 0 into the count label. The
 * class has no setter, so any later count is written to the package-visible coinText field
 * directly.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A coin icon with the coin count on it; it shows 0 until a count is set.
 */
@EViewGroup(R.layout.view_coin)
public class CoinView extends RelativeLayout {

    @ViewById
    TextView coinText;

    public CoinView(Context context) {
        super(context);
    }

    public CoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CoinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        // String.valueOf turns the int into the text "0", replacing whatever text the layout gives
        // the label.
        coinText.setText(String.valueOf(0));
    }
}
