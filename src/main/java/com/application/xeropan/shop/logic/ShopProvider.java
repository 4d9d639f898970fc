package com.application.xeropan.shop.logic;

import com.application.xeropan.fragments.UxShopFragment;

/**
 * A screen that hosts the shop and is told when the shop is ready, with what the shop was opened
 * for.
 */
public interface ShopProvider {

    enum ProvideFor {
        BANNER,
        TIMER,
        ADVERTISEMENT
    }

    UxShopFragment getShop();

    void shopReadyAndConnected(ProvideFor provideFor);
}
