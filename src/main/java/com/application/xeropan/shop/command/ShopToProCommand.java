/*
 * Puts the shop screen into its already-subscribed state. It fires ShopToProEvent, binds and shows
 * the already-PRO view, hides the purchase sections, and sets the close button from onIsland.
 */
package com.application.xeropan.shop.command;

import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.shop.event.ShopToProEvent;

public class ShopToProCommand extends SetShopScreenCommand {
    public ShopToProCommand(Builder builder){
        super(builder);
    }

    /**
     * Not called from execute; it shows the compare table title only when there is no lessons time
     * limit and the table exists.
     */
    public void setCompareTableToProState()  {
        if( !hasTimeInLessonsLimit )
        if( compareTableView != null ){
            compareTableView.setTitleVisible(true);
        }
    }

    @Override
    public void execute() {
        ServiceBus.triggerEvent(new ShopToProEvent());
        // Bound before being made visible; this view is used without a null check, so it must be
        // set on the builder.
        alreadyProUserView.bind();
        setViewVisibility(mainTitle, false);
        setViewVisibility(proViewPager, false);
        setViewVisibility(productsView, false);
        setViewVisibility(alreadyPROUserHint, false);
        setViewVisibility(buttonsTitle, false);
        setViewVisibility(buttonsContainer, false);
        setViewVisibility(alreadyProUserView, true);
        setViewVisibility(closeButton, !onIsland);
        setViewBottomPadding(bottomView, 0);
    }
}
