package com.application.xeropan.shop.command;

import com.application.xeropan.shop.logic.SubscriptionComponent;
import com.application.xeropan.utils.Command;

/**
 * Starts the purchase of the best-deal product, or of the highlighted product when there is no
 * best deal (the shop opened to buy at once). The purchase itself goes through the billing flow.
 */
public class StartBestDealProductPurchaseCommand implements Command {
    private SubscriptionComponent subscriptionComponent;

    public StartBestDealProductPurchaseCommand(SubscriptionComponent subscriptionComponent) {
        this.subscriptionComponent = subscriptionComponent;
    }

    @Override
    public void execute() {
        if (subscriptionComponent != null) {
            subscriptionComponent.startBestDealOrHighlightedProductAutoPurchaseFlow();
        }
    }

    /**
     * A started purchase cannot be taken back here; the store flow cancels it.
     */
    @Override
    public void undo() {
    }
}
