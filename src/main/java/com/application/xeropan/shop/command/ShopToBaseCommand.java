/*
 * Puts the shop screen into its purchase state. It fires ShopToBaseEvent, shows the title, feature
 * pager, products, hint and buttons, hides the already-PRO view, and sets the compare table
 * according to hasTimeInLessonsLimit.
 */
package com.application.xeropan.shop.command;

import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.shop.event.ShopToBaseEvent;

public class ShopToBaseCommand extends SetShopScreenCommand {
    public ShopToBaseCommand(Builder builder){
        super(builder);
    }

    @Override
    public void execute() {
        // The event is triggered before any view changes.
        ServiceBus.triggerEvent(new ShopToBaseEvent());
        // mainTitle is used without a null check, so it must have been set on the builder.
        mainTitle.setSimpleTitleVisibility(false);
        mainTitle.setResizableTitleVisibility(true);
        // With the limit, the table is hidden; otherwise only its title is shown, its own
        // visibility is left unchanged, and it must not be null.
        if( hasTimeInLessonsLimit ){
            setViewVisibility(compareTableView, false );
        }else{
            compareTableView.setTitleVisible(true);
        }
        setViewVisibility(mainTitle, true);
        setViewVisibility(proViewPager, true);
        setViewVisibility(productsView, true);
        setViewVisibility(alreadyPROUserHint, true);
        setViewVisibility(buttonsTitle, true);
        setViewVisibility(buttonsContainer, true);
        setViewVisibility(alreadyProUserView, false);
        // The close button is shown only when not on the island.
        setViewVisibility(closeButton, !onIsland);
        setViewBottomPadding(bottomView, 0);
    }
}
