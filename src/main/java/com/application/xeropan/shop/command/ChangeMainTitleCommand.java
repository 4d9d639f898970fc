package com.application.xeropan.shop.command;

import com.application.xeropan.shop.view.ShopProductionsView;
import com.application.xeropan.shop.view.ShopSectionTitleView;
import com.application.xeropan.utils.Command;

/**
 * Switches the shop's main title between its trial and its plain text, with the free-trial
 * cancel hint under the products shown only for a trial. undo restores the previous title.
 */
public class ChangeMainTitleCommand implements Command {
    private ShopSectionTitleView mainTitle;
    private ShopProductionsView productsView;
    private String[] oldMainTitle;
    private String[] newMainTitle;
    private boolean productIsTrial;

    public ChangeMainTitleCommand(ShopSectionTitleView mainTitle, ShopProductionsView productsView,
                                  String[] oldMainTitle, String[] newMainTitle, boolean productIsTrial) {
        this.mainTitle = mainTitle;
        this.productsView = productsView;
        this.oldMainTitle = oldMainTitle;
        this.newMainTitle = newMainTitle;
        this.productIsTrial = productIsTrial;
    }

    /**
     * oldMainTitle holds the title's text pieces and newMainTitle its highlighted words.
     */
    @Override
    public void execute() {
        if (mainTitle != null && oldMainTitle != null && oldMainTitle.length > 0) {
            mainTitle.bind(oldMainTitle, newMainTitle);
        }
        if (productsView != null) {
            productsView.setFreeTrialCancelHintVisibility(productIsTrial);
        }
    }

    @Override
    public void undo() {
        if (mainTitle != null) {
            mainTitle.bindMainTitle(!productIsTrial);
        }
        if (productsView != null) {
            productsView.setFreeTrialCancelHintVisibility(!productIsTrial);
        }
    }

    /**
     * Drops the views so a replaced command keeps none alive.
     */
    public void clear() {
        mainTitle = null;
        productsView = null;
    }
}
