package com.application.xeropan.fragments;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;

/**
 * The shop that a screen slides up over its content (XActivity.initShopFragment). Unlike the
 * island's shop page it can be closed.
 */
@EFragment(R.layout.fragment_ux_shop)
public class SlideUpShopFragment extends UxShopFragment {

    /**
     * Coming on screen fetches the products with their prices (bindScreen binds them only while the
     * shop is on screen); each showing starts from the top.
     */
    @Override
    protected void onScreen(boolean onScreen) {
        if (onScreen && !this.onScreen) {
            fetchProductsWithPrice();
        }
        if (!onScreen && scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    protected boolean canDismiss() {
        return true;
    }
}
