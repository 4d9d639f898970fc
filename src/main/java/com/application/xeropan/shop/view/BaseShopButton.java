/*
 * Adds no behaviour to ShopButton and only ties the button to the view_shop_button layout through
 * @EViewGroup, which AndroidAnnotations inflates into it. The four constructors forward their
 * arguments unchanged to the matching ShopButton constructors, so any setup or binding of the
 * product lives in ShopButton or in the layout.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * The plain product button of the shop (view_shop_button).
 */
@EViewGroup(R.layout.view_shop_button)
public class BaseShopButton extends ShopButton {

    public BaseShopButton(Context context) {
        super(context);
    }

    public BaseShopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseShopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseShopButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
