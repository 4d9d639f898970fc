/*
 * Switches the shop screen between its base and pro layouts through command objects, chosen by the
 * account state that the sales flow manager reports. bind must run first to build the two layout
 * commands; before that, or after clear, the layout switches do nothing. actualStatus records the
 * last layout applied, so a command runs only when the wanted layout differs. setMainTitle
 * replaces any earlier title command with a new one and runs it.
 */
package com.application.xeropan.shop.helper;

import com.application.xeropan.shop.command.ChangeMainTitleCommand;
import com.application.xeropan.shop.command.SetShopScreenCommand;
import com.application.xeropan.shop.command.ShopToBaseCommand;
import com.application.xeropan.shop.command.ShopToProCommand;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.view.ShopProductionsView;
import com.application.xeropan.shop.view.ShopSectionTitleView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class ShopScreenInvoker {

    @Bean
    protected SalesFlowManager salesFlowManager;

    /**
     * Both layout commands are built from the same builder passed to bind.
     */
    private ShopToBaseCommand shopToBaseCommand;
    private ShopToProCommand shopToProCommand;
    private ChangeMainTitleCommand changeMainTitleCommand;

    /**
     * Null until the first layout command runs, so the first switch always executes.
     */
    private ScreenStatus actualStatus;

    private void initCommands(SetShopScreenCommand.Builder setShopScreenCommandBuilder) {
        shopToBaseCommand = new ShopToBaseCommand(setShopScreenCommandBuilder);
        shopToProCommand = new ShopToProCommand(setShopScreenCommandBuilder);
    }

    private void setShopScreenToBase() {
        if (shopToBaseCommand != null) {
            // Asking again for the layout already shown is a no-op, so repeated status refreshes
            // do not re-run the command.
            if (actualStatus == null || !actualStatus.equals(ScreenStatus.BASE_STATUS)) {
                shopToBaseCommand.execute();
                actualStatus = ScreenStatus.BASE_STATUS;
            }
        }
    }

    private void setShopScreenToPro() {
        if (shopToProCommand != null) {
            if (actualStatus == null || !actualStatus.equals(ScreenStatus.PRO_STATUS)) {
                shopToProCommand.execute();
                actualStatus = ScreenStatus.PRO_STATUS;
            }
        }
    }

    /**
     * Clears each command and drops it, so later calls do nothing until bind builds new ones.
     */
    public void clear() {
        if (shopToBaseCommand != null) {
            shopToBaseCommand.clear();
            shopToBaseCommand = null;
        }
        if (shopToProCommand != null) {
            shopToProCommand.clear();
            shopToProCommand = null;
        }
        if (changeMainTitleCommand != null) {
            changeMainTitleCommand.clear();
            changeMainTitleCommand = null;
        }
    }

    public enum ScreenStatus {
        BASE_STATUS,
        PRO_STATUS
    }

    /**
     * Reports the status from current account state, not from the layout last applied.
     */
    public ScreenStatus getScreenStatus() {
        if (isUserProAndCharged())
            return ScreenStatus.PRO_STATUS;
        return ScreenStatus.BASE_STATUS;
    }

    @UiThread
    public void setMainTitle(final ShopSectionTitleView mainTitle,
                             final ShopProductionsView viewPagerShopV2,
                             final String[] oldMainTitle,
                             final String[] newMainTitle,
                             final boolean mainTitleInTrialMode,
                             final boolean productIsTrial) {
        // Skips the work when a view is missing, when the title's trial mode already matches the
        // product (for example, both true), or when the user counts as pro.
        if (mainTitle == null || viewPagerShopV2 == null
                || mainTitleInTrialMode == productIsTrial
                || isUserProAndCharged()) {
            return;
        }

        // The previous title command is cleared before it is replaced, so only one is live.
        if (changeMainTitleCommand != null)
            changeMainTitleCommand.clear();

        changeMainTitleCommand = new ChangeMainTitleCommand(mainTitle,
                viewPagerShopV2,
                oldMainTitle,
                newMainTitle,
                productIsTrial);
        changeMainTitleCommand.execute();
    }

    public void setScreenComponentsVisibilityAccordingStatus() {
        if (isUserProAndCharged())
            setShopScreenToPro();
        else
            setShopScreenToBase();
    }

    /**
     * A DKT member counts as pro whatever the charge state; anyone else must be both pro and
     * charged.
     */
    private boolean isUserProAndCharged() {
        return salesFlowManager.isDktMember()
                || (salesFlowManager.isUserPro() && salesFlowManager.isUserCharged());
    }

    public void bind(SetShopScreenCommand.Builder setShopScreenCommandBuilder) {
        initCommands(setShopScreenCommandBuilder);
    }
}
