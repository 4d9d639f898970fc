package com.application.xeropan.fragments;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;

/**
 * The shop page of the island's pager (BaseIslandActivity.SHOP_POSITION), opened from the bottom
 * bar. It stays in the pager, so it cannot be dismissed; the pager tells it when it is on screen.
 */
@EFragment(R.layout.fragment_ux_shop)
public class IslandShopFragment extends UxShopFragment {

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
    protected boolean onIsland() {
        return true;
    }
}
