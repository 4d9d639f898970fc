/*
 * Identical to BaseShopButton except for the layout resource: @EViewGroup makes AndroidAnnotations
 * inflate view_shop_button_highlighted into it, so the look differs while the ShopButton logic is
 * shared. Each constructor passes its arguments straight to the same ShopButton constructor, so a
 * change in behaviour belongs in ShopButton or in either layout.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * The shop's highlighted (recommended) product button (view_shop_button_highlighted).
 */
@EViewGroup(R.layout.view_shop_button_highlighted)
public class HighlightedShopButton extends ShopButton {

    public HighlightedShopButton(Context context) {
        super(context);
    }

    public HighlightedShopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightedShopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HighlightedShopButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
