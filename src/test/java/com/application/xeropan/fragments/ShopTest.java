package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.core.XActivity_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.shop.logic.ShopProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The shop against the stand-in billing service (unpaid) and the stand-in backend's products.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private XActivity_ host;

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void signIn() {
        AppDriver.returningTrialUser();
        host = AppDriver.start(XActivity_.class, new Intent(AppDriver.app(), XActivity_.class), 100);
    }

    /** The island's shop page, added as the island's pager adds it and shown as its page change shows it. */
    private UxShopFragment shopPage() {
        UxShopFragment page = IslandShopFragment_.builder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AppDriver.idle(300);
        page.handleOnScreenState(true);
        AppDriver.idle(2000);
        return page;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    private static String purchaseCancelledPopup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no popup", dialog);
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void theIslandsShopTabListsTheProductsWithTheStorePrices() {
        GameActivity_ island = AppDriver.island(3000);
        island.findViewById(R.id.shopButton).performClick();
        AppDriver.idle(2500);

        View page = island.getShopFragment().getView();
        String buttons = texts(page.findViewById(R.id.buttonsContainer));
        assertTrue(buttons, buttons.contains("€59.99"));
        assertTrue(buttons, buttons.contains("€9.99"));
        assertEquals(View.GONE, page.findViewById(R.id.buttonThree).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.alreadyProUserView).getVisibility());
    }

    @Test
    public void aPurchaseEndsCancelledWithTheAppsOfferAndNothingIsGranted() {
        UxShopFragment page = shopPage();

        page.getView().findViewById(R.id.buttonOne).findViewById(R.id.buttonRoot).performClick();
        AppDriver.idle(1000);

        assertTrue(purchaseCancelledPopup().contains(host.getString(R.string.try_pro_popup_title)));
        UserDTO user = AppDriver.app().getUser_2();
        assertFalse(user.getState().getPayment().isProStatus());
        assertFalse(user.getState().getPayment().isCharged());
    }

    @Test
    public void theAdvertisementsShopStartsTheBestDealPurchaseByItself() {
        // As ContentActivity.showShopScreen builds it after the advertisement's OK.
        FrameLayout shopContainer = new FrameLayout(host);
        host.addContentView(shopContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        host.initShopFragment(shopContainer, ShopProvider.ProvideFor.ADVERTISEMENT);
        AppDriver.idle(3000);

        assertEquals(View.VISIBLE, shopContainer.getVisibility());
        assertTrue(purchaseCancelledPopup().contains(host.getString(R.string.try_pro_popup_title)));
        assertFalse(AppDriver.app().getUser_2().getState().getPayment().isProStatus());
    }

    @Test
    public void theTitleBarsCoinOpensTheScreensShop() {
        // A screen's shop, added hidden as initShopFragment adds it for a pro banner.
        FrameLayout shopContainer = new FrameLayout(host);
        host.addContentView(shopContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        host.initShopFragment(shopContainer, ShopProvider.ProvideFor.BANNER);
        TitleBar titleBar = TitleBar_.builder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, titleBar).commitNow();
        AppDriver.idle(500);
        assertEquals(View.GONE, shopContainer.getVisibility());

        titleBar.getView().findViewById(R.id.coinTextView).performClick();
        AppDriver.idle(2500);

        assertEquals(View.VISIBLE, shopContainer.getVisibility());
        String buttons = texts(shopContainer.findViewById(R.id.buttonsContainer));
        assertTrue(buttons, buttons.contains("€59.99"));
    }
}
